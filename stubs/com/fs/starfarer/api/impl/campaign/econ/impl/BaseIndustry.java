// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.List;

public abstract class BaseIndustry implements Industry {
    protected MarketAPI market;
    public void apply() {
        // TODO-STUB
    }
    protected void apply(boolean withIncomeUpdate) {
        // TODO-STUB
    }
    public void unapply() {
        // TODO-STUB
    }
    public void advance(float amount) {
        // TODO-STUB
    }
    protected void buildingFinished() {
        // TODO-STUB
    }
    public void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpkeep) {
        // TODO-STUB
    }
    public String getId() {
        // TODO-STUB
        return null;
    }
    public MarketAPI getMarket() {
        // TODO-STUB
        return null;
    }
    public String getModId() {
        // TODO-STUB
        return null;
    }
    public MutableStat getUpkeep() {
        // TODO-STUB
        return null;
    }
    protected void demand(String commodityId, int quantity) {
        // TODO-STUB
    }
    protected void supply(String commodityId, int quantity) {
        // TODO-STUB
    }
    public boolean isAvailableToBuild() {
        // TODO-STUB
        return false;
    }
    public boolean showWhenUnavailable() {
        // TODO-STUB
        return false;
    }
    public String getUnavailableReason() {
        // TODO-STUB
        return null;
    }
    public boolean canImprove() {
        // TODO-STUB
        return false;
    }
    protected boolean canImproveToIncreaseProduction() {
        // TODO-STUB
        return false;
    }
    protected int getImproveProductionBonus() {
        // TODO-STUB
        return 0;
    }
    public void addImproveDesc(TooltipMakerAPI info, Industry.ImprovementDescriptionMode mode) {
        // TODO-STUB
    }
    public boolean canInstallAICores() {
        // TODO-STUB
        return false;
    }
    public List<InstallableIndustryItemPlugin> getInstallableItems() {
        // TODO-STUB
        return null;
    }
    public boolean wantsToUseSpecialItem(SpecialItemData data) {
        // TODO-STUB
        return false;
    }
    protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, Industry.IndustryTooltipMode mode) {
        // TODO-STUB
    }
    public String getCurrentName() {
        // TODO-STUB
        return null;
    }
    public String getCurrentImage() {
        // TODO-STUB
        return null;
    }
    public SpecialItemData getSpecialItem() {
        // TODO-STUB
        return null;
    }
    public void startBuilding() {
        // TODO-STUB
    }
    public boolean isImproved() {
        // TODO-STUB
        return false;
    }
    public boolean isFunctional() {
        // TODO-STUB
        return false;
    }
    public boolean isBuilding() {
        // TODO-STUB
        return false;
    }
    public String getAICoreId() {
        // TODO-STUB
        return null;
    }
    public MutableStat getSupplyBonusFromOther() {
        // TODO-STUB
        return null;
    }
}
