// Stand-in for Starsector's com.fs.starfarer.api.campaign.CampaignPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface CampaignPlugin {
    public static enum PickPriority {
        MOD_SPECIFIC;
    }
}
