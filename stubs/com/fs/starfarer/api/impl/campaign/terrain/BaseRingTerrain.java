// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BaseRingTerrain {
    public static class RingParams {
        public RingParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity, String name) {
            // TODO-STUB
        }
    }
}
