// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

public class NebulaEditor {
    public NebulaEditor(HyperspaceTerrainPlugin plugin) {
        // TODO-STUB
    }
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle) {
        // TODO-STUB
    }
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle, float noiseThresholdMult) {
        // TODO-STUB
    }
}
