// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.campaign.StarSystemAPI;

public class StarSystemGenerator {
    public static void addSystemwideNebula(StarSystemAPI system, StarAge age) {
        // TODO-STUB
    }
    public static enum StarSystemType {
        BINARY_FAR;
    }
}
