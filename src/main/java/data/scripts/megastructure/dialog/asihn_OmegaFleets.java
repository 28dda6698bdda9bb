/*
 * Builds enemy fleets and text previews from ship variants whose hull carries a chosen tag,
 * spending a point budget. variantsFor scans every variant once per mode and caches a sorted list.
 * build, previewMembers and preview each copy that list, shuffle it with a seed made only from
 * points and mode, and pick ships under one shared budget rule. The same budget and mode therefore
 * give the same order and picks across all three. build alone creates a fleet and places it beside
 * an anchor entity. Every public entry catches Throwable and returns null, an empty list or a
 * notice line instead of throwing.
 */
package data.scripts.megastructure.dialog;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Omega 舰队池：按船型标签枚举变体 ID，并按预算组建舰队或生成预览。
 */
public class asihn_OmegaFleets {

    private static final String OMEGA_FACTION = "omega";
    private static final String OMEGA_TAG = "omega";
    // Omega 模式下带大写标签 OMEGA 的船型同样算作 Omega 船型
    private static final String OMEGA_TAG_UPPER = "OMEGA";

    // 按船型 hasTag 枚举；数组下标即模式编号
    public static final int MODE_OMEGA  = 0;   // 标签 omega
    public static final int MODE_THREAT = 1;   // 标签 threat
    public static final int MODE_DWELLER = 2;  // 标签 dweller（深渊居民）
    /**
     * The index is the mode number; modes outside 0..2 fall back to index 0 here and in
     * MODE_NAMES.
     */
    private static final String[] MODE_TAGS  = { "omega", "threat", "dweller" };
    private static final String[] MODE_NAMES = { "Omega", "威胁", "深渊居民" };

    private static final String FLEET_NAME = "欧米伽 战斗单元";
    /**
     * Cost used when a variant's hull spec is missing or the lookup throws, including a null
     * variant.
     */
    private static final int DEFAULT_COST  = 15;

    /** 按模式缓存枚举出的船型变体 ID（进程内一次性） */
    private static final Map<Integer, List<String>> CACHED = new HashMap<>();

    private asihn_OmegaFleets() {}

    /** 枚举带 {@code omega}（或 {@code OMEGA}）标签的变体 ID */
    public static List<String> omegaVariants() {
        return variantsFor(MODE_OMEGA);
    }

    /** 模式中文名（供面板显示） */
    public static String modeName(int mode) {
        return (mode >= 0 && mode < MODE_NAMES.length) ? MODE_NAMES[mode] : MODE_NAMES[MODE_OMEGA];
    }

