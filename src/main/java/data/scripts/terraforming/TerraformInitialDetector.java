/*
 * Brings each player colony's terraforming memory into a consistent state, and can run repeatedly:
 * TerraformProgressScript calls detect on every player market each frame it advances. Every call
 * records the planet type once, sweeps conditions and orbital structures tied to inactive
 * buildings, and runs a one-time migration. Later steps either repair a colony flagged as already
 * habitable or do a one-time classification. All state lives in market memory under the keys
 * below, so the once-only steps depend on those flags persisting between calls.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import data.scripts.asihn_ConditionUtil;
import data.scripts.terraforming.industry.asihn_TerraformIndustry;

/**
 * 改造状态探测与修复：记录原始星球类型、清扫孤儿条件与轨道设施、补写改造链完成标记，
 * 并在首次探测时按最后完成的项目应用视觉。
 */
public class TerraformInitialDetector {

    /**
     * Set at the end of the first full pass of detect; it gates the classification and the initial
     * visual so they run once per market.
     */
    private static final String DETECTED_KEY = "$asihn_initial_detected";
    /**
     * Planet type id captured before anything here changes it; compared later to tell whether the
     * planet was retyped.
     */
    private static final String ORIGINAL_TYPE_KEY = "$asihn_original_type";
    // 首次探测时已带原版 habitable 的殖民地（"原版就宜居"）的标记。
    public static final String PREHABITABLE_KEY = "$asihn_prehabitable";
    /** 一次性迁移（restoreChainIfHabitable）已执行的标记。 */
    private static final String MIGRATED_KEY = "$asihn_migrated_2";
    /** 改造链各环节的完成标记（magnetize → derad → atmo → temp_extreme → water → atmo_norm →
     *  habitable）。迁移时给已宜居的半类地星球一次性补齐。 */
    private static final String[] CHAIN_DONE_KEYS = {
            "$asihn_magnetized", "$asihn_derad_done", "$asihn_atmo_done",
            "$asihn_temp_extreme_done", "$asihn_water_done", "$asihn_atmo_norm_done",
            "$asihn_habitable_done"
    };
    /** 改造链项目 ID；repairPrehabitable 据此清掉这些项目添加的条件。 */
    private static final String[] CHAIN_PROJECT_IDS = {
            "asihn_magnetize", "asihn_derad", "asihn_atmo", "asihn_temp_extreme",
            "asihn_water", "asihn_habitable"
    };

