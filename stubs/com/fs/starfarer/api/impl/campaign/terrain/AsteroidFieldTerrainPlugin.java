// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.terrain.AsteroidFieldTerrainPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;

public class AsteroidFieldTerrainPlugin implements CampaignTerrainPlugin {
    public boolean containsEntity(com.fs.starfarer.api.campaign.SectorEntityToken entity) {
        // TODO-STUB
        return false;
    }
}