    /** 按指定船型 tag（omega/threat/dweller）枚举可用变体 ID */
    public static List<String> variantsFor(final int mode) {
        // The cache key is the raw mode, so an out-of-range mode gets its own entry even though it
        // scans the omega tag.
        final Integer key = mode;
        List<String> cached = CACHED.get(key);
        // The cached list itself is returned, so callers copy it before shuffling to leave the
        // cache order intact.
        if (cached != null) return cached;

        final String tag = MODE_TAGS[(mode >= 0 && mode < MODE_TAGS.length) ? mode : MODE_OMEGA];
        final List<String> out = new ArrayList<>();
        try {
            List<String> all = Global.getSettings().getAllVariantIds();
            for (String id : all) {
                try {
                    ShipVariantAPI v = Global.getSettings().getVariant(id);
                    if (v == null || v.getHullSpec() == null) continue;
                    // Omega 模式下带大写 OMEGA 标签的船型也算
                    boolean match = v.getHullSpec().hasTag(tag);
                    // Only mode 0 also accepts the uppercase tag; the other modes match their
                    // lowercase tag alone.
                    if (!match && MODE_OMEGA == mode) {
                        match = v.getHullSpec().hasTag(OMEGA_TAG_UPPER);
                    }
                    if (!match) continue;
                    // 跳过没有船体尺寸的船型
                    if (v.getHullSpec().getHullSize() == null) continue;
                    out.add(id);
                } catch (Throwable ignored) {}
            }
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaFleets.class).warn("枚举 " + tag + " 舰船失败", t);
        }
        // Sorting before caching fixes the order the seeded shuffle starts from; without it the
        // picks would follow whatever order getAllVariantIds returns.
        Collections.sort(out);   // 稳定顺序，使同一种子的打乱结果可复现
        // An empty result is cached too, so a failed scan is not retried in this process.
        CACHED.put(key, out);
        Global.getLogger(asihn_OmegaFleets.class)
              .info(tag + " 标签舰船变体：" + out.size() + " 个");
        return out;
    }

    /** 按预算组建 Omega 舰队，总成本大约等于 points */
    public static CampaignFleetAPI build(SectorEntityToken anchor, int points) {
        return build(anchor, points, MODE_OMEGA);
    }

    /**
     * 按预算 + 指定船型组建舰队，并放到 anchor 旁边。
     *
     * @param anchor 舰队要出现在其旁边的实体
     * @param points 预算（舰队点数）
     * @param mode   船型模式：MODE_OMEGA / MODE_THREAT / MODE_DWELLER
     * @return 已生成的舰队；池为空、未加入任何舰船或生成失败时返回 null
     */
    public static CampaignFleetAPI build(SectorEntityToken anchor, int points, int mode) {
        try {
            List<String> pool = variantsFor(mode);
            // An empty pool returns null before any fleet object is created.
            if (pool.isEmpty()) {
                Global.getLogger(asihn_OmegaFleets.class)
                      .warn("没有找到任何带 " + MODE_TAGS[mode] + " 标签的舰船变体");
                return null;
            }

            CampaignFleetAPI fleet = Global.getFactory()
                    .createEmptyFleet(OMEGA_FACTION, FLEET_NAME, true);
            if (fleet == null) return null;

            List<String> shuffled = new ArrayList<>(pool);
            Collections.shuffle(shuffled, rngFor(points, mode));

            int spent = 0;
            int added = 0;
            for (String variant : shuffled) {
                int cost = costOf(variant);
                // The first ship is always taken even if it alone overruns the budget; later ships
                // are skipped only if they would overrun it. With points 30 and shuffled costs 20,
                // 15, 8, the loop takes 20, skips 15 because the total would reach 35, then takes
                // 8 for a total of 28.
                if (added > 0 && spent + cost > points) continue;

                FleetMemberAPI m = Global.getFactory()
                        .createFleetMember(FleetMemberType.SHIP, variant);
                if (m == null) continue;
                fleet.getFleetData().addFleetMember(m);
                spent += cost;
                added++;
                // Stops once the budget is met or exceeded; otherwise it keeps scanning for
                // cheaper ships until the pool runs out.
                if (spent >= points) break;
            }

            // Null also covers the case where every member creation returned null, and the empty
            // fleet is then not placed.
            if (added == 0) return null;

            place(fleet, anchor);
            Global.getLogger(asihn_OmegaFleets.class).info(
                    "已生成 " + modeName(mode) + " 战斗舰队：" + added + " 艘 / 约 "
                    + spent + " 点（目标 " + points + " 点）");
            return fleet;
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaFleets.class).warn("组建 Omega 舰队失败", t);
            return null;
        }
    }

    // 用 points 和 mode 作种子，使同样的预算与模式得到一致的编成
    private static Random rngFor(int points) { return rngFor(points, MODE_OMEGA); }
    private static Random rngFor(int points, int mode) {
        // The seed depends only on points and mode, so build and both preview methods shuffle
        // identically for the same arguments.
        return new Random(points * 2654435761L + 17L + mode * 7919L);
    }

    /** 返回 {@link FleetMemberAPI} 版本的预览编成 */
    public static List<FleetMemberAPI> previewMembers(int points) { return previewMembers(points, MODE_OMEGA); }
    public static List<FleetMemberAPI> previewMembers(int points, int mode) {
        List<FleetMemberAPI> out = new ArrayList<>();
        try {
            List<String> pool = variantsFor(mode);
            // Returns an empty list rather than null when the pool is empty or on any error.
            if (pool.isEmpty()) return out;
            List<String> shuffled = new ArrayList<>(pool);
            Collections.shuffle(shuffled, rngFor(points, mode));
            int spent = 0, added = 0;
            for (String variant : shuffled) {
                int cost = costOf(variant);
                if (added > 0 && spent + cost > points) continue;
                FleetMemberAPI m = Global.getFactory()
                        .createFleetMember(FleetMemberType.SHIP, variant);
                if (m == null) continue;
                out.add(m);
                spent += cost; added++;
                if (spent >= points) break;
            }
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaFleets.class).warn("生成预览编成失败", t);
        }
        return out;
    }

    /** 预览列表行：首行为总数与点数，其余形如 "船名 ×数量：武器清单" */
    public static List<String> preview(int points) { return preview(points, MODE_OMEGA); }
    public static List<String> preview(int points, int mode) {
        List<String> lines = new ArrayList<>();
        try {
            List<String> pool = variantsFor(mode);
            if (pool.isEmpty()) {
                lines.add("（本喵的舰船目录读不出来喵）");
                return lines;
            }
            List<String> shuffled = new ArrayList<>(pool);
            Collections.shuffle(shuffled, rngFor(points, mode));
            // Both maps keep insertion order, so the lines follow the order in which ships were
            // picked.
            Map<String, Integer> tally = new LinkedHashMap<>();
            // Weapon text is stored per hull name and computed only the first time that name
            // appears.
            Map<String, String> weaponByName = new LinkedHashMap<>();
            int spent = 0, added = 0;
            for (String variant : shuffled) {
                int cost = costOf(variant);
                if (added > 0 && spent + cost > points) continue;
                // The variant ID stands in as the name if the hull name can't be read.
                String name = variant;
                try {
                    ShipVariantAPI v = Global.getSettings().getVariant(variant);
                    if (v != null && v.getHullSpec() != null
                            && v.getHullSpec().getHullName() != null) {
                        name = v.getHullSpec().getHullName();
                    }
                    // Variants that share a hull name show only the weapon list of the first one
                    // picked.
                    if (!weaponByName.containsKey(name)) {
                        weaponByName.put(name, weaponList(v));
                    }
                } catch (Throwable ignored) {}
                Integer prev = tally.get(name);
                tally.put(name, prev == null ? 1 : prev + 1);
                spent += cost; added++;
                if (spent >= points) break;
            }
            // Budget use mirrors build, but no fleet members are created here, so a variant whose
            // member creation fails in build is still counted.
            lines.add(added + " 艘 / 约 " + spent + " 点");
            for (Map.Entry<String, Integer> e : tally.entrySet()) {
                String w = weaponByName.get(e.getKey());
                lines.add(e.getKey() + " ×" + e.getValue()
                        + ((w != null && !w.isEmpty()) ? "：" + w : ""));
            }
        } catch (Throwable t) {
            lines.add("（预览失败喵）");
        }
        return lines;
    }

    /** 船型非内置武器清单（相同武器合并、× 数量）。失败返回空串。 */
    private static String weaponList(ShipVariantAPI v) {
        try {
            if (v == null) return "";
            Map<String, Integer> names = new LinkedHashMap<>();
            // Only non-built-in slots are listed; identical weapon names are merged into one
            // count.
            for (String slot : v.getNonBuiltInWeaponSlots()) {
                String wid = v.getWeaponId(slot);
                if (wid == null) continue;
                String name = wid;
                try {
                    WeaponSpecAPI spec = v.getWeaponSpec(slot);
                    if (spec != null && spec.getWeaponName() != null) name = spec.getWeaponName();
                } catch (Throwable ignored) {}
                Integer prev = names.get(name);
                names.put(name, prev == null ? 1 : prev + 1);
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Integer> e : names.entrySet()) {
                // Separates entries with the Chinese enumeration comma, giving output such as "A
                // ×2、B ×1".
                if (sb.length() > 0) sb.append("、");
                sb.append(e.getKey()).append(" ×").append(e.getValue());
            }
            return sb.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    private static int costOf(String variantId) {
        try {
            ShipVariantAPI v = Global.getSettings().getVariant(variantId);
            ShipHullSpecAPI hull = v.getHullSpec();
            if (hull == null) return DEFAULT_COST;
            // Floors the cost at 1 so that zero-cost hulls still move spending toward the budget
            // and the loop can end.
            return Math.max(1, hull.getFleetPoints());
        } catch (Throwable t) {
            return DEFAULT_COST;
        }
    }

    private static void place(CampaignFleetAPI fleet, SectorEntityToken anchor) {
        try {
            // With no anchor or location the fleet is returned but never added to any location.
            if (anchor == null || anchor.getContainingLocation() == null) return;
            anchor.getContainingLocation().addEntity(fleet);
            // Places the fleet 220 units to the +x side of the anchor with a random facing.
            fleet.setLocation(anchor.getLocation().x + 220f, anchor.getLocation().y);
            fleet.setFacing((float) (Math.random() * 360f));
        } catch (Throwable ignored) {}
    }
}
