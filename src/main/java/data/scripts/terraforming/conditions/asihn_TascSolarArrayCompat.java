/*
 * Reads the list of conditions that TASC's stellar reflector array suppresses, without a
 * compile-time dependency, so the solar array condition can suppress the same ones. Mod detection
 * is cached in a static field after the first call, while the list itself is fetched by reflection
 * on every call. Any failure yields an empty list and at most one logged warning while the class
 * stays loaded.
 */
package data.scripts.terraforming.conditions;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModSpecAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 轨道光照阵列对 TASC 压制清单的兼容：
 * 通过反射调用 boggled.campaign.econ.boggledTools.getStellarReflectorArraySuppressedConditions()
 * 读取 TASC 的清单（编译时不依赖 TASC），交给 asihn_SolarArray 一并抑制。
 */
public class asihn_TascSolarArrayCompat {

    /**
     * The private constructor leaves only the static members in use.
     */
    private asihn_TascSolarArrayCompat() {
    }

    private static final String TASC_ID = "Terraforming & Station Construction";
    private static final String TOOLS = "boggled.campaign.econ.boggledTools";

    /**
     * Null means detection has not run yet; the boxed type lets the cache tell "unset" apart from
     * false.
     */
    private static Boolean cachedEnabled;
    private static boolean warned;

    /** TASC 是否已启用。首次调用后缓存。 */
    public static boolean enabled() {
        if (cachedEnabled != null) return cachedEnabled;
        boolean on = false;
        try {
            // 先精确查找，找不到再扫已启用模组的 id，含 "Terraforming" 即视为启用。
            on = Global.getSettings().getModManager().isModEnabled(TASC_ID);
            if (!on) {
                for (Object modRaw : Global.getSettings().getModManager().getEnabledModsCopy()) {
                    if (!(modRaw instanceof ModSpecAPI)) continue;
                    String modId = ((ModSpecAPI) modRaw).getId();
                    if (modId != null && modId.contains("Terraforming")) {
                        on = true;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
            // Any failure during detection counts as not enabled, and that false result is cached
            // as well.
            on = false;
        }
        cachedEnabled = on;
        return on;
    }

    /**
     * 通过反射读取 TASC 的压制清单（去掉空值与空串）。
     * TASC 未启用或读取失败时返回空列表；失败只记一次日志。
     */
    public static List<String> suppressedConditions() {
        if (!enabled()) return Collections.emptyList();
        try {
            Class<?> tools = Class.forName(TOOLS);
            // getMethod finds only public methods, and invoke with a null receiver succeeds only
            // for a static one; anything else throws and goes to the warning path.
            Object list = tools.getMethod("getStellarReflectorArraySuppressedConditions").invoke(null);
            if (!(list instanceof List)) return Collections.emptyList();
            List<String> result = new ArrayList<String>();
            for (Object o : (List<?>) list) {
                if (o == null) continue;
                // Entries are turned into trimmed strings, so non-string elements pass as their
                // text and whitespace-only entries are dropped.
                String s = String.valueOf(o).trim();
                if (!s.isEmpty()) result.add(s);
            }
            return result;
        } catch (Throwable e) {
            warnOnce("读取 TASC 压制清单失败（只用自己的清单）", e);
            return Collections.emptyList();
        }
    }

    private static void warnOnce(String message, Throwable t) {
        if (warned) return;
        warned = true;
        Global.getLogger(asihn_TascSolarArrayCompat.class).warn(message + "（本条只报一次；不影响游戏）", t);
    }
}
