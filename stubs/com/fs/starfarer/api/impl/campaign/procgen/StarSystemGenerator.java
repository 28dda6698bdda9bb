// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;

public class StarSystemGenerator {
    /** A nebula terrain over the whole system: a disc around the star reaching past the outermost entity. */
    public static void addSystemwideNebula(StarSystemAPI system, StarAge age) {
        float r = ((standin.campaign.StarSystem) system).extent() + 1000f;
        system.addTerrain("nebula", new BaseRingTerrain.RingParams(2f * r, 0f, system.getStar(), system.getName() + " Nebula"));
    }
    public static enum StarSystemType {
        BINARY_FAR;
    }
}
