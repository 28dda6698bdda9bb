/*
 * Marks market conditions as surveyed, so conditions the mod adds to a colony show up at once
 * instead of waiting for a survey.
 */
package data.scripts;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;

/** 星球条件的勘察标记。 */
public class asihn_ConditionUtil {

    /** 把市场上该 id 的条件标为已勘察；条件不存在时什么也不做。 */
    public static void markSurveyed(MarketAPI market, String conditionId) {
        if (market == null || conditionId == null) return;
        for (MarketConditionAPI c : market.getConditions()) {
            if (conditionId.equals(c.getId())) c.setSurveyed(true);
        }
    }

    /** 把玩家殖民地的全部条件标为已勘察（非玩家市场不动）。 */
    public static void markAllOursSurveyed(MarketAPI market) {
        if (market == null || !market.isPlayerOwned()) return;
        for (MarketConditionAPI c : market.getConditions()) {
            c.setSurveyed(true);
        }
    }
}
