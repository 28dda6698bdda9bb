/*
 * Waits for the campaign UI to go idle, then opens the interaction dialog of a newly created
 * market's primary entity, once. advance polls interfaceIsFree every frame, even while the game is
 * paused, and retries on busy frames. It gives up after too many consecutive failures to read the
 * UI status. Once the dialog has been attempted, whether or not it succeeded, isDone turns true.
 */
package data.scripts.stations;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * 新建空间站后，待界面空闲时自动打开一次该市场主实体的交互界面。
 */
public class asihn_NewStationInteractionScript implements EveryFrameScript {

    /**
     * 连续读取界面状态失败达到此次数后放弃。
     */
    private static final int MAX_STATUS_FAILURES = 120;

    private final MarketAPI market;
    private boolean finished;
    /**
     * Counts only consecutive failures; any successful status read resets it to 0.
     */
    private int statusFailures;

    public asihn_NewStationInteractionScript(MarketAPI market) {
        this.market = market;
    }

    @Override
    public boolean isDone() {
        return finished;
    }

    @Override
    public boolean runWhilePaused() {
        return true;
    }

    @Override
    public void advance(float amount) {
        if (finished) {
            return;
        }
        // A market without a primary entity has nothing to open, so the script ends instead of
        // polling forever.
        if (market == null || market.getPrimaryEntity() == null) {
            finished = true;
            return;
        }

        boolean free;
        try {
            free = interfaceIsFree();
            statusFailures = 0;
        } catch (Throwable ex) {
            if (++statusFailures >= MAX_STATUS_FAILURES) {
                finished = true;
                Global.getLogger(asihn_NewStationInteractionScript.class)
                        .error("连续读不到界面状态，已放弃自动打开新站交互界面", ex);
            }
            return;
        }
        // 界面忙碌时本帧让开、下一帧再试。
        if (!free) {
            return;
        }

        try {
            Global.getSector().getCampaignUI().showInteractionDialog(market.getPrimaryEntity());
            Global.getLogger(asihn_NewStationInteractionScript.class)
                    .info("已自动打开新建空间站的交互界面：" + market.getName());
        } catch (Throwable t) {
            Global.getLogger(asihn_NewStationInteractionScript.class)
                    .error("自动打开新站交互界面失败（不影响站点本身）", t);
        }
        // Set after the attempt whether or not showing the dialog threw, so the dialog is never
        // opened twice.
        finished = true;
    }

    /**
     * 玩家势力已设置、没有对话框且没有打开核心界面标签时才算空闲。
     */
    private boolean interfaceIsFree() {
        if (!Misc.isPlayerFactionSetUp()) {
            return false;
        }
        if (Global.getSector().getCampaignUI().isShowingDialog()) {
            return false;
        }
        return Global.getSector().getCampaignUI().getCurrentCoreTab() == null;
    }
}
