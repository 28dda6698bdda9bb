// Stand-in for Starsector's com.fs.starfarer.api.campaign.CampaignEngineLayers, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

/** The campaign map's drawing layers that a custom entity type lists; only the one the mod's data names. */
public enum CampaignEngineLayers {
    STATIONS
}