    /**
     * Runs detection for all colonies at once; non-player markets are skipped, and nothing runs
     * when no sector exists.
     */
    public static void detectAll() {
        if (Global.getSector() == null) return;
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            if (!m.isPlayerOwned()) continue;
            detect(m);
        }
    }

    public static void detect(MarketAPI market) {
        if (market == null) return;

        // 记录原始星球类型（每个 market 只记一次）
        if (market.getMemoryWithoutUpdate().get(ORIGINAL_TYPE_KEY) == null
                && market.getPlanetEntity() != null) {
            // Written only when the key is absent and the planet entity exists, so later type
            // changes never overwrite it. A market without a planet entity gets no original type,
            // and the later type comparisons are skipped.
            market.getMemoryWithoutUpdate().set(ORIGINAL_TYPE_KEY, market.getPlanetEntity().getTypeId());
        }

        // 孤儿清扫先于下面 prehabitable 的提前返回，对所有殖民地都跑
        sweepOrphanConditions(market);
        sweepOrphanOrbitals(market);

        // 一次性迁移：已宜居的半类地星球补齐改造链完成标记
        if (!market.getMemoryWithoutUpdate().getBoolean(MIGRATED_KEY)) {
            // The migrated flag is set right after, even if the migration found nothing to do, so
            // a colony that becomes habitable later is never back-filled by this path.
            restoreChainIfHabitable(market);
            market.getMemoryWithoutUpdate().set(MIGRATED_KEY, true);
        }

        // 原版就宜居：修复状态、补宜居相关条件后直接返回
        if (market.getMemoryWithoutUpdate().getBoolean(PREHABITABLE_KEY)) {
            // Repair and ensureHabitable run on every call for such colonies; the return skips the
            // derad shortcut and the one-time classification below.
            repairPrehabitable(market);
            TerraformVisualApplicator.ensureHabitable(market);
            return;
        }

        // 磁场已重建且没有辐射：辐射清除无事可做，直接记为完成
        if (market.getMemoryWithoutUpdate().getBoolean("$asihn_magnetized")
                && !market.hasCondition("irradiated")
                && !market.getMemoryWithoutUpdate().getBoolean("$asihn_derad_done")) {
            // Example: magnetized is true, there is no irradiated condition and the derad flag is
            // false, so the flag is set once; on later calls the last clause fails and the log
            // line is not repeated.
            mark(market, "$asihn_derad_done");
            Global.getLogger(TerraformInitialDetector.class).info(
                    "辐射清除无事可做（该殖民地没有辐射，且已完成磁场重建）：" + market.getName());
        }

        // 在 ensureHabitable 之前读取，记录的是探测时原本就有的 habitable
        boolean hasOriginalHabitable = market.hasCondition("habitable");

        TerraformVisualApplicator.ensureHabitable(market);

        // 以下判定每个殖民地只做一次
        if (market.getMemoryWithoutUpdate().getBoolean(DETECTED_KEY)) {
            return;
        }

        // Habitable present before ensureHabitable ran means the colony was habitable on its own;
        // it gets the prehabitable flag, so every later call takes the early-return branch above.
        if (hasOriginalHabitable) {
            market.getMemoryWithoutUpdate().set(PREHABITABLE_KEY, true);
            repairPrehabitable(market);
        } else {
            // 星球类型已与原始类型不同 → 视为水改造已完成
            String currentType = market.getPlanetEntity() == null
                    ? null : market.getPlanetEntity().getTypeId();
            Object originalType = market.getMemoryWithoutUpdate().get(ORIGINAL_TYPE_KEY);
            if (currentType != null && originalType != null
                    && !currentType.equals(String.valueOf(originalType))) {
                // Only the water flag is inferred from a type change; other chain flags are left
                // as they are.
                mark(market, "$asihn_water_done");
            }
        }

        // Set before the visual step, so the colony counts as detected even if applying the visual
        // throws.
        market.getMemoryWithoutUpdate().set(DETECTED_KEY, true);

        String lastDone = findLastCompletedProject(market);
        if (lastDone != null) {
            // Applies the visual of the furthest completed project; with none completed, no visual
            // is applied.
            TerraformVisualApplicator.apply(market, lastDone);
        }
    }

    /**
     * "原版就宜居"殖民地的状态修复：
     *  1. 星球类型与记录的原始类型不同时还原为原始类型；
     *  2. 清掉改造链项目添加的条件（原始类型本身宜居时保留 habitable）；
     *  3. 原始类型宜居却缺 habitable 时补回并标为已勘察。
     */
    private static void repairPrehabitable(MarketAPI market) {
        // Tracks whether any repair step altered the market, only to decide whether to log a
        // summary.
        boolean changed = false;

        Object originalTypeObj = market.getMemoryWithoutUpdate().get(ORIGINAL_TYPE_KEY);
        String originalType = originalTypeObj == null ? null : String.valueOf(originalTypeObj);
        String currentType = market.getPlanetEntity() == null ? null : market.getPlanetEntity().getTypeId();
        // Used only for the log line; the restore below re-reads the live type itself.
        boolean typeChanged = originalType != null && currentType != null
                && !currentType.equals(originalType);
        if (typeChanged) {
            Global.getLogger(TerraformInitialDetector.class).info(
                    "原版就宜居的殖民地类型被旧版改过，正在还原：" + market.getName() + " " + currentType + " → " + originalType);
        }
        if (market.getPlanetEntity() != null && originalType != null) {
            String liveType = market.getPlanetEntity().getTypeId();
            if (liveType != null && !liveType.equals(originalType)) {
                try {
                    // A failure here is logged and the condition cleanup below still runs.
                    market.getPlanetEntity().changeType(originalType, new java.util.Random());
                    changed = true;
                } catch (Throwable t) {
                    Global.getLogger(TerraformInitialDetector.class)
                            .warn("还原星球类型失败: " + market.getName() + " " + liveType + " → " + originalType, t);
                }
            }
        }

        // Decides from the recorded original type whether habitable is kept; with no recorded
        // type, null is passed.
        boolean impliesHabitable = TerraformVisualApplicator.impliesHabitable(originalType);
        for (String projectId : CHAIN_PROJECT_IDS) {
            TerraformProjectDef project = TerraformProjectLoader.get(projectId);
            // Projects missing from the loaded definitions are skipped, so their conditions stay
            // on the market.
            if (project == null || project.effectAddConditions == null) continue;
            for (String condId : project.effectAddConditions) {
                // 原始类型宜居时保留 habitable
                if (condId != null && market.hasCondition(condId)
                        && !("habitable".equals(condId) && impliesHabitable)) {
                    // Example: the original type implies habitable and the colony has habitable
                    // plus a condition added by asihn_atmo; the atmo condition is removed and
                    // habitable stays.
                    market.removeCondition(condId);
                    changed = true;
                }
            }
        }

        // Only colonies whose original type implies habitable get it back, also recorded as
        // surveyed; others keep whatever the removal loop left.
        if (impliesHabitable && !market.hasCondition("habitable")) {
            market.addCondition("habitable");
            asihn_ConditionUtil.markSurveyed(market, "habitable");
            changed = true;
        }

        if (changed) {
            Global.getLogger(TerraformInitialDetector.class).info(
                    "已修复「原版就宜居」的殖民地："
                            + market.getName()
                            + "（补回完成标记 / 还原被改掉的类型 / 保住并补回 habitable）");
        }
    }

    /**
     * 建筑 ID ↔ 该建筑挂上的条件 ID。建筑存在但未运转或仍在施工时清掉对应条件。
     */
    private static final String[][] BUILDING_CONDITIONS = {
            { "asihn_orbital_thermal", "solar_array" },
            { "asihn_core_heater", "asihn_core_heat_field" },
            { "asihn_equatorial_accelerator", "asihn_equatorial_accelerator" },
    };
    /** 记录每个清扫标签最近一次清扫时间的 memory key 前缀。 */
    private static final String SWEEP_LAST_KEY = "$asihn_sweep_last_";
    /** 同一标签两次清扫之间的最小间隔（按 clock timestamp 计）。 */
    private static final float SWEEP_QUIET_SECONDS = 30f;

    /**
     * True when the tag was swept less than SWEEP_QUIET_SECONDS ago. Example: the last sweep
     * stored 100 and the clock now reads 120, so 20 < 30 and the sweep is skipped. A missing or
     * non-Float value counts as never swept.
     */
    private static boolean recentlySwept(MarketAPI market, String tag) {
        Object last = market.getMemoryWithoutUpdate().get(SWEEP_LAST_KEY + tag);
        if (!(last instanceof Float)) return false;
        float now = Global.getSector().getClock().getTimestamp();
        return now - (Float) last < SWEEP_QUIET_SECONDS;
    }

    /**
     * Stores the current clock timestamp as a Float, the only type recentlySwept accepts.
     */
    private static void noteSwept(MarketAPI market, String tag) {
        market.getMemoryWithoutUpdate().set(SWEEP_LAST_KEY + tag,
                (float) Global.getSector().getClock().getTimestamp());
    }

    /**
     * Throttled per condition id, so a condition is removed at most once per quiet window even
     * though detect runs every frame.
     */
    private static void sweepOrphanConditions(MarketAPI market) {
        for (String[] pair : BUILDING_CONDITIONS) {
            String buildingId = pair[0];
            String conditionId = pair[1];
            if (!market.hasCondition(conditionId)) continue;
            Industry ind = market.getIndustry(buildingId);
            // 只处理建筑存在但未运转或仍在施工、且条件是建筑挂上的情况；建筑不存在或条件是星球原有时不动条件
            boolean buildingInactive = ind != null && (!ind.isFunctional() || ind.isBuilding())
                    && market.getMemoryWithoutUpdate().getBoolean(asihn_TerraformIndustry.MEM_ADDED_CONDITION + conditionId);
            // noteSwept follows only an actual removal, so the throttle never blocks a first
            // removal.
            if (buildingInactive && !recentlySwept(market, conditionId)) {
                asihn_TerraformIndustry.removeAddedCondition(market, conditionId);
                noteSwept(market, conditionId);
                Global.getLogger(TerraformInitialDetector.class).info(
                        "清扫孤儿条件：" + market.getName() + " 撤掉「" + conditionId
                                + "」（建筑 " + buildingId + " 不在或未运转）");
            }
        }
    }

    /**
     * 带 habitable 且类型为 asihn_semi_terran 的星球视为改造链已全部完成，补齐缺失的完成标记。
     */
    private static void restoreChainIfHabitable(MarketAPI market) {
        // Back-fills every chain flag, atmo_norm included, only when the colony has habitable and
        // its current planet type is asihn_semi_terran. Flags that are already set are left alone
        // and not logged.
        if (market == null || !market.hasCondition("habitable")) return;
        String currentType = market.getPlanetEntity() == null
                ? null : market.getPlanetEntity().getTypeId();
        if (!"asihn_semi_terran".equals(currentType)) return;
        for (String key : CHAIN_DONE_KEYS) {
            if (!market.getMemoryWithoutUpdate().getBoolean(key)) {
                market.getMemoryWithoutUpdate().set(key, true);
                Global.getLogger(TerraformInitialDetector.class).info(
                        "补回改造链完成标记（星球已宜居 ⇒ 链条效果本来就在）：" + market.getName() + " " + key);
            }
        }
    }

    /** 轨道设施所依附的建筑；建筑不存在、未运转或在施工时清掉轨道设施。 */
    private static final String ORBITAL_THERMAL_ID = "asihn_orbital_thermal";

    /**
     * Unlike the condition sweep, a missing building also triggers clearing here, as long as
     * orbital structures exist and the orbitals tag was not swept within the quiet window.
     */
    private static void sweepOrphanOrbitals(MarketAPI market) {
        Industry ind = market.getIndustry(ORBITAL_THERMAL_ID);
        if (ind != null && ind.isFunctional() && !ind.isBuilding()) return; // 建筑有效 → 轨道设施保留
        if (asihn_OrbitalStructures.count(market) == 0) return;  // 没有轨道设施 → 无可清
        if (recentlySwept(market, "orbitals")) return;
        asihn_OrbitalStructures.clear(market);
        noteSwept(market, "orbitals");
        Global.getLogger(TerraformInitialDetector.class).info(
                "清扫孤儿轨道设施：" + market.getName() + "（建筑 " + ORBITAL_THERMAL_ID + " 不在或未建成）");
    }

    /**
     * Example: if asihn_habitable's memory markers are incomplete but all of asihn_water's are
     * set, this returns asihn_water. Completion comes from TerraformStateManager.isCompleted, so a
     * project with no effectAddMemory never matches.
     */
    private static String findLastCompletedProject(MarketAPI market) {
        // 从最末项往前找，返回第一个"已完成"的项目
        String[] ordered = {
                "asihn_habitable",
                "asihn_water",
                "asihn_temp_extreme",
                "asihn_atmo",
                "asihn_derad",
                "asihn_magnetize"
        };
        for (String pid : ordered) {
            if (TerraformStateManager.isCompleted(market, pid)) {
                return pid;
            }
        }
        return null;
    }

    /**
     * Sets a memory flag to true without touching the active project table.
     */
    private static void mark(MarketAPI market, String key) {
        market.getMemoryWithoutUpdate().set(key, true);
    }
}
