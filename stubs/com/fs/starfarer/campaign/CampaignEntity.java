// Stand-in for Starsector's com.fs.starfarer.campaign.CampaignEntity, written from the mod's callers only.
package com.fs.starfarer.campaign;


public class CampaignEntity {
}
