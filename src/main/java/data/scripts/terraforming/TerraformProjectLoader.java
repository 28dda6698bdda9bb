/*
 * Reads the project list lazily and serves it from a static map keyed by id. load parses each
 * entry with parseOne, drops entries with no id, then re-inserts them sorted by order, so getAll
 * iterates in order-field sequence. get and every other lookup go through getAll, so the first
 * access triggers the read; reload discards the cache and reads again.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从 data/config/asihn_terraform_projects.json 加载所有改造项目定义。
 *
 * 首次访问时加载进 Map<id, def> 并缓存；{@link #reload} 可重新读取。
 */
public class TerraformProjectLoader {

    private static final String JSON_PATH = "data/config/asihn_terraform_projects.json";
    private static final String MOD_ID = "asihn";

    /**
     * Null means not yet loaded; after any load attempt, even a failed one, it is non-null, so a
     * failure is not retried until reload.
     */
    private static Map<String, TerraformProjectDef> projects = null;

    /** 取全部项目定义（按 order 排序，首次调用时加载）。 */
    public static Map<String, TerraformProjectDef> getAll() {
        if (projects == null) load();
        return projects;
    }

    /** 取指定 ID 的项目定义（不存在返回 null）。 */
    public static TerraformProjectDef get(String id) {
        if (id == null) return null;
        return getAll().get(id);
    }

    /** 重新读 JSON。 */
    public static void reload() {
        projects = null;
        load();
    }

    private static void load() {
        Map<String, TerraformProjectDef> loaded = new LinkedHashMap<>();
        try {
            JSONObject root = Global.getSettings().loadJSON(JSON_PATH, MOD_ID);
            JSONArray arr = root.getJSONArray("projects");

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                TerraformProjectDef p = parseOne(obj);
                // An id that repeats overwrites the earlier definition but keeps the earlier
                // insertion slot.
                if (p.id == null || p.id.isEmpty()) continue; // 跳过 id 为空的项
                loaded.put(p.id, p);
            }

            // 按 order 字段稳定排序
            List<TerraformProjectDef> sorted = new ArrayList<>(loaded.values());
            // Collections.sort is stable, so equal order values keep file order; example: file
            // order A(20), B(10), C(10) sorts to B, C, A.
            Collections.sort(sorted, new Comparator<TerraformProjectDef>() {
                @Override public int compare(TerraformProjectDef a, TerraformProjectDef b) {
                    return Integer.compare(a.order, b.order);
                }
            });

            Map<String, TerraformProjectDef> ordered = new LinkedHashMap<>();
            for (TerraformProjectDef p : sorted) ordered.put(p.id, p);
            projects = ordered;

            Global.getLogger(TerraformProjectLoader.class).info(
                    "已加载 " + projects.size() + " 个地貌改造项目定义");
        } catch (Throwable t) {
            // 失败时保留已解析出的部分（未排序）
            projects = loaded;
            Global.getLogger(TerraformProjectLoader.class).error(
                    "加载 " + JSON_PATH + " 失败", t);
        }
    }

    private static TerraformProjectDef parseOne(JSONObject o) {
        TerraformProjectDef p = new TerraformProjectDef();
        p.id = o.optString("id", null);
        // The name falls back to the id when absent.
        p.name = o.optString("name", p.id);
        p.order = o.optInt("order", 100);
        p.section = o.optString("section", "");

        p.requiresBuilding = optStringOrNull(o, "requiresBuilding");
        p.requiresSameSystemBuilding = optStringOrNull(o, "requiresSameSystemBuilding");

        readStringList(o, "requiresBuildingAny", p.requiresBuildingAny);
        readStringList(o, "requiresSameSystemBuildingAny", p.requiresSameSystemBuildingAny);
        readStringList(o, "requiresMemory", p.requiresMemory);
        readStringList(o, "requiresConditions", p.requiresConditions);
        readStringList(o, "requiresConditionsAny", p.requiresConditionsAny);
        readStringList(o, "forbiddenMemory", p.forbiddenMemory);
        readStringList(o, "forbiddenConditions", p.forbiddenConditions);
        readStringList(o, "requiresOrbitingTag", p.requiresOrbitingTag);

        readStringList(o, "effectAddMemory", p.effectAddMemory);
        readStringList(o, "effectRemoveMemory", p.effectRemoveMemory);
        readStringList(o, "effectAddConditions", p.effectAddConditions);
        readStringList(o, "effectRemoveConditions", p.effectRemoveConditions);

        // A missing days value gives 30, matching the field default.
        p.days = (float) o.optDouble("days", 30d);
        return p;
    }

    /** 字段缺失、为空串或为字符串 "null"（JSON null 读出即如此）时返回 null。 */
    private static String optStringOrNull(JSONObject o, String key) {
        if (!o.has(key)) return null;
        String v = o.optString(key, null);
        if (v == null || v.isEmpty() || "null".equals(v)) return null;
        return v;
    }

    /** 把 JSON 数组（可能不存在或类型错）安全读进 List<String>，跳过 null / 空串元素。 */
    private static void readStringList(JSONObject o, String key, List<String> out) {
        if (!o.has(key)) return;
        // A key holding a non-array leaves the list unchanged instead of failing the whole load.
        JSONArray arr = o.optJSONArray(key);
        if (arr == null) return;
        for (int i = 0; i < arr.length(); i++) {
            // Numeric elements end up in their string form; only null or empty results are
            // dropped.
            String s = arr.optString(i, null);
            if (s != null && !s.isEmpty()) out.add(s);
        }
    }
}
