/*
 * Suppresses the inimical biosphere and decivilized conditions while applied, and lifts both
 * suppressions on unapply by walking the same array. The tooltip looks up each suppressed id's
 * display name in the settings specs and joins the names into one sentence. Adding an id to the
 * array therefore updates both the effect and the text.
 */
package data.scripts.terraforming.conditions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * 危险畜牧业星球条件。
 *
 * 管控并利用当地生物，抑制两项条件：
 * - {@code inimical_biosphere}
 * - {@code decivilized}
 */
public class asihn_HusbandryCondition extends BaseMarketConditionPlugin {

    private static final String[] SUPPRESSED = new String[] {
            Conditions.INIMICAL_BIOSPHERE,
            Conditions.DECIVILIZED
    };

    @Override
    public void apply(String id) {
        for (String condition : SUPPRESSED) {
            market.suppressCondition(condition);
        }
    }

    @Override
    public void unapply(String id) {
        for (String condition : SUPPRESSED) {
            market.unsuppressCondition(condition);
        }
    }

    @Override
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
        final float pad = 10f;
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (String condition : SUPPRESSED) {
            MarketConditionSpecAPI spec = Global.getSettings().getMarketConditionSpec(condition);
            // Ids without a spec are left out of the text only; apply still suppresses them.
            if (spec != null) names.add(spec.getName());
        }
        tooltip.addPara(
                "由危险畜牧业管控并利用当地生物：抵消 %s 的影响。",
                pad,
                Misc.getHighlightColor(),
                Misc.getAndJoined(names));
    }
}
