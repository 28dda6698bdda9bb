// Stand-in for Starsector's com.fs.starfarer.api.campaign.CampaignFleetAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface CampaignFleetAPI extends SectorEntityToken {
    FleetDataAPI getFleetData();
    CargoAPI getCargo();
}
