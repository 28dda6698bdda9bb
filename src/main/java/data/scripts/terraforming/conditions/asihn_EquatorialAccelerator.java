/*
 * Applies the equatorial accelerator's market effects: high gravity is suppressed, ground defenses
 * are multiplied by 1.2 and accessibility by 0.9. Every modifier is keyed by the id passed to
 * apply, and unapply removes exactly those keys and lifts the suppression, so both calls must
 * receive the same id.
 */
package data.scripts.terraforming.conditions;

import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * 赤道加速器星球条件。
 *
 * 机制要点：
 * - 抑制 high_gravity。
 * - 地面防御 ×1.2，流通性 ×0.9。
 * - 拆除回滚是对称的：解除抑制 high_gravity / 撤销两项乘数。
 */
public class asihn_EquatorialAccelerator extends BaseMarketConditionPlugin {

    private static final String SUPPRESSED = Conditions.HIGH_GRAVITY;
    private static final float GROUND_DEFENSE_MULT = 1.2f;   // 向心力用途：地面防御 +20%
    private static final float ACCESSIBILITY_MULT = 0.9f;    // 流通性 -10%

    private static final String SOURCE = "赤道加速器";

    @Override
    public void apply(String id) {
        market.suppressCondition(SUPPRESSED);
        // The multiplier goes on the dynamic ground-defense stat, so a value of 100 becomes 120
        // while this condition is applied.
        market.getStats().getDynamic()
                .getMod(Stats.GROUND_DEFENSES_MOD)
                .modifyMult(id, GROUND_DEFENSE_MULT, SOURCE + "：向心力抵偿");
        // Both labels join the SOURCE prefix with a reason, so the stat breakdown names this
        // condition as the cause.
        market.getAccessibilityMod()
                .modifyMult(id, ACCESSIBILITY_MULT, SOURCE + "：降落窗口收窄");
    }

    @Override
    public void unapply(String id) {
        market.unsuppressCondition(SUPPRESSED);
        market.getStats().getDynamic().getMod(Stats.GROUND_DEFENSES_MOD).unmodifyMult(id);
        market.getAccessibilityMod().unmodifyMult(id);
    }

    @Override
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
        tooltip.addPara("抵消 %s 的影响。", 10f, Misc.getHighlightColor(), "高重力");
        // The tooltip prints the constants themselves, so changing a multiplier also changes the
        // displayed text.
        tooltip.addPara("地面防御 %s；流通性 %s。",
                3f,
                Misc.getHighlightColor(),
                "×" + GROUND_DEFENSE_MULT,
                "×" + ACCESSIBILITY_MULT);
    }
}
