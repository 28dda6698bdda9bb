/*
 * The cramped-quarters condition of station markets. A station has room up to a threshold size: a
 * base size plus one per expansion, the count kept in market memory. While the market's size has
 * reached the threshold, apply puts a flat stability penalty keyed to this condition's id.
 * asihn_StationExpansion raises the count with addExpansion and lifts the penalty at once with
 * clearPenalty; it returns only when the size reaches the new threshold.
 */
package data.scripts.stations.conditions;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * 拥挤舱室：空间站规模达到阈值时稳定度下降，扩建后阈值 +1。
 */
public class asihn_CrampedQuarters extends BaseMarketConditionPlugin {

    public static final String ID = "asihn_cramped_quarters";
    /** 市场 memory 中记录已扩建次数的 key。 */
    public static final String MEM_EXPANSIONS = "$asihn_station_expansions";
    /** 未扩建时的拥挤阈值（市场规模）。 */
    public static final int BASE_THRESHOLD = 5;
    /** 达到阈值时的稳定度惩罚。 */
    public static final float STABILITY_PENALTY = 2f;

    @Override
    public void apply(String id) {
        if (market == null) {
            return;
        }
        // The penalty is keyed to the condition id rather than the passed id, so the static
        // clearPenalty can lift it without the plugin instance.
        if (market.getSize() >= getThreshold(market)) {
            market.getStability().modifyFlat(ID, -STABILITY_PENALTY, name());
        }
    }

    @Override
    public void unapply(String id) {
        clearPenalty(market);
    }

    private String name() {
        return condition != null && condition.getName() != null ? condition.getName() : "拥挤舱室";
    }

    /** 已扩建次数；memory 中没有记录时为 0。 */
    public static int getExpansions(MarketAPI market) {
        if (market == null || market.getMemoryWithoutUpdate() == null) {
            return 0;
        }
        Object v = market.getMemoryWithoutUpdate().get(MEM_EXPANSIONS);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** 扩建次数 +1。 */
    public static void addExpansion(MarketAPI market) {
        if (market == null || market.getMemoryWithoutUpdate() == null) {
            return;
        }
        market.getMemoryWithoutUpdate().set(MEM_EXPANSIONS, getExpansions(market) + 1);
    }

    /** 拥挤阈值 = 基础阈值 + 已扩建次数。 */
    public static int getThreshold(MarketAPI market) {
        return BASE_THRESHOLD + getExpansions(market);
    }

    /** 立即撤掉稳定度惩罚；规模再次达到（新的）阈值时 apply 会重新加上。 */
    public static void clearPenalty(MarketAPI market) {
        if (market == null || market.getStability() == null) {
            return;
        }
        market.getStability().unmodifyFlat(ID);
    }

    @Override
    protected void createTooltipAfterDescription(TooltipMakerAPI tooltip, boolean expanded) {
        if (market == null) {
            return;
        }
        int threshold = getThreshold(market);
        tooltip.addPara("规模达到 %s 时舱室拥挤，稳定度 %s。已扩建 %s 次。", 10f, Misc.getHighlightColor(),
                "" + threshold, "-" + (int) STABILITY_PENALTY, "" + getExpansions(market));
        if (market.getSize() >= threshold) {
            tooltip.addPara("已达拥挤上限：可在「空间站建设」情报中扩建。", 3f, Misc.getNegativeHighlightColor());
        }
    }
}
