// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseMarketConditionPlugin {
    protected MarketAPI market;
    protected MarketConditionAPI condition;
    public void apply(String id) {
        // TODO-STUB
    }
    public void unapply(String id) {
        // TODO-STUB
    }
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
        // TODO-STUB
    }
}
