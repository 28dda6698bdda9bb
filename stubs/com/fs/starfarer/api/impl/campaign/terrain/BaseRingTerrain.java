// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.Misc;

/** A band around its terrain entity: it holds what lies within half the band width of the middle radius. */
public class BaseRingTerrain implements CampaignTerrainPlugin {
    public final RingParams params; // host
    public SectorEntityToken entity; // host: the terrain entity, set when it is made

    public BaseRingTerrain(RingParams params) { // host
        this.params = params;
    }
    public boolean containsEntity(SectorEntityToken other) {
        if (entity == null || other == null || other.getContainingLocation() != entity.getContainingLocation()) return false;
        float d = Misc.getDistance(other.getLocation(), entity.getLocation());
        return Math.abs(d - params.middleRadius) <= params.bandWidthInEngine / 2f;
    }

    public static class RingParams {
        public final float bandWidthInEngine, middleRadius; // host
        public final SectorEntityToken relatedEntity; // host
        public final String name; // host

        public RingParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity, String name) {
            this.bandWidthInEngine = bandWidthInEngine;
            this.middleRadius = middleRadius;
            this.relatedEntity = relatedEntity;
            this.name = name;
        }
    }
}
