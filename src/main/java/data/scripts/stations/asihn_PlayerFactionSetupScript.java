/*
 * Opens the player faction configuration dialog once, as soon as the player owns a market but the
 * player faction is still unconfigured. Both the constructor and advance end the script early when
 * setup is already done. Otherwise advance waits for the first player market, pauses the sector,
 * shows the dialog, and finishes after that single attempt.
 */
package data.scripts.stations;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.util.Misc;

/**
 * 玩家势力尚未设置、但已有玩家市场时，补弹一次玩家势力设置对话框。
 *
 * <p>只尝试一次：无论对话框是否打开、是否出错，尝试后即结束。</p>
 */
public class asihn_PlayerFactionSetupScript implements EveryFrameScript {

    private static final String MEM_FACTION_CONFIG_SHOWN = "$shownFactionConfigDialog";

    private boolean finished;

    public asihn_PlayerFactionSetupScript() {
        if (Misc.isPlayerFactionSetUp()) {
            finished = true;
        }
    }

    public boolean isDone() {
        return finished;
    }

    public boolean runWhilePaused() {
        return true;
    }

    public void advance(float amount) {
        if (finished) {
            return;
        }
        try {
            if (Misc.isPlayerFactionSetUp()) {
                finished = true;
                return;
            }
            // 还没有玩家市场时继续等待。
            if (Misc.getPlayerMarkets(true).isEmpty()) {
                return;
            }

            // Pausing happens even if the dialog then fails to open.
            Global.getSector().setPaused(true);
            boolean opened = Global.getSector().getCampaignUI().showPlayerFactionConfigDialog();
            if (opened) {
                // 在战役 memory 中记下已弹过该对话框。
                Global.getSector().getMemoryWithoutUpdate().set(MEM_FACTION_CONFIG_SHOWN, true);
                Global.getLogger(asihn_PlayerFactionSetupScript.class)
                        .info("首块殖民地由本 mod 的空间站建立：已补弹玩家势力设置对话框");
            }
            finished = true;
        } catch (Throwable t) {
            // A throw also ends the script, so a failing dialog is not retried every frame.
            finished = true;
            Global.getLogger(asihn_PlayerFactionSetupScript.class)
                    .error("弹出玩家势力设置对话框失败，已放弃（可稍后在殖民地界面手动设置势力名）", t);
        }
    }
}
