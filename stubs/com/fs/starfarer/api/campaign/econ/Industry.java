// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.Industry, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.combat.MutableStat;

public interface Industry {
    SpecialItemData getSpecialItem();
    void startBuilding();
    boolean isImproved();
    boolean isFunctional();
    boolean isBuilding();
    String getAICoreId();
    MutableStat getSupplyBonusFromOther();
    public static enum ImprovementDescriptionMode {
        INDUSTRY_TOOLTIP;
    }
    public static enum IndustryTooltipMode {
        NORMAL; // host: the mode BaseIndustry.createTooltip passes
    }
}
