/*
 * Orbital industry that demands metals and rare metals and supplies heavy machinery, supplies,
 * hand weapons and ships, all scaled by market size. When it is the instance the market holds for
 * its id, it also adds flat production quality and custom production budget, which unapply removes
 * by their mod ids. It is never buildable, always improvable for one extra unit of production, and
 * accepts AI cores. It offers the nanoforge plugin when the base item list is empty.
 */
package data.scripts.megastructure.industry;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;

public class asihn_MegaPortYard extends BaseIndustry {

    public static final String ID = "asihn_mega_port_yard";

    public static final float OUTPUT_MULT = 1.5f;

    public static final float QUALITY_BONUS = 0.75f;

    public static final float CUSTOM_PRODUCTION_CREDITS = 1000000f;

    private static final String MOD_QUALITY = "asihn_mega_port_quality";
    private static final String MOD_CUSTOM = "asihn_mega_port_custom";

    @Override
    public void apply() {
        super.apply(true);

        int size = market.getSize();

        demand(Commodities.METALS, size);
        // Rare metals demand is size minus two, floored at zero, so size 3 demands 1 and size 2 or
        // less demands none.
        demand(Commodities.RARE_METALS, Math.max(0, size - 2));

        // Output is 1.5 times (size minus two), rounded and never below 1: size 6 gives 6, size 5
        // gives round(4.5) = 5, size 3 gives round(1.5) = 2, and size 2 or less gives 1.
        int output = Math.max(1, Math.round(OUTPUT_MULT * (size - 2)));
        supply(Commodities.HEAVY_MACHINERY, output);
        supply(Commodities.SUPPLIES, output);
        supply(Commodities.HAND_WEAPONS, output);
        supply(Commodities.SHIPS, output);

        // Commodity lines are set for any instance, but the market-wide quality and custom
        // production modifiers only for the registered one.
        if (!installedInstance()) return;

        market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).modifyFlat(MOD_QUALITY, QUALITY_BONUS, "巨型轨道工业");
        market.getStats().getDynamic().getMod(Stats.CUSTOM_PRODUCTION_MOD).modifyFlat(MOD_CUSTOM, CUSTOM_PRODUCTION_CREDITS,
                "巨型轨道工业 - 蓝图制造额度");
    }

    @Override
    public void unapply() {
        super.unapply();

        market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).unmodifyFlat(MOD_QUALITY);
        market.getStats().getDynamic().getMod(Stats.CUSTOM_PRODUCTION_MOD).unmodifyFlat(MOD_CUSTOM);
    }

    private boolean installedInstance() {
        MarketAPI m = getMarket();
        return m != null && m.getIndustry(getId()) == this;
    }

    @Override
    public boolean isAvailableToBuild() {
        return false;
    }

    @Override
    public boolean showWhenUnavailable() {
        return false;
    }

    @Override
    public boolean canImprove() {
        return true;
    }

    @Override
    protected boolean canImproveToIncreaseProduction() {
        return true;
    }

    @Override
    protected int getImproveProductionBonus() {
        return 1;
    }

    @Override
    public void addImproveDesc(TooltipMakerAPI info, ImprovementDescriptionMode mode) {
        boolean inTooltip = mode == ImprovementDescriptionMode.INDUSTRY_TOOLTIP;
        info.addPara(inTooltip ? "产量 +1。" : "使本设施的产量 +1。", 0f, Misc.getHighlightColor());
        super.addImproveDesc(info, mode);
    }

    @Override
    public boolean canInstallAICores() {
        return true;
    }

    @Override
    public List<InstallableIndustryItemPlugin> getInstallableItems() {
        List<InstallableIndustryItemPlugin> items = super.getInstallableItems();
        // The nanoforge plugin is added only when the base class offers no plugin, so a plugin
        // from the base list is kept as it is.
        if (items.isEmpty()) items.add(new asihn_NanoforgeItemPlugin(this));
        return items;
    }

    @Override
    public boolean wantsToUseSpecialItem(SpecialItemData data) {
        // A nanoforge is wanted only while no special item is installed; other items follow the
        // base rule.
        if (asihn_NanoforgeItemPlugin.isNanoforge(data)) return getSpecialItem() == null;
        return super.wantsToUseSpecialItem(data);
    }
}
