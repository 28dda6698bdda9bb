/*
 * Cancels the cold condition on a market only when its star system contains no star, using the
 * siphon station's star test on the market's system. In a starlit system, apply does nothing and
 * the tooltip points to the orbital solar array condition instead, so the two conditions divide
 * cold handling by the same star test.
 */
package data.scripts.terraforming.conditions;

import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.stations.asihn_SiphonStation;
import data.scripts.terraforming.TerraformAvailabilityChecker;

/**
 * 地核热场星球条件：
 *
 * 星系里没有恒星时，由本设施抵消寒冷（cold）；
 * 星系有恒星时寒冷由轨道光照阵列抵消，本条件不介入。
 */
public class asihn_CoreHeatField extends BaseMarketConditionPlugin {

    private static final String SUPPRESSED = Conditions.COLD;  // 无恒星时由本设施抵消的寒冷

    @Override
    public void apply(String id) {
        // Returning early leaves cold in force, so a starlit system relies on the solar array
        // condition to suppress it.
        if (hasStar()) return;          // 有恒星时寒冷交由轨道光照阵列处理，这里不介入。
        market.suppressCondition(SUPPRESSED);
    }

    @Override
    public void unapply(String id) {
        market.unsuppressCondition(SUPPRESSED);
    }

    private boolean hasStar() {
        // With no market attached, the system counts as starless.
        if (market == null) return false;
        return asihn_SiphonStation.systemHasStar(TerraformAvailabilityChecker.systemOf(market));
    }
    
    @Override
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
        final float pad = 10f;
        if (!hasStar()) {
            tooltip.addPara("抵消 %s 的影响。", pad, Misc.getHighlightColor(), "寒冷");
            tooltip.addPara("该星系里没有恒星：轨道镜无从生效，深井地热是唯一的热源补偿手段；但 %s 无法消除。",
                    3f, Misc.getNegativeHighlightColor(), "极端寒冷");
        } else {
            tooltip.addPara("该星系有恒星：寒冷由 %s 抵消，本设施不介入。",
                    pad, Misc.getGrayColor(), "轨道光照阵列");
        }
    }
}
