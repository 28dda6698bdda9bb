// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseMarketConditionPlugin {
    protected MarketAPI market;
    protected MarketConditionAPI condition;

    public void init(MarketAPI market, MarketConditionAPI condition) { // host
        this.market = market;
        this.condition = condition;
    }
    public void apply(String id) {
    }
    public void unapply(String id) {
    }
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
    }
    public void createTooltip(TooltipMakerAPI tooltip, boolean expanded) { // host
        // The game first adds the condition's title and description text; this stub only calls
        // createTooltipAfterDescription.
        createTooltipAfterDescription(tooltip, expanded);
    }
}
