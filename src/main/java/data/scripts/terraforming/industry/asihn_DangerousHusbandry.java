/*
 * Adds an industry that demands marines, hand weapons and heavy machinery and supplies food, plus
 * organs on decivilized markets. apply() sets these commodity flows on every instance. Only the
 * instance the market actually holds under this id also multiplies ground defenses and keeps the
 * linked market condition in step. advance() and buildingFinished() resync that condition, while
 * unapply() and notifyBeingRemoved() take it away. The condition is present only while the
 * industry is functional and not under construction.
 */
package data.scripts.terraforming.industry;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.asihn_ConditionUtil;

/** 危险畜牧业：产出食物（去文明化市场另产器官），并提高地面防御。 */
public class asihn_DangerousHusbandry extends BaseIndustry {

    private static final String CONDITION = "asihn_dangerous_husbandry";
    private static final String COND_DECIVILIZED = "decivilized";
    /**
     * The multiplier 1.20 matches the +20% shown in the tooltip, so the two must be changed
     * together.
     */
    private static final float GROUND_DEFENSE_MULT = 1.20f;

    private static final int DEMAND_MARINES = 2;
    private static final int DEMAND_HEAVY_WEAPONS = 2;
    private static final int DEMAND_HEAVY_MACHINERY = 2;

    private static final int SUPPLY_ORGANS = 2;

    @Override
    public void apply() {
        super.apply(true);
        demand(Commodities.MARINES, DEMAND_MARINES);
        demand(Commodities.HAND_WEAPONS, DEMAND_HEAVY_WEAPONS);
        demand(Commodities.HEAVY_MACHINERY, DEMAND_HEAVY_MACHINERY);
        // Food scales with market size but never drops below 1: size 6 gives 5, while size 1 and
        // size 2 both give 1.
        supply(Commodities.FOOD, Math.max(1, market.getSize() - 1));

        if (market.hasCondition(COND_DECIVILIZED)) {
            supply(Commodities.ORGANS, SUPPLY_ORGANS);
        }

        // Instances the market does not hold stop here, so they report commodity flows but never
        // touch defenses or the condition.
        if (!installedInstance()) return;
        market.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD)
                .modifyMult(getModId(), GROUND_DEFENSE_MULT, "危险畜牧业");
        syncCondition();
    }

    @Override
    public void advance(float days) {
        super.advance(days);
        syncCondition();
    }

    @Override
    public void unapply() {
        super.unapply();
        // Removal is keyed by getModId(), the same id apply() used, so exactly that multiplier is
        // undone.
        market.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).unmodifyMult(getModId());
        removeCondition();
    }

    @Override
    protected void buildingFinished() {
        super.buildingFinished();
        syncCondition();
    }

    @Override
    public void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpkeep) {
        removeCondition();
        super.notifyBeingRemoved(mode, forUpkeep);
    }

    private void syncCondition() {
        MarketAPI market = getMarket();
        if (market == null) return;
        if (!installedInstance()) return;
        // Only a functional industry that is not building keeps the condition, and the surveyed
        // mark is reapplied on every pass; otherwise the condition is removed.
        if (isFunctional() && !isBuilding()) {
            if (!market.hasCondition(CONDITION)) {
                market.addCondition(CONDITION);
            }
            asihn_ConditionUtil.markSurveyed(market, CONDITION);
        } else {
            removeCondition();
        }
    }

    private boolean installedInstance() {
        MarketAPI market = getMarket();
        // Uses an identity check, not equals, so another instance with the same id fails.
        return market != null && market.getIndustry(getId()) == this;
    }

    private void removeCondition() {
        MarketAPI market = getMarket();
        if (market == null) return;
        if (market.hasCondition(CONDITION)) {
            market.removeCondition(CONDITION);
        }
    }

    @Override
    protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, IndustryTooltipMode mode) {
        if (!isFunctional()) return;
        tooltip.addPara("抵消荒蛮之地与敌意生物圈的影响；地面防御 +%s。",
                10f, Misc.getHighlightColor(), "20%");
    }

    @Override
    public String getCurrentImage() {
        String s = asihn_IndustrySprites.forIndustry(getId());
        return s != null ? s : super.getCurrentImage();
    }
}
