// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.CommoditySpecAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;


public interface CommoditySpecAPI {
    String getName();
}
