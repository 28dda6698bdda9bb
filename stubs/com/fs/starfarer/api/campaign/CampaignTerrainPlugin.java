// Stand-in for Starsector's com.fs.starfarer.api.campaign.CampaignTerrainPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface CampaignTerrainPlugin {
    boolean containsEntity(SectorEntityToken entity);
}
