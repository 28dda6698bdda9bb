/*
 * Starts queued constructions early on eligible markets. For each market with a non-empty
 * construction queue, every 3 seconds of script time it takes the first queued item out of the
 * queue, adds that industry and starts building it, so several queued items end up building at
 * once. A per-market timer map holds the countdowns. Markets that vanished, became ineligible or
 * emptied their queue are pruned from it.
 */
package data.scripts.plugin;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.scripts.asihn_Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParallelConstruction implements EveryFrameScript {

    /**
     * 每个市场的工作计时器
     */
    private Map<MarketAPI, IntervalUtil> marketTimers = new HashMap<>();

    // 每个排队设施开始建设的间隔，单位为秒
    private static final float INTERVAL = 3f;

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean runWhilePaused() {
        return true;
    }

    @Override
    public void advance(float amount) {
        // A null map is recreated, and no work is done until the next frame.
        if (marketTimers == null) {
            marketTimers = new HashMap<>();
            return;
        }

        boolean enable = asihn_Settings.parallelBuildEnabled();
        if (!enable) {
            // Turning the setting off drops all countdowns, so re-enabling starts every market
            // from a full 3 seconds.
            if (!marketTimers.isEmpty()) {
                marketTimers.clear();
            }
            return;
        }
        boolean enableForAllMarkets = asihn_Settings.parallelBuildAllMarkets();
        List<MarketAPI> allMarkets = new ArrayList<>();
        for (LocationAPI location : Global.getSector().getAllLocations()) {
            List<MarketAPI> list = Misc.getMarketsInLocation(location);
            if (list != null) {
                allMarkets.addAll(list);
            }
        }

        // Markets no longer found in any location lose their timer, so the map stops holding them.
        marketTimers.keySet().removeIf(market -> !allMarkets.contains(market));

        for (MarketAPI market : allMarkets) {
            // Unless the all-markets setting is on, only player-owned markets are handled.
            if (!enableForAllMarkets && !market.isPlayerOwned()) {
                marketTimers.remove(market);
                continue;
            }
            ConstructionQueue queue = market.getConstructionQueue();
            List<ConstructionQueue.ConstructionQueueItem> items = queue.getItems();
            if (items == null || items.isEmpty()) {
                marketTimers.remove(market);
                continue;
            }
            // With equal minimum and maximum, the timer fires after exactly 3 seconds of advanced
            // time.
            IntervalUtil timer = marketTimers.computeIfAbsent(market, k -> new IntervalUtil(INTERVAL, INTERVAL));
            timer.advance(amount);
            if (timer.intervalElapsed()) {
                ConstructionQueue.ConstructionQueueItem first = items.get(0);
                // 删除排队项目
                queue.removeItem(first.id);
                // 添加完成设施
                market.addIndustry(first.id);
                // 开始建设
                market.getIndustry(first.id).startBuilding();
                // 如果还有下一个排队项目重置计时，否则删除条目
                if (market.getConstructionQueue().getItems().isEmpty()) {
                    marketTimers.remove(market);
                } else {
                    // A fresh timer restarts the full 3 second wait before the next queued item is
                    // started.
                    marketTimers.put(market, new IntervalUtil(INTERVAL, INTERVAL));
                }
            }
        }
    }

}
