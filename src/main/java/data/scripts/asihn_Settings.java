/*
 * The mod's settings, read once from data/config/asihn_settings.json. Every key has its default
 * here, used when the key (or the whole file) is absent or unreadable.
 */
package data.scripts;

import com.fs.starfarer.api.Global;

import data.scripts.terraforming.TerraformProjectDef;

import org.json.JSONObject;

/** 模组设置：读取 data/config/asihn_settings.json，缺项用代码里的默认值。 */
public class asihn_Settings {

    private static final String PATH = "data/config/asihn_settings.json";
    private static final String MOD_ID = "asihn";

    /** Null until the first read; an empty object after a failed one, so it is not retried. */
    private static JSONObject root = null;

    private static JSONObject root() {
        if (root != null) return root;
        try {
            root = Global.getSettings().loadJSON(PATH, MOD_ID);
            Global.getLogger(asihn_Settings.class).info("已读取模组设置 " + PATH);
        } catch (Throwable t) {
            Global.getLogger(asihn_Settings.class).warn("读取 " + PATH + " 失败，全部使用默认值", t);
        }
        if (root == null) root = new JSONObject();
        return root;
    }

    /** 并行施工开关（默认开）。 */
    public static boolean parallelBuildEnabled() {
        return root().optBoolean("parallelBuildEnabled", true);
    }

    /** 并行施工是否也作用于非玩家市场（默认否）。 */
    public static boolean parallelBuildAllMarkets() {
        return root().optBoolean("parallelBuildAllMarkets", false);
    }

    /** 改造项目实际天数 = 项目天数 × projectDaysMult（默认 1）。 */
    public static float projectDays(TerraformProjectDef def) {
        if (def == null) return 0f;
        float mult = (float) root().optDouble("projectDaysMult", 1d);
        return Math.max(0f, def.days * mult);
    }

    /** 空间站扩建成本倍数的步长（默认 1.5）。 */
    public static float expansionStep() {
        return (float) root().optDouble("expansionStep", 1.5d);
    }

    /** 巨构每月维护费开关（默认开）。 */
    public static boolean megaUpkeepEnabled() {
        return root().optBoolean("megaUpkeepEnabled", true);
    }

    /** 每座巨构每月的维护费（默认 1000）。 */
    public static int megaUpkeepCredits() {
        return root().optInt("megaUpkeepCredits", 1000);
    }

    /**
     * megaCosts.&lt;megaId&gt;.&lt;key&gt; 覆盖巨构造价，限定在 0..max；没有覆盖时返回 defaultValue。
     */
    public static int megaCost(String megaId, String key, int defaultValue, int max) {
        JSONObject costs = root().optJSONObject("megaCosts");
        JSONObject one = (costs == null || megaId == null) ? null : costs.optJSONObject(megaId);
        if (one == null || key == null || !one.has(key)) return defaultValue;
        int v = one.optInt(key, defaultValue);
        return Math.max(0, Math.min(max, v));
    }

    /** megaDays.&lt;megaId&gt; 覆盖巨构施工天数（不小于 0）；没有覆盖时返回 defaultDays。 */
    public static float megaDays(String megaId, int defaultDays) {
        JSONObject days = root().optJSONObject("megaDays");
        if (days == null || megaId == null || !days.has(megaId)) return defaultDays;
        return Math.max(0f, (float) days.optDouble(megaId, defaultDays));
    }
}
