/*
 * Builds an ordered list of cargo holds that megastructure costs are paid from, then totals or
 * draws commodities and credits across that list. all() puts the player fleet's cargo first, then
 * the "storage" submarket of every player-owned market sorted nearest-first, then those markets'
 * "local_resources" submarkets in the same order. qty and credits add up what the holds contain.
 * deduct and deductCredits walk the list front to back, taking from each hold until the amount is
 * met. Each all() call builds a new list of the live cargo objects, so deductions change the real
 * holds.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 维修/建造成本的「从哪扣料」。按以下顺序遍历：
 * <p>
 * 1. 舰队货仓
 * 2. 玩家殖民地的「玩家仓库」子市场，按到舰队的距离由近到远
 * 3. 玩家殖民地的「本地资源」子市场，按到舰队的距离由近到远
 */
public class asihn_MegaCostSources {

    /**
     * Submarket ids looked up on each owned market; every storage hold is listed before any
     * local-resources hold.
     */
    public static final String SUB_STORAGE = "storage";          // 玩家仓库
    public static final String SUB_LOCAL = "local_resources";   // 本地资源

    /** 按上述顺序排列的来源列表；最前元素是舰队货仓。舰队缺失时返回空列表。 */
    public static List<CargoAPI> all() {
        List<CargoAPI> out = new ArrayList<>();
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        // With no player fleet there are no sources at all, even if colonies exist.
        if (fleet == null) {
            return out;
        }
        if (fleet.getCargo() != null) {
            out.add(fleet.getCargo());
        }

        List<MarketAPI> owned = new ArrayList<>();
        // If the economy scan throws, the markets gathered before the throw are kept and the list
        // still returns.
        try {
            for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
                if (m != null && m.isPlayerOwned()) {
                    owned.add(m);
                }
            }
        } catch (Throwable ignored) {
        }

        // Ascending by distance; a market whose distance cannot be read gets Float.MAX_VALUE and
        // goes last, e.g. distances 500, unknown, 120 sort as 120, 500, unknown.
        Collections.sort(owned, new Comparator<MarketAPI>() {
            public int compare(MarketAPI a, MarketAPI b) {
                return Float.compare(dist(a, fleet), dist(b, fleet));
            }
        });

        // 先看附近据点的仓，再看附近据点的本地
        for (MarketAPI m : owned) {
            addSub(out, m, SUB_STORAGE);
        }
        for (MarketAPI m : owned) {
            addSub(out, m, SUB_LOCAL);
        }
        return out;
    }

    /** 殖民地到舰队的距离；拿不到坐标时给个极大值，把它排到最后。 */
    private static float dist(MarketAPI m, CampaignFleetAPI fleet) {
        try {
            if (m == null || m.getPrimaryEntity() == null) {
                return Float.MAX_VALUE;
            }
            // 不在舰队所在位置的殖民地按超空间距离排，排在同位置的殖民地之后
            if (m.getPrimaryEntity().getContainingLocation() != fleet.getContainingLocation()) {
                return 1e7f + Misc.getDistance(m.getPrimaryEntity().getLocationInHyperspace(), fleet.getLocationInHyperspace());
            }
            return Misc.getDistance(m.getPrimaryEntity(), fleet);
        } catch (Throwable t) {
            return Float.MAX_VALUE;
        }
    }

    private static void addSub(List<CargoAPI> out, MarketAPI m, String subId) {
        try {
            SubmarketAPI sub = m.getSubmarket(subId);
            CargoAPI c = (sub == null) ? null : sub.getCargo();
            // The contains check keeps one cargo from being listed twice, so it is never counted
            // or drawn twice.
            if (c != null && !out.contains(c)) {
                out.add(c);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 跨来源汇总某资源的总量。 */
    public static int qty(List<CargoAPI> sources, String commodityId) {
        if (sources == null || commodityId == null) {
            return 0;
        }
        int total = 0;
        for (CargoAPI c : sources) {
            if (c != null) {
                // Each hold's amount is cut to an int before adding, so holds of 2.7 and 1.6 total
                // 3, not 4.
                total += (int) c.getQuantity(CargoAPI.CargoItemType.RESOURCES, commodityId);
            }
        }
        return total;
    }

    /** 跨来源汇总信用点。 */
    public static int credits(List<CargoAPI> sources) {
        if (sources == null) {
            return 0;
        }
        int total = 0;
        for (CargoAPI c : sources) {
            if (c != null && c.getCredits() != null) {
                // Credits are cut to an int per hold the same way before summing.
                total += (int) c.getCredits().get();
            }
        }
        return total;
    }

    /**
     * 从来源里扣某资源共 amount 个：遍历时哪个仓有就扣它，扣到够为止。
     * 扣不满（总量不足）时尽量扣完，不留负数。
     */
    public static void deduct(List<CargoAPI> sources, String commodityId, int amount) {
        // Zero or negative amounts do nothing.
        if (sources == null || commodityId == null || amount <= 0) {
            return;
        }
        int remaining = amount;
        for (CargoAPI c : sources) {
            if (remaining <= 0) {
                break;
            }
            if (c == null) {
                continue;
            }
            // Worked case: need 50, fleet has 30, nearest storage has 40, so 30 comes from the
            // fleet and 20 from storage, leaving 20 there; if all holds together are short, each
            // is emptied and the rest is dropped with no error.
            int has = (int) c.getQuantity(CargoAPI.CargoItemType.RESOURCES, commodityId);
            if (has <= 0) {
                continue;
            }
            int take = Math.min(has, remaining);
            c.removeItems(CargoAPI.CargoItemType.RESOURCES, commodityId, take);
            remaining -= take;
        }
    }

    /** 从来源里扣信用点 amount：扣到够为止。 */
    public static void deductCredits(List<CargoAPI> sources, int amount) {
        if (sources == null || amount <= 0) {
            return;
        }
        int remaining = amount;
        for (CargoAPI c : sources) {
            if (remaining <= 0) {
                break;
            }
            if (c == null || c.getCredits() == null) {
                continue;
            }
            int has = (int) c.getCredits().get();
            if (has <= 0) {
                continue;
            }
            // Same front-to-back draw as deduct, applied to each hold's credit balance.
            int take = Math.min(has, remaining);
            c.getCredits().subtract(take);
            remaining -= take;
        }
    }
}
