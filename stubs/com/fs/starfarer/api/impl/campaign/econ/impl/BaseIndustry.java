// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One industry on a market. The market creates it from its industries.csv row and calls init;
 * the economy unapplies and applies it every frame and advances it (the build timer, in days).
 */
public abstract class BaseIndustry implements Industry {
    protected MarketAPI market;
    private String id, name;
    private float buildTime, buildProgress;
    private boolean building, functional = true, improved;
    private String aiCoreId;
    private SpecialItemData special;
    private final MutableStat upkeep = new MutableStat(0f), supplyBonusFromOther = new MutableStat(0f);
    private final Map<String, Integer> supply = new LinkedHashMap<>(), demand = new LinkedHashMap<>();

    /**
     * The game's init takes only the id and market and reads the name and build time from the
     * industry's spec, but this stub has them passed in.
     */
    public void init(String id, String name, float buildTime, MarketAPI market) { // host
        this.id = id;
        this.name = name;
        this.buildTime = buildTime;
        this.market = market;
    }

    public void apply() {
        apply(true);
    }
    /** Starts this frame's supply and demand afresh; subclasses post theirs after it. */
    protected void apply(boolean withIncomeUpdate) {
        supply.clear();
        demand.clear();
    }
    public void unapply() {
        supply.clear();
        demand.clear();
    }
    public void advance(float amount) {
        if (!building) return;
        buildProgress += Global.getSector().getClock().convertToDays(amount);
        if (buildProgress >= buildTime) buildingFinished();
    }
    protected void buildingFinished() {
        building = false;
        functional = true;
    }
    public void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpkeep) {
    }
    public String getId() {
        return id;
    }
    public MarketAPI getMarket() {
        return market;
    }
    public String getModId() {
        return "ind_" + id;
    }
    public MutableStat getUpkeep() {
        return upkeep;
    }
    protected void demand(String commodityId, int quantity) {
        demand.put(commodityId, quantity);
    }
    /** An improved industry that improves production supplies getImproveProductionBonus() more. */
    protected void supply(String commodityId, int quantity) {
        if (improved && canImproveToIncreaseProduction()) quantity += getImproveProductionBonus();
        supply.put(commodityId, quantity);
    }
    public boolean isAvailableToBuild() {
        return true;
    }
    public boolean showWhenUnavailable() {
        return true;
    }
    public String getUnavailableReason() {
        return null;
    }
    public boolean canImprove() {
        return false;
    }
    protected boolean canImproveToIncreaseProduction() {
        return false;
    }
    protected int getImproveProductionBonus() {
        return 1;
    }
    public void addImproveDesc(TooltipMakerAPI info, Industry.ImprovementDescriptionMode mode) {
    }
    public boolean canInstallAICores() {
        return true;
    }
    public List<InstallableIndustryItemPlugin> getInstallableItems() {
        return new ArrayList<>();
    }
    public boolean wantsToUseSpecialItem(SpecialItemData data) {
        return false;
    }
    protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, Industry.IndustryTooltipMode mode) {
    }
    public String getCurrentName() {
        return name;
    }
    public String getCurrentImage() {
        // The game takes the image from the industry's spec; this stub builds a path from the id.
        return "graphics/icons/industry/" + id + ".png";
    }
    public SpecialItemData getSpecialItem() {
        return special;
    }
    public void startBuilding() {
        building = true;
        functional = false;
        buildProgress = 0f;
    }
    public boolean isImproved() {
        return improved;
    }
    public boolean isFunctional() {
        return functional;
    }
    public boolean isBuilding() {
        return building;
    }
    public String getAICoreId() {
        return aiCoreId;
    }
    public MutableStat getSupplyBonusFromOther() {
        return supplyBonusFromOther;
    }

    // host: what the industry screen would set and show
    public void setImproved(boolean improved) {
        this.improved = improved;
    }
    public void setAICoreId(String aiCoreId) {
        this.aiCoreId = aiCoreId;
    }
    public void setSpecialItem(SpecialItemData special) {
        this.special = special;
    }
    public Map<String, Integer> supplies() {
        return Collections.unmodifiableMap(supply);
    }
    public Map<String, Integer> demands() {
        return Collections.unmodifiableMap(demand);
    }
    /** The industry tooltip's post-demand section, then the improvement text when it can be improved. */
    public void createTooltip(TooltipMakerAPI tooltip) {
        // The game's tooltip also shows the description, supply and demand; this stub emits only
        // these two sections.
        addPostDemandSection(tooltip, !demand.isEmpty(), Industry.IndustryTooltipMode.NORMAL);
        if (canImprove()) addImproveDesc(tooltip, Industry.ImprovementDescriptionMode.INDUSTRY_TOOLTIP);
    }
}
