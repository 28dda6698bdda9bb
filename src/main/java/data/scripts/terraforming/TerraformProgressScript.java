/*
 * Drives terraforming on each unpaused campaign frame. It converts frame time to days, runs
 * TerraformInitialDetector.detect and survey marking on every player colony, then adds those days
 * to each active project's elapsed time. Projects that reach their length are applied through
 * TerraformEffectApplicator, removed with TerraformStateManager.finishProject and announced. The
 * script never finishes and does not run while paused.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.asihn_ConditionUtil;
import data.scripts.asihn_Settings;
import data.scripts.terraforming.ui.TerraformIntel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 进度递推：每帧先对玩家殖民地跑探测与勘察标记，再累加活跃项目的已用天数，
 * 到期后调 TerraformEffectApplicator.apply、结束项目并发出完成消息。
 */
public class TerraformProgressScript implements EveryFrameScript {

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean runWhilePaused() {
        return false;
    }

    @Override
    public void advance(float amount) {
        if (Global.getSector() == null || Global.getSector().isPaused()) return;

        float days = Global.getSector().getClock().convertToDays(amount);
        // A zero-length frame returns before any detection or survey work.
        if (days <= 0) return;

        List<MarketAPI> ours = new ArrayList<>();
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            if (m.isPlayerOwned()) ours.add(m);
        }
        // Intel 在判空之前创建，没有殖民地时也会建立
        TerraformIntel.createIfNeeded();
        if (ours.isEmpty()) return;

        // Detection runs for every colony before any project advances in this frame.
        for (MarketAPI m : ours) {
            TerraformInitialDetector.detect(m);
            asihn_ConditionUtil.markAllOursSurveyed(m);
        }

        for (MarketAPI market : ours) {
            Map<String, Float> activeProjects =
                    TerraformStateManager.getActiveProjects(market);
            if (activeProjects.isEmpty()) continue;

            List<String> toComplete = new ArrayList<>();
            for (Map.Entry<String, Float> entry : activeProjects.entrySet()) {
                String projectId = entry.getKey();
                TerraformProjectDef def = TerraformProjectLoader.get(projectId);
                if (def == null) {
                    // 项目定义已不存在（被删 / ID 改了）→ 清理掉
                    toComplete.add(projectId);
                    continue;
                }

                // Example: 29.5 elapsed days plus a 0.7-day frame gives 30.2; with a projectDays
                // threshold of 30 the project is queued, otherwise the map entry is updated in
                // place.
                float newElapsed = entry.getValue() + days;
                if (newElapsed >= asihn_Settings.projectDays(def)) {
                    toComplete.add(projectId);
                } else {
                    entry.setValue(newElapsed);
                }
            }

            // 把累加后的进度写回 memory
            market.getMemoryWithoutUpdate().set(
                    "$asihn_active_projects", activeProjects
            );

            // Completion runs after the iteration, so finishProject can remove entries without
            // disturbing the loop. apply is still called for an id with no definition, and the
            // message then uses the id as the name.
            for (String projectId : toComplete) {
                TerraformProjectDef def = TerraformProjectLoader.get(projectId);
                TerraformEffectApplicator.apply(market, projectId);
                TerraformStateManager.finishProject(market, projectId);
                notifyCompletion(market, def, projectId);
            }
        }
    }

    /**
     * 在战役界面弹出项目完成消息（定义缺失时用项目 ID 作名字）；任何异常只记日志。
     */
    private static void notifyCompletion(MarketAPI market, TerraformProjectDef def, String projectId) {
        try {
            String name = def != null ? def.name : projectId;
            String marketName = market != null ? market.getName() : "";
            String msg = (marketName != null && !marketName.isEmpty())
                    ? "改造项目完成：" + name + "（" + marketName + "）"
                    : "改造项目完成：" + name;
            // Uses the faction's base UI color when the market has a faction, otherwise the
            // highlight color.
            Color color = Misc.getHighlightColor();
            if (market != null && market.getFaction() != null) {
                color = market.getFaction().getBaseUIColor();
            }
            Global.getSector().getCampaignUI().addMessage(msg, color);
        } catch (Throwable t) {
            Global.getLogger(TerraformProgressScript.class)
                    .warn("完成消息弹出失败（不影响游戏）", t);
        }
    }
}
