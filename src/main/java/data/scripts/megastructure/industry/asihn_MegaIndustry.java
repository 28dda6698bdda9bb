/*
 * Shared industry class whose behaviour depends on its id. ID_CORONAL_LINK demands rare metals and
 * raises the market's maximum industry count. ID_AI_TRAINING demands volatiles, cuts its own
 * upkeep, accepts AI cores and can be improved. Both effects apply only when this object is the
 * instance the market holds for its id. unapply removes both modifiers under MOD_MEGA whatever the
 * id, and isAiTrainingImproved lets other code check the improvement from a market alone.
 */
package data.scripts.megastructure.industry;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class asihn_MegaIndustry extends BaseIndustry {

    public static final String ID_CORONAL_LINK = "asihn_coronal_link";
    public static final String ID_AI_TRAINING = "asihn_ai_training";

    /**
     * One source id is shared by the industry-count flat bonus and the upkeep multiplier, so
     * unapply can clear both with it.
     */
    private static final String MOD_MEGA = "asihn_mega";

    public static final int LINK_INDUSTRY_BONUS = 1;
    public static final int LINK_RARE_METALS_DEMAND = 10;

    public static final int AI_VOLATILES_DEMAND = 10;
    public static final float MEGA_UPKEEP_MULT = 0.1f;
    public static final int AI_IMPROVE_ROLL_BONUS = 10;

    @Override
    public void apply() {
        super.apply(true);

        if (!installedInstance()) return;

        // The early return keeps the coronal link from also reaching the AI-training branch, and
        // any other id gets only the base effects.
        if (ID_CORONAL_LINK.equals(getId())) {
            demand(Commodities.RARE_METALS, LINK_RARE_METALS_DEMAND);
            market.getStats().getDynamic().getMod(Stats.MAX_INDUSTRIES).modifyFlat(MOD_MEGA, LINK_INDUSTRY_BONUS, "星冕链路");
            return;
        }

        if (ID_AI_TRAINING.equals(getId())) {
            demand(Commodities.VOLATILES, AI_VOLATILES_DEMAND);
            // With a multiplier of 0.1, an upkeep of 20 becomes 2.
            getUpkeep().modifyMult(MOD_MEGA, MEGA_UPKEEP_MULT, "巨型结构");
        }
    }

    @Override
    public void unapply() {
        super.unapply();

        if (market != null) {
            market.getStats().getDynamic().getMod(Stats.MAX_INDUSTRIES).unmodifyFlat(MOD_MEGA);
            getUpkeep().unmodifyMult(MOD_MEGA);
        }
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
        return ID_AI_TRAINING.equals(getId());
    }

    @Override
    public void addImproveDesc(TooltipMakerAPI info, ImprovementDescriptionMode mode) {
        // The industry tooltip gets the short line and other modes the longer sentence; the bonus
        // line appears only for the AI-training id, before the base description.
        boolean inTooltip = mode == ImprovementDescriptionMode.INDUSTRY_TOOLTIP;
        if (ID_AI_TRAINING.equals(getId())) {
            info.addPara((inTooltip ? "训练判定 +" : "使 AI 核心训练的判定 +") + AI_IMPROVE_ROLL_BONUS + "。", 0f, Misc.getHighlightColor());
        }
        super.addImproveDesc(info, mode);
    }

    /**
     * Looks up the AI-training industry on the given market, so it returns false for a null
     * market, when that industry is absent, or when it is not improved.
     */
    public static boolean isAiTrainingImproved(MarketAPI market) {
        if (market == null) return false;

        Industry ai = market.getIndustry(ID_AI_TRAINING);
        return ai != null && ai.isImproved();
    }

    @Override
    public boolean canInstallAICores() {
        return ID_AI_TRAINING.equals(getId());
    }
}
