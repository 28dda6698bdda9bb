// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.terrain.AsteroidBeltTerrainPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;

public class AsteroidBeltTerrainPlugin implements CampaignTerrainPlugin {
    public boolean containsEntity(com.fs.starfarer.api.campaign.SectorEntityToken entity) {
        // TODO-STUB
        return false;
    }
}
