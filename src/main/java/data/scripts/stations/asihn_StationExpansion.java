/*
 * Prices and applies an expansion for a station market whose size has reached the cramped
 * threshold from asihn_CrampedQuarters. The base cost comes from the station kind stored in market
 * memory, scaled by a multiplier that grows with each expansion already made. getBlockingReason
 * checks size and cargo against that cost, and expand deducts it, advances the expansion count and
 * clears the penalty.
 */
package data.scripts.stations;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import data.scripts.asihn_Settings;
import data.scripts.stations.conditions.asihn_CrampedQuarters;

/**
 * 空间站扩建：规模达到拥挤阈值后，消耗资源扩建，成本随已扩建次数逐次抬高。
 */
public class asihn_StationExpansion {

    private asihn_StationExpansion() {
    }

    /** 当前一次扩建的成本倍数：step * (已扩建次数 + 1)。 */
    public static float getCostMultiplier(MarketAPI market) {
        // The multiplier is linear in the expansion count: with a step of 1.5, the first expansion
        // costs 1.5 times base and the third 4.5 times.
        return asihn_Settings.expansionStep() * (asihn_CrampedQuarters.getExpansions(market) + 1);
    }

    /** 按市场 memory 中记录的空间站种类取建站底价。 */
    public static asihn_SiphonStation.StationCost baseCostFor(MarketAPI market) {
        String type = null;
        if (market != null && market.getMemoryWithoutUpdate() != null) {
            // A missing key or a non-string value leaves type null, which is passed to costFor as
            // is.
            Object t = market.getMemoryWithoutUpdate().get("$asihn_station_kind");
            if (t instanceof String) {
                type = (String) t;
            }
        }
        return asihn_SiphonStation.costFor(type);
    }

    /** 扩建成本 = baseCostFor * step * (已扩+1)。 */
    public static asihn_SiphonStation.StationCost expansionCost(MarketAPI market) {
        asihn_SiphonStation.StationCost base = baseCostFor(market);
        float mult = getCostMultiplier(market);
        // The int cast truncates each component toward zero: 333 metals at a multiplier of 1.5
        // gives 499.
        return new asihn_SiphonStation.StationCost(
                (int) (base.credits * mult),
                (int) (base.metals * mult),
                (int) (base.rareMetals * mult),
                (int) (base.crew * mult),
                (int) (base.machinery * mult));
    }

    /**
     * 扩建不通过则返回原因，通过则返回 null。
     */
    public static String getBlockingReason(MarketAPI market) {
        if (market == null) {
            return "没有选中的空间站";
        }
        int threshold = asihn_CrampedQuarters.getThreshold(market);
        // Size must reach the threshold, not exceed it, so size 5 with threshold 5 passes this
        // check.
        if (market.getSize() < threshold) {
            return "规模尚未达到拥挤上限（" + market.getSize() + " / " + threshold + "）";
        }
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player == null) {
            return "没有舰队";
        }
        CargoAPI cargo = player.getCargo();
        if (cargo == null) {
            return "无法读取货舱";
        }
        asihn_SiphonStation.StationCost cost = expansionCost(market);
        // Resources are checked in a fixed order, and only the first shortfall is reported.
        if (cargo.getCredits().get() < cost.credits) {
            return "信用点不足（需要 " + cost.credits + "）";
        }
        if (qty(cargo, "metals") < cost.metals) {
            return "金属不足（需要 " + cost.metals + "）";
        }
        if (qty(cargo, "rare_metals") < cost.rareMetals) {
            return "稀有金属不足（需要 " + cost.rareMetals + "）";
        }
        if (qty(cargo, "crew") < cost.crew) {
            return "船员不足（需要 " + cost.crew + "）";
        }
        if (qty(cargo, "heavy_machinery") < cost.machinery) {
            return "重型机械不足（需要 " + cost.machinery + "）";
        }
        return null;
    }

    /**
     * 应用扩建：扣资源 → 推进扩建计数 → 清掉拥挤惩罚。
     */
    public static void expand(MarketAPI market) {
        if (market == null) {
            return;
        }
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player == null) {
            return;
        }
        // The cost is read before addExpansion, because computing it afterwards would charge the
        // next, higher multiplier. It is derived from the same market state that getBlockingReason
        // uses.
        asihn_SiphonStation.StationCost c = expansionCost(market);
        CargoAPI cargo = player.getCargo();
        cargo.getCredits().subtract(c.credits);
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "metals", c.metals);
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "rare_metals", c.rareMetals);
        // Crew is removed as a cargo resource with id crew, matching how qty reads it.
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "crew", c.crew);
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "heavy_machinery", c.machinery);

        // The count is advanced before the penalty is cleared, and the log below reads both values
        // after the change.
        asihn_CrampedQuarters.addExpansion(market);
        asihn_CrampedQuarters.clearPenalty(market);

        Global.getSoundPlayer().playUISound("ui_upgrade_industry", 1f, 1f);
        Global.getLogger(asihn_StationExpansion.class)
                .info("空间站扩建完成：" + market.getName()
                        + "（已扩建 " + asihn_CrampedQuarters.getExpansions(market)
                        + " 次，新阈值 " + asihn_CrampedQuarters.getThreshold(market) + "）");
    }

    private static float qty(CargoAPI cargo, String id) {
        return cargo.getQuantity(CargoAPI.CargoItemType.RESOURCES, id);
    }
}
