/*
 * Keeps per-market progress in one memory map from project id to elapsed days, and derives
 * completion from each project's effectAddMemory flags. getActiveProjects hands back the stored
 * map itself, so callers work on a live view. The mutating methods write the map back, which is
 * what stores a freshly created one.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 改造项目状态管理。
 *
 * Memory key：
 *  - {@code $asihn_active_projects}：Map<String projectId, Float elapsedDays>
 *  - 完成状态没有自己的 key，由项目 effectAddMemory 中的标记是否全部存在判定
 */
public class TerraformStateManager {

    private static final String KEY_ACTIVE = "$asihn_active_projects";

    /** 返回 memory 中的活跃项目表本身（不存在时返回新的空表）。 */
    @SuppressWarnings("unchecked")
    public static Map<String, Float> getActiveProjects(MarketAPI market) {
        // A null market gets a throwaway empty map; changes made to it go nowhere.
        if (market == null) return new HashMap<>();
        Object v = market.getMemoryWithoutUpdate().get(KEY_ACTIVE);
        if (v instanceof Map) {
            return (Map<String, Float>) v;
        }
        // A non-Map value also yields a fresh map, which is not stored until a start, advance or
        // finish writes it.
        return new HashMap<>();
    }

    public static boolean isActive(MarketAPI market, String projectId) {
        return getActiveProjects(market).containsKey(projectId);
    }

    public static float getElapsedDays(MarketAPI market, String projectId) {
        Float e = getActiveProjects(market).get(projectId);
        // Unstarted or finished projects read as 0 days.
        return e == null ? 0f : e;
    }

    /**
     * 项目的 effectAddMemory 标记全部存在即视为已完成。
     * 定义缺失或 effectAddMemory 为空时返回 false。
     */
    public static boolean isCompleted(MarketAPI market, String projectId) {
        if (market == null) return false;
        TerraformProjectDef def = TerraformProjectLoader.get(projectId);
        if (def == null) return false;
        if (def.effectAddMemory == null || def.effectAddMemory.isEmpty()) return false;
        for (String key : def.effectAddMemory) {
            // Example: markers [a, b] with a true and b unset, so the project is not completed.
            if (!market.getMemoryWithoutUpdate().getBoolean(key)) return false;
        }
        return true;
    }

    /** 开始项目：写入 memory，elapsedDays=0。 */
    public static void startProject(MarketAPI market, String projectId) {
        if (market == null || projectId == null) return;
        Map<String, Float> active = getActiveProjects(market);
        // Restarting an active project resets its elapsed days to 0.
        active.put(projectId, 0f);
        market.getMemoryWithoutUpdate().set(KEY_ACTIVE, active);
    }

    /** 累加进度（只对已开始的项目生效）。 */
    public static void advanceProgress(MarketAPI market, String projectId, float days) {
        if (market == null || projectId == null || days <= 0) return;
        Map<String, Float> active = getActiveProjects(market);
        Float cur = active.get(projectId);
        // Unstarted projects are ignored instead of being created with the given days.
        if (cur == null) return;
        active.put(projectId, cur + days);
        market.getMemoryWithoutUpdate().set(KEY_ACTIVE, active);
    }

    /** 完成项目：从活跃项目表中移除。 */
    public static void finishProject(MarketAPI market, String projectId) {
        if (market == null || projectId == null) return;
        Map<String, Float> active = getActiveProjects(market);
        // Removing an absent id still writes the map, which stores an empty map if none existed.
        active.remove(projectId);
        market.getMemoryWithoutUpdate().set(KEY_ACTIVE, active);
    }
}
