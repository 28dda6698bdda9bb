// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.MarketConditionAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;


public interface MarketConditionAPI {
    String getName();
    String getId(); // for asihn_ConditionUtil
    void setSurveyed(boolean surveyed); // for asihn_ConditionUtil
}
