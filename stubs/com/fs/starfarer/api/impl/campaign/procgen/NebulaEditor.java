// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

/** Clears hyperspace nebula in arcs (ring sectors between two radii and two angles). */
public class NebulaEditor {
    private final HyperspaceTerrainPlugin plugin;

    public NebulaEditor(HyperspaceTerrainPlugin plugin) {
        this.plugin = plugin;
    }
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle) {
        plugin.cleared.add(new float[] {x, y, innerRadius, outerRadius, startAngle, endAngle});
    }
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle, float noiseThresholdMult) {
        clearArc(x, y, innerRadius, outerRadius, startAngle, endAngle);
    }
}
