// Stand-in for Starsector's com.fs.starfarer.api.campaign.CampaignTerrainAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface CampaignTerrainAPI extends SectorEntityToken {
    CampaignTerrainPlugin getPlugin();
}
