// Stand-in for Starsector's com.fs.starfarer.api.campaign.CampaignClockAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface CampaignClockAPI {
    float convertToDays(float realSeconds);
    long getTimestamp();
}
