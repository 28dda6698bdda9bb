/*
 * Reads the megastructure list lazily from data/config/asihn_megastructures.json into a static map
 * keyed by id, sorted by order (file order breaks ties). An entry without an id, or one that fails
 * to parse, is skipped and logged; the others still load.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 从 data/config/asihn_megastructures.json 加载巨构定义，首次访问时加载并缓存。 */
public class asihn_MegastructureLoader {

    /**
     * Loaded through the settings API under this mod id.
     */
    private static final String JSON_PATH = "data/config/asihn_megastructures.json";
    private static final String MOD_ID = "asihn";

    /** null 表示尚未加载；加载失败后也非 null。 */
    private static Map<String, asihn_MegastructureSpec> specs = null;

    /** 按 id 取定义；不存在返回 null。 */
    public static asihn_MegastructureSpec get(String id) {
        // A null id returns null before any load is attempted.
        if (id == null) return null;
        return all().get(id);
    }

    /** 按 order 排好的全部定义（新列表）。 */
    public static List<asihn_MegastructureSpec> ordered() {
        // A copy, in the map's iteration order, which load set to the sorted order.
        return new ArrayList<asihn_MegastructureSpec>(all().values());
    }

    private static Map<String, asihn_MegastructureSpec> all() {
        // The first call loads. specs is non-null after any attempt, so a file that failed is not
        // read again.
        if (specs == null) load();
        return specs;
    }

    private static void load() {
        // Collects parsed entries. A duplicate id replaces the earlier entry, so the later one in
        // the file wins.
        Map<String, asihn_MegastructureSpec> loaded = new LinkedHashMap<>();
        try {
            JSONObject root = Global.getSettings().loadJSON(JSON_PATH, MOD_ID);
            // A missing or non-array "megastructures" key throws into the outer catch, which keeps
            // whatever was collected.
            JSONArray arr = root.getJSONArray("megastructures");
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // Each entry has its own try, so one bad entry is skipped without stopping the
                    // rest.
                    asihn_MegastructureSpec s = parseOne(arr.getJSONObject(i));
                    // parseOne defaults a missing id to an empty string, so this check catches
                    // both missing and empty ids.
                    if (s.id == null || s.id.isEmpty()) {
                        Global.getLogger(asihn_MegastructureLoader.class).warn("跳过没有 id 的巨构定义（第 " + i + " 项）");
                        continue;
                    }
                    loaded.put(s.id, s);
                } catch (Throwable t) {
                    Global.getLogger(asihn_MegastructureLoader.class).warn("跳过无法解析的巨构定义（第 " + i + " 项）", t);
                }
            }
            // Collections.sort 是稳定排序，order 相同时保持文件顺序
            List<asihn_MegastructureSpec> sorted = new ArrayList<>(loaded.values());
            // Ascending by order: orders 10, 100 (the default) and 5 come out as 5, 10, 100.
            Collections.sort(sorted, new Comparator<asihn_MegastructureSpec>() {
                @Override public int compare(asihn_MegastructureSpec a, asihn_MegastructureSpec b) {
                    return Integer.compare(a.order, b.order);
                }
            });
            Map<String, asihn_MegastructureSpec> ordered = new LinkedHashMap<>();
            for (asihn_MegastructureSpec s : sorted) ordered.put(s.id, s);
            specs = ordered;
            Global.getLogger(asihn_MegastructureLoader.class).info("已加载 " + specs.size() + " 个巨构定义");
        } catch (Throwable t) {
            // On failure, entries parsed before the error are kept in file order, unsorted.
            specs = loaded;
            Global.getLogger(asihn_MegastructureLoader.class).error("加载 " + JSON_PATH + " 失败", t);
        }
    }

    private static asihn_MegastructureSpec parseOne(JSONObject o) {
        asihn_MegastructureSpec s = new asihn_MegastructureSpec();
        s.id = o.optString("id", "");
        // The name falls back to the id.
        s.name = o.optString("name", s.id);
        // Missing keys keep the field initialisers of asihn_MegastructureSpec as defaults.
        s.order = o.optInt("order", s.order);
        s.site = o.optString("site", s.site);
        // Stays null when the key is absent.
        s.entity = o.optString("entity", null);
        s.orbit = o.optString("orbit", s.orbit);
        s.market = o.optBoolean("market", s.market);
        s.size = o.optInt("size", s.size);
        s.days = (float) o.optDouble("days", s.days);
        s.baseDays = (float) o.optDouble("baseDays", s.baseDays);
        // Missing cost keys count as 0.
        s.credits = o.optInt("credits", 0);
        s.metals = o.optInt("metals", 0);
        s.rare = o.optInt("rare", 0);
        s.machinery = o.optInt("machinery", 0);
        s.alpha = o.optInt("alpha", 0);
        s.omega = o.optInt("omega", 0);
        readStringList(o, "conditions", s.conditions);
        readStringList(o, "industries", s.industries);
        readStringList(o, "extraLines", s.extraLines);
        s.description = o.optString("description", s.description);
        s.starOrbitExtra = (float) o.optDouble("starOrbitExtra", s.starOrbitExtra);
        // Effect elements that are not objects are skipped. Missing effect fields are null, or 0
        // for numbers.
        JSONArray effects = o.optJSONArray("effects");
        if (effects != null) {
            for (int i = 0; i < effects.length(); i++) {
                JSONObject e = effects.optJSONObject(i);
                if (e == null) continue;
                asihn_MegastructureSpec.Effect x = new asihn_MegastructureSpec.Effect();
                x.type = e.optString("type", null);
                x.industry = e.optString("industry", null);
                x.stat = e.optString("stat", null);
                x.value = (float) e.optDouble("value", 0d);
                x.rollDays = (float) e.optDouble("rollDays", 0d);
                s.effects.add(x);
            }
        }
        return s;
    }

    /** 读字符串数组，跳过 null / 空串；键缺失或不是数组时不变。 */
    private static void readStringList(JSONObject o, String key, List<String> out) {
        JSONArray arr = o.optJSONArray(key);
        if (arr == null) return;
        for (int i = 0; i < arr.length(); i++) {
            // Missing or null elements come back as null and are skipped, along with empty
            // strings.
            String v = arr.optString(i, null);
            if (v != null && !v.isEmpty()) out.add(v);
        }
    }
}
