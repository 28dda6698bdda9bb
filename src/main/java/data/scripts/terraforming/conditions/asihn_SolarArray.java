/*
 * Models an orbital mirror array that acts only in systems containing a star. There it suppresses
 * heat, cold and light conditions and adds a flat food bonus to the market's farming, or to
 * aquaculture when there is no farming. The suppressed set is this class's own four ids merged
 * with the list reported by the TASC compatibility helper, rebuilt on every apply and unapply. In
 * starless systems apply does nothing, and the tooltip sends cold handling to the core heat field
 * condition, which uses the same star test.
 */
package data.scripts.terraforming.conditions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Industries;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.stations.asihn_SiphonStation;
import data.scripts.terraforming.TerraformAvailabilityChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨道光照阵列星球条件。
 *
 * 星系有恒星时：抑制光照与温度类条件（并入 TASC 的压制清单），
 * 并给农业（或水产养殖）固定的食品加成。
 * 星系无恒星时阵列失效——本条件不抑制条件、不给食品加成。
 */
public class asihn_SolarArray extends BaseMarketConditionPlugin {

    /** 本阵列自身抑制的条件。 */
    private static final String[] SUPPRESSED = new String[] {
            Conditions.HOT,
            Conditions.COLD,
            Conditions.POOR_LIGHT,
            Conditions.DARK
    };

    /**
     * 自身清单与 TASC 压制清单的并集（去重，跳过 null）。
     */
    private List<String> suppressedUnion() {
        // Own ids are added first in fixed order; TASC entries are appended only when not already
        // present, so an overlap such as cold appears once and duplicates within the TASC list
        // collapse too.
        List<String> result = new ArrayList<String>();
        for (String condition : SUPPRESSED) {
            result.add(condition);
        }
        for (String condition : asihn_TascSolarArrayCompat.suppressedConditions()) {
            if (condition == null) continue;
            if (!result.contains(condition)) result.add(condition);
        }
        return result;
    }


    /** 食品产出加成。 */
    private static final int FARMING_BONUS = 2;

    @Override
    public void apply(String id) {
        if (!hasStar()) {
            return;
        }

        for (String s : suppressedUnion()) market.suppressCondition(s);
        Industry farming = farmOrAquaculture();
        if (farming != null) {
            // The flat bonus is keyed by id so unapply can remove it. Its label is the condition's
            // name lowercased and then capitalised, giving a sentence-case entry in the supply
            // breakdown.
            farming.getSupplyBonusFromOther().modifyFlat(id, FARMING_BONUS,
                    Misc.ucFirst(condition.getName().toLowerCase()));
        }
    }

    @Override
    public void unapply(String id) {
        for (String s : suppressedUnion()) market.unsuppressCondition(s);
        Industry farming = farmOrAquaculture();
        if (farming != null) {
            farming.getSupplyBonusFromOther().unmodifyFlat(id);
        }
    }

    private boolean hasStar() {
        if (market == null) return false;
        return asihn_SiphonStation.systemHasStar(TerraformAvailabilityChecker.systemOf(market));
    }

    private Industry farmOrAquaculture() {
        if (market == null) return null;
        // Farming takes priority: a market with both industries gets the bonus only on farming,
        // and a market with neither gets no bonus.
        Industry farming = market.getIndustry(Industries.FARMING);
        if (farming == null) {
            farming = market.getIndustry(Industries.AQUACULTURE);
        }
        return farming;
    }

    @Override
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
        final float pad = 10f;

        List<String> names = new ArrayList<String>();
        // The listed names cover only this array's own ids; TASC additions are mentioned in a
        // separate line when that mod is detected.
        for (String s : SUPPRESSED) {
            MarketConditionSpecAPI spec = Global.getSettings().getMarketConditionSpec(s);
            if (spec != null) names.add(spec.getName());
        }

        // 水面行星显示水产养殖，其余显示农业。
        String industryName = "农业";
        if (market != null && market.hasCondition(Conditions.WATER_SURFACE)) {
            industryName = "水产养殖";
        }

        tooltip.addPara(
                "抵消以下条件的影响：%s。\n\n食品产出 +%s（" + industryName + "）。",
                pad,
                Misc.getHighlightColor(),
                Misc.getAndJoined(names),
                "" + FARMING_BONUS
        );

        if (asihn_TascSolarArrayCompat.enabled()) {
            tooltip.addPara(
                    "已并入 TASC 的压制清单与「反射阵列」自动放置（检测到 TASC 时生效）。",
                    3f,
                    Misc.getHighlightColor()
            );
        }

        // This warning is added after the effect lines, which are shown even without a star.
        if (!hasStar()) {
            tooltip.addPara(
                    "该星系里没有恒星：轨道镜/遮阳板无从生效——这里既不抵消条件也拿不到农业加成；寒冷请改用 %s。",
                    3f,
                    Misc.getNegativeHighlightColor(),
                    "地热场（地核加热钻）"
            );
        }
    }

}
