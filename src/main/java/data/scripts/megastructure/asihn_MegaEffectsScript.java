/*
 * Per-frame campaign script that keeps megastructure markets in shape and runs their periodic
 * effects. advance turns the frame's seconds into game days, then on separate timers re-pins sizes
 * and adds missing submarkets, removes retired link industries from other player markets,
 * accumulates per-market AI-core roll timers, and charges monthly upkeep. A market counts as a
 * megastructure by the "$asihn_mega_market" memory flag, and its "$asihn_mega_kind" value selects
 * the spec through asihn_MegastructureLoader. The only state is three timers plus a roll map keyed
 * by market id; any exception is logged and the game continues.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import data.scripts.asihn_Settings;
import data.scripts.megastructure.industry.asihn_MegaIndustry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class asihn_MegaEffectsScript implements EveryFrameScript {
    /**
     * Both scan throttles count the raw frame amount from advance, not game days.
     */
    private static final float SIZE_PIN_INTERVAL = 5f; // 钉住规模级别的扫描节流
    private static final float CLEANUP_INTERVAL = 5f; // 存量链路清理的扫描节流
    /**
     * Used when the roll effect gives no positive rollDays.
     */
    private static final float ROLL_PERIOD_DAYS = 30f; // AI 核心掷骰的默认周期
    private static final float UPKEEP_PERIOD_DAYS = 30f; // 巨构每月扣费周期

    // AI 核心掷骰阈值
    private static final int THRESHOLD_ALPHA = 100;   // >100 出 alpha_core
    private static final int THRESHOLD_BETA = 75;   // >75  出 beta_core
    private static final int THRESHOLD_GAMMA = 50;   // >50  出 gamma_core
    // 巨构产业装配的 AI 核心给掷骰的加成
    private static final int BONUS_ALPHA = 15;  // 阿尔法核心：+15
    private static final int BONUS_BETA = 10;   // 贝塔核心：+10
    private static final int BONUS_GAMMA = 5;   // 伽马核心：+5

    private static final String AI_CORE_ALPHA = "alpha_core";
    private static final String AI_CORE_BETA = "beta_core";
    private static final String AI_CORE_GAMMA = "gamma_core";

    // 子市场 ID（掷出的 AI 核心落到玩家仓库）
    private static final String SUBMARKET_STORAGE = "storage";
    private static final String SUBMARKET_LOCAL_RESOURCES = "local_resources";

    /**
     * Seconds since the last size pin and submarket pass.
     */
    private float sizeTimer;
    private float cleanupTimer;
    /**
     * Game days since the last upkeep charge.
     */
    private float upkeepTimer;
    /**
     * Days accumulated toward the next roll per market id; entries are dropped once a market loses
     * the flag or the roll effect.
     */
    private final Map<String, Float> rollTimers = new HashMap<>();

    @Override
    public boolean isDone() {
        // Never finishes, so the script runs for as long as it stays registered.
        return false;
    }

    @Override
    public boolean runWhilePaused() {
        // While the game is paused no timer moves, so nothing is pinned, rolled or charged.
        return false;
    }

    @Override
    public void advance(float amount) {
        try {
            // Rolls and upkeep use game days; the scan throttles below use the raw amount.
            float days = Global.getSector().getClock().convertToDays(amount);

            // 钉住所有巨构殖民地的规模级别，并补挂缺失的子市场
            sizeTimer += amount;
            if (sizeTimer >= SIZE_PIN_INTERVAL) {
                sizeTimer = 0f;
                pinMegaSizes();
                ensureMegaSubmarkets();
            }

            // 清理旧版遗留的链路产业
            cleanupTimer += amount;
            if (cleanupTimer >= CLEANUP_INTERVAL) {
                cleanupTimer = 0f;
                cleanupLegacySystemLinks();
            }

            // 巨构 AI 核心掷骰
            advanceAiRolls(days);

            // 巨构每月维护费
            upkeepTimer += days;
            if (upkeepTimer >= UPKEEP_PERIOD_DAYS) {
                // Reset to zero instead of keeping the overshoot, so a frame that reaches 30.4
                // days drops the extra 0.4.
                upkeepTimer = 0f;
                chargeMegaUpkeep();
            }
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaEffectsScript.class).warn("巨构效果脚本异常（不影响游戏）", t);
        }
    }

    /** 把所有巨构殖民地的规模级别钉住。 */
    private void pinMegaSizes() {
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            if (m == null || m.getMemoryWithoutUpdate() == null) {
                continue;
            }
            if (m.getMemoryWithoutUpdate().getBoolean("$asihn_mega_market")) {
                asihn_Megastructure.pinSize(m);
            }
        }
    }

    /**
     * 给巨构市场补挂缺失的「玩家仓库」与「本地资源」子市场；新挂的玩家仓库随即解锁。
     */
    private void ensureMegaSubmarkets() {
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            if (m == null || m.getMemoryWithoutUpdate() == null) {
                continue;
            }
            if (!m.getMemoryWithoutUpdate().getBoolean("$asihn_mega_market")) {
                continue;
            }
            try {
                if (m.getSubmarket(SUBMARKET_STORAGE) == null) {
                    // Storage is unlocked right after it is added so the new hold can be used at
                    // once.
                    m.addSubmarket(SUBMARKET_STORAGE);
                    asihn_Megastructure.unlockStorage(m);
                    Global.getLogger(asihn_MegaEffectsScript.class).info("已为巨构市场补挂玩家仓库：" + m.getName());
                }
                if (m.getSubmarket(SUBMARKET_LOCAL_RESOURCES) == null) {
                    m.addSubmarket(SUBMARKET_LOCAL_RESOURCES);
                    Global.getLogger(asihn_MegaEffectsScript.class).info("已为巨构市场补挂本地资源：" + m.getName());
                }
            } catch (Throwable t) {
                Global.getLogger(asihn_MegaEffectsScript.class).warn("补挂巨构子市场失败（不影响游戏）：" + m.getName(), t);
            }
        }
    }

    /** 已退役的链路产业；在非巨构的玩家市场上存在即删。 */
    private static final String[] LEGACY_LINK_INDUSTRIES = new String[]{"asihn_coronal_link"};

    private void cleanupLegacySystemLinks() {
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            // Only player-owned markets are cleaned; megastructure markets keep these industries.
            if (m == null || !m.isPlayerOwned()) {
                continue;
            }
            // 巨构市场跳过
            if (m.getMemoryWithoutUpdate() != null
                    && m.getMemoryWithoutUpdate().getBoolean("$asihn_mega_market")) {
                continue;
            }
            for (String indId : LEGACY_LINK_INDUSTRIES) {
                if (!m.hasIndustry(indId)) {
                    continue;
                }
                try {
                    m.removeIndustry(indId, MarketAPI.MarketInteractionMode.REMOTE, true);
                    Global.getLogger(asihn_MegaEffectsScript.class).info(
                            "已移除退役的链路产业 " + indId + "：" + m.getName());
                } catch (Throwable t) {
                    Global.getLogger(asihn_MegaEffectsScript.class).warn(
                            "移除退役链路产业失败：" + m.getName() + " / " + indId, t);
                }
            }
        }
    }

    /** 推进所有巨构的 AI 核心掷骰计时；累计到周期后掷骰。 */
    private void advanceAiRolls(float days) {
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            if (m == null || m.getMemoryWithoutUpdate() == null) {
                continue;
            }
            if (!m.getMemoryWithoutUpdate().getBoolean("$asihn_mega_market")) {
                // Markets that lose the flag give up any partial roll progress.
                rollTimers.remove(m.getId());
                continue;
            }
            Object k = m.getMemoryWithoutUpdate().get("$asihn_mega_kind");
            // An unknown or missing kind gives a null spec, which is handled like a spec without
            // the roll effect.
            asihn_MegastructureSpec spec = (k == null) ? null : asihn_MegastructureLoader.get(String.valueOf(k));
            if (spec == null || !spec.hasEffect(asihn_MegastructureEffects.TYPE_MONTHLY_CORE_ROLL)) {
                rollTimers.remove(m.getId());
                continue;
            }
            // 周期取效果声明的 rollDays，缺省 30 天
            float rollPeriod = ROLL_PERIOD_DAYS;
            asihn_MegastructureSpec.Effect roll = spec.effect(asihn_MegastructureEffects.TYPE_MONTHLY_CORE_ROLL);
            if (roll != null && roll.rollDays > 0f) {
                rollPeriod = roll.rollDays;
            }
            Float cur = rollTimers.get(m.getId());
            float acc = (cur == null ? 0f : cur) + days;
            if (acc < rollPeriod) {
                rollTimers.put(m.getId(), acc);
                continue;
            }
            // The overshoot carries over: period 30 and 31.5 accumulated store 1.5 and roll once;
            // one frame triggers at most one roll per market, however many days pass.
            rollTimers.put(m.getId(), acc - rollPeriod);
            rollOnce(m, spec);
        }
    }

    /** 单次掷骰：原始 1..100 + 巨构产业 AI 核心加成（AI 训练改良再 +10）→ 与阈值比较出核心，产出落入玩家仓库。 */
    private void rollOnce(MarketAPI m, asihn_MegastructureSpec spec) {
        try {
            // Uniform integer from 1 to 100.
            int raw = 1 + (int) (Math.random() * 100);
            int bonus = coreBonus(m, spec);
            if (asihn_MegaIndustry.isAiTrainingImproved(m)) {
                bonus += 10;
            }
            // Worked case: raw 70 + beta bonus 10 + training 10 = 90, which beats 75 but not 100,
            // giving beta_core; the highest possible total is 100 + 15 + 10 = 125.
            int total = raw + bonus;

            String produced = null;
            if (total > THRESHOLD_ALPHA) {
                produced = AI_CORE_ALPHA;
            } else if (total > THRESHOLD_BETA) {
                produced = AI_CORE_BETA;
            } else if (total > THRESHOLD_GAMMA) {
                produced = AI_CORE_GAMMA;
            }

            // Without a storage submarket the roll still happens and is logged, but the core is
            // not stored anywhere.
            if (produced != null && m.getSubmarket(SUBMARKET_STORAGE) != null
                    && m.getSubmarket(SUBMARKET_STORAGE).getCargo() != null) {
                m.getSubmarket(SUBMARKET_STORAGE).getCargo().addCommodity(produced, 1f);
            }

            Global.getLogger(asihn_MegaEffectsScript.class).info(
                    spec.name + "掷骰（" + m.getName() + "）：原始 " + raw + " + 核心加成 " + bonus
                            + " = " + total + (produced == null ? " ⇒ 未产出核心" : " ⇒ 产出 " + produced));
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaEffectsScript.class).warn("AI 核心掷骰失败", t);
        }
    }

    /** 按巨构产业顺序，取首个装有 AI 核心的产业对应的掷骰加成。 */
    private static int coreBonus(MarketAPI m, asihn_MegastructureSpec spec) {
        try {
            // The order of spec.industries decides which core counts; missing industries and
            // industries without a core are skipped.
            for (String indId : spec.industries) {
                Industry ind = m.getIndustry(indId);
                if (ind == null) {
                    continue;
                }
                String core = ind.getAICoreId();
                if (AI_CORE_ALPHA.equals(core)) {
                    return BONUS_ALPHA;
                }
                if (AI_CORE_BETA.equals(core)) {
                    return BONUS_BETA;
                }
                if (AI_CORE_GAMMA.equals(core)) {
                    return BONUS_GAMMA;
                }
            }
            return 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * 巨构每月维护费：已建巨构数量 × 设置中的每座扣费。
     * 扣费来源：玩家舰队主货仓（余额不足时按实际可扣扣完，不留负数）。
     */
    private void chargeMegaUpkeep() {
        // Nothing is charged while the setting is off, the per-structure fee is not positive or no
        // megastructure is built.
        if (!asihn_Settings.megaUpkeepEnabled()) {
            return;
        }
        int perMonth = asihn_Settings.megaUpkeepCredits();
        if (perMonth <= 0) {
            return;
        }
        int count = asihn_Megastructure.builtCount();
        if (count <= 0) {
            return;
        }
        try {
            CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
            if (fleet == null || fleet.getCargo() == null) {
                return;
            }
            // Multiplying as long keeps a large fee times count from overflowing int.
            long want = (long) perMonth * count;
            // A negative balance counts as zero, so it is never pushed further down.
            long have = (long) Math.max(0, fleet.getCargo().getCredits().get());
            // Worked case: 3 built × 1000 = 3000 wanted, 1200 on hand, so 1200 is taken and the
            // balance ends at 0; only the fleet cargo is charged, never colony holds.
            long take = Math.min(want, have);
            if (take > 0) {
                fleet.getCargo().getCredits().subtract(take);
            }
            Global.getLogger(asihn_MegaEffectsScript.class).info(
                    "巨构每月扣费：" + count + " 座 × " + perMonth + " = " + want + " 信用点，实扣 " + take
                            + (take < want ? "（账户不足，未扣满）" : ""));
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaEffectsScript.class).warn("巨构每月扣费失败", t);
        }
    }

}
