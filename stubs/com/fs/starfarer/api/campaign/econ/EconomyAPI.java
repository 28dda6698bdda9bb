// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.EconomyAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;

import java.util.List;

public interface EconomyAPI {
    List<MarketAPI> getMarketsCopy();
    void addMarket(MarketAPI market, boolean withJunkAndChatter);
}
