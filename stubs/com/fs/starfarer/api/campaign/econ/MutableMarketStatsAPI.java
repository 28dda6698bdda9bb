// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.MutableMarketStatsAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.DynamicStatsAPI;

public interface MutableMarketStatsAPI {
    DynamicStatsAPI getDynamic();
}
