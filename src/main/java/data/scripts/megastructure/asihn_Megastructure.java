/*
 * Checks whether a megastructure can be started in the player's current star system, charges its
 * price from the pooled cargo sources, and places the entity in orbit around the star or on a
 * stable location. Instant builds also get their owned market at once. Megastructures with a
 * construction period take two stages: build or the start*Base methods charge only the fixed base
 * price and place a placeholder site, payRemainder later collects the rest, and completeSite swaps
 * the site for the real entity. Later lookups recognise megastructures by the memory keys defined
 * here (kind, original stable point, mega-market flag), so spawn and createMegaMarket must keep
 * setting them. The global built counter and the per-system stable-point counters live in sector
 * memory.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.asihn_ConditionUtil;
import data.scripts.asihn_Settings;
import data.scripts.stations.asihn_NewStationInteractionScript;
import data.scripts.stations.asihn_PlayerFactionSetupScript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 巨构：可建判定、扣费、施工点/实体生成与建成市场。
 */
public class asihn_Megastructure {

    /**
     * createMegaMarket sets this to true in market memory, and builtCount falls back to counting
     * the markets that carry it.
     */
    public static final String MEM_MEGA_MARKET = "$asihn_mega_market";
    /**
     * spawn writes this to the new entity's memory and createMegaMarket writes it to the market's
     * memory. shuntInSystem looks for the value "shunt", and nonMegaPlayerColony skips any market
     * that has this key at all.
     */
    public static final String MEM_MEGA_KIND   = "$asihn_mega_kind";
    /** 施工点占位实体类型。 */
    public static final String SITE_ENTITY = "asihn_mega_site";
    public static final String BASE_ENTITY = "asihn_mega_base";

    /* 基底的固定费用：信用点、金属、稀有金属。 */
    public static final int BASE_CREDITS = 1000000;
    /**
     * chargeBase deducts these three when a site is placed, and payRemainder subtracts them
     * through remainder. Changing them moves cost between the two payments without changing the
     * total.
     */
    public static final int BASE_METALS = 2500;
    public static final int BASE_RARE = 2000;

    /** 稳定点已被巨构占用的标记。 */
    public static final String MEM_STABLE_USED = "$asihn_mega_stable_used";
    /** 实体 memory 中指回其所占稳定点的 key，用于判别稳定点是否已被其他设施占用。 */
    public static final String MEM_ORIGINAL_STABLE = "$originalStableLocation";
    /** 全局已建巨构数。 */
    public static final String MEM_BUILT_COUNT = "$asihn_mega_built_count";
    /** 巨构市场条件 id。 */
    public static final String CONDITION_MEGA = "asihn_mega_construction";

    /** 绕恒星轨道半径相对恒星半径的倍率。 */
    private static final float STAR_ORBIT_MULT  = 1.15f;
    /** 绕恒星轨道在恒星半径之外的额外距离。 */
    private static final float STAR_ORBIT_EXTRA  = 40f;
    /** 每个星系已引导出稳定点次数的 memory key 前缀（后接星系 id）。 */
    public static final String SP_COUNT_PREFIX = "$asihn_sp_made_";

    /** 总额减去已付部分，下限 0。 */
    public static int remainder(int total, int base) { int r = total - base; return r > 0 ? r : 0; }

    /**
     * Static helpers only, so no instances are made.
     */
    private asihn_Megastructure() {}

    /**
     * Returns null for an unknown id, which is why nearly every method below checks the spec
     * before using it.
     */
    public static asihn_MegastructureSpec spec(String id) {
        return asihn_MegastructureLoader.get(id);
    }

    /**
     * An immutable price bundle. The core fields describe an either-or requirement: coreCount of
     * coreId, or altCoreCount of altCoreId.
     */
    public static final class Cost {
        public final int credits;
        public final int metals;
        public final int rareMetals;
        public final int machinery;
        public final String coreId;
        public final int coreCount;
        /** 替代核心（任一即可，可为 null）；没有 omega 需求时为 null。 */
        public final String altCoreId;
        public final int altCoreCount;

        /**
         * Package-private, so outside code gets costs only through defaultCostFor and costFor.
         */
        Cost(int credits, int metals, int rareMetals, int machinery,
             String coreId, int coreCount, String altCoreId, int altCoreCount) {
            this.credits = credits;
            this.metals = metals;
            this.rareMetals = rareMetals;
            this.machinery = machinery;
            this.coreId = coreId; this.coreCount = coreCount;
            this.altCoreId = altCoreId; this.altCoreCount = altCoreCount;
        }
    }

    /** spec 中的缺省成本；找不到 spec 时为全零。 */
    public static Cost defaultCostFor(String id) {
        asihn_MegastructureSpec s = spec(id);
        // With no spec the primary core count is zero, and checkCosts treats a zero count as
        // already met.
        if (s == null) return new Cost(0, 0, 0, 0, "alpha_core", 0, null, 0);
        // The alternative core is set only when the spec's omega count is positive. Otherwise
        // altCoreId is null and every later core check ignores the alternative.
        return new Cost(s.credits, s.metals, s.rare, s.machinery,
                "alpha_core", s.alpha, s.omega > 0 ? "omega_core" : null, s.omega);
    }

    /** 实际成本：以缺省成本为默认值，经 asihn_Settings 按 (id, key) 覆盖并限定上限。 */
    public static Cost costFor(String id) {
        Cost d = defaultCostFor(id);
        // The omega setting is read only when an alternative core exists, so a spec without omega
        // keeps altCoreCount at zero whatever the settings hold.
        return new Cost(
                asihn_Settings.megaCost(id, "credits",  d.credits,     100000000),
                asihn_Settings.megaCost(id, "metals",   d.metals,         1000000),
                asihn_Settings.megaCost(id, "rare",     d.rareMetals,     1000000),
                asihn_Settings.megaCost(id, "machinery", d.machinery,     1000000),
                d.coreId,
                asihn_Settings.megaCost(id, "alpha",    d.coreCount,          100),
                d.altCoreId,
                d.altCoreId == null ? 0 : asihn_Settings.megaCost(id, "omega", d.altCoreCount, 100));
    }

    /** 按 id 取显示名。 */
    public static String displayName(String id) {
        asihn_MegastructureSpec s = spec(id);
        // Falls back to the raw id, so menus still show something for an unknown id.
        return s == null ? id : s.name;
    }

    /** 按 id 判定建在稳定点（true）还是恒星（false）。 */
    public static boolean needsStablePoint(String id) {
        asihn_MegastructureSpec s = spec(id);
        // An unknown id reports false and would take the star branch, but getBlockingReason
        // rejects unknown ids before that.
        return s != null && s.needsStablePoint();
    }

    /** 巨构市场的默认规模。 */
    public static int megaSize() { return data.scripts.megastructure.conditions.asihn_MegaConstruction.defaultSize(); }

    /** 把巨构市场规模固定在占位值。 */
    public static void pinSize(MarketAPI market) { data.scripts.megastructure.conditions.asihn_MegaConstruction.pinSize(market); }

    /** 已建巨构数：优先读 MEM_BUILT_COUNT，没有时统计带 MEM_MEGA_MARKET 标记的市场。 */
    public static int builtCount() {
        // Prefers the stored counter, which build and completeSite keep current. The market scan
        // below runs only when no numeric value is stored.
        try {
            Object n = Global.getSector().getMemoryWithoutUpdate().get(MEM_BUILT_COUNT);
            if (n instanceof Number) return ((Number) n).intValue();
        } catch (Throwable ignored) {}
        int c = 0;
        try {
            for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
                if (m != null && m.getMemoryWithoutUpdate() != null
                        && m.getMemoryWithoutUpdate().getBoolean(MEM_MEGA_MARKET)) c++;
            }
        } catch (Throwable ignored) {}
        return c;
    }

    /** 列出该星系中尚未被占用的稳定点。 */
    public static List<SectorEntityToken> freeStablePoints(StarSystemAPI sys) {
        List<SectorEntityToken> out = new ArrayList<SectorEntityToken>();
        // Always returns a fresh mutable list, never null, so sortedFreeStablePoints can sort it
        // in place.
        if (sys == null) return out;
        try {
            List<SectorEntityToken> sl = sys.getEntitiesWithTag(Tags.STABLE_LOCATION);
            if (sl == null) return out;
            for (SectorEntityToken t : sl) {
                if (t == null) continue;
                // A point is skipped if it carries the used flag, or if another entity points back
                // at it through MEM_ORIGINAL_STABLE.
                if (t.getMemoryWithoutUpdate() != null
                        && t.getMemoryWithoutUpdate().getBoolean(MEM_STABLE_USED)) continue;
                if (isOccupiedByVanilla(sys, t)) continue;
                out.add(t);
            }
        } catch (Throwable t) {
            // A failure is logged, and whatever points were collected before it are still
            // returned.
            Global.getLogger(asihn_Megastructure.class).warn("枚举稳定点失败", t);
        }
        return out;
    }

    /** 星系内是否有其他实体经 MEM_ORIGINAL_STABLE 指向该稳定点（即已被占用）。 */
    private static boolean isOccupiedByVanilla(StarSystemAPI sys, SectorEntityToken stable) {
        // Scans every entity in the system. Any exception counts as not occupied.
        try {
            for (SectorEntityToken e : sys.getAllEntities()) {
                if (e == null || e == stable) continue;
                if (e.getMemoryWithoutUpdate() == null) continue;
                // Compares object identity, so only an entity whose memory holds this exact token
                // counts. spawn stores that token when it places an entity on a stable point.
                if (e.getMemoryWithoutUpdate().get(MEM_ORIGINAL_STABLE) == stable) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /** 返回该星系中已存在的分流器；没有则 null。 */
    public static SectorEntityToken shuntInSystem(StarSystemAPI sys) {
        if (sys == null) return null;
        try {
            for (SectorEntityToken e : sys.getAllEntities()) {
                if (e == null || e.getMemoryWithoutUpdate() == null) continue;
                Object k = e.getMemoryWithoutUpdate().get(MEM_MEGA_KIND);
                // String.valueOf turns a missing kind into "null", which never matches, so
                // entities without a kind are ignored. The first match is returned.
                if ("shunt".equals(String.valueOf(k))) return e;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /** 分流器每星系一座：星系中已有分流器（含已选定分流器的施工点）时返回原因，否则 null。 */
    public static String shuntBlockingReason(String id, StarSystemAPI sys) {
        return "shunt".equals(id) && shuntInSystem(sys) != null ? "本星系已有一座星冕分流器(低效)" : null;
    }

    /**
     * 本类型在当前星系的阻止原因；null 表示可开工。
     */
    public static String getBlockingReason(String id, SectorEntityToken stableEntity) {
        // Checks run from cheap to expensive and return the first failure. The cost check comes
        // last because it reads every cargo source.
        asihn_MegastructureSpec ms = spec(id);
        if (ms == null) return "未知的巨构：" + id;
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player == null) return "没有舰队";
        StarSystemAPI sys = player.getStarSystem();
        if (sys == null)                                    return "必须在星系内建造";
        if (sys.hasTag(Tags.SYSTEM_ABYSSAL))               return "深渊星系无法建造";
        // Markets made by createMegaMarket carry MEM_MEGA_KIND, so they never satisfy this colony
        // requirement.
        if (nonMegaPlayerColony(sys) == null)               return "本星系需要一座玩家殖民地（非巨构）才能开工";
        // 每个星系只能有一座分流器。
        String shunt = shuntBlockingReason(id, sys);
        if (shunt != null)                                  return shunt;
        // Stable-point megastructures test the chosen token with the same three checks used by
        // startStableBase and getBaseBlockingReason. Star megastructures only need a star to
        // orbit.
        if (ms.needsStablePoint()) {
            if (stableEntity == null)                      return "必须选择一个空余的稳定点";
            if (!stableEntity.hasTag(Tags.STABLE_LOCATION)) return "目标不是稳定点";
            if (stableEntity.getMemoryWithoutUpdate() != null
                    && stableEntity.getMemoryWithoutUpdate().getBoolean(MEM_STABLE_USED))
                                                            return "该稳定点已被占用";
            if (isOccupiedByVanilla(sys, stableEntity))    return "该稳定点已被其他设施占用";
        } else if (sys.getStar() == null) {
            // 恒星分支：没有恒星就无处环绕。
            return "该星系没有恒星，无法环绕建造";
        }
        return checkCosts(asihn_MegaCostSources.all(), id);
    }

    /**
     * 检查背包与殖民地仓库合并后的材料是否足够；需要施工期的巨构只检查基底费用。
     */
    private static String checkCosts(List<CargoAPI> sources, String id) {
        if (sources == null || sources.isEmpty()) return "无法读取货舱";
        Cost c = costFor(id);
        // A megastructure with a construction period is charged only the base price when work
        // starts, so only that price is checked here. The full list is checked later by
        // payRemainder.
        if (asihn_Megastructure.spec(id) != null && effectiveDays(asihn_Megastructure.spec(id)) > 0f)
            return checkBaseCosts(sources);
        if (asihn_MegaCostSources.credits(sources) < c.credits)
            return "信用点不足（需要 " + c.credits + "；背包与殖民地仓库合并计算）";
        if (asihn_MegaCostSources.qty(sources, Commodities.METALS) < c.metals)
            return "金属不足（需要 " + c.metals + "；背包与殖民地仓库合并计算）";
        if (asihn_MegaCostSources.qty(sources, Commodities.RARE_METALS) < c.rareMetals)
            return "稀有金属不足（需要 " + c.rareMetals + "；背包与殖民地仓库合并计算）";
        if (asihn_MegaCostSources.qty(sources, Commodities.HEAVY_MACHINERY) < c.machinery)
            return "重型机械不足（需要 " + c.machinery + "；背包与殖民地仓库合并计算）";
        // 核心：主核满足或替代核满足即可。
        boolean primOk = c.coreCount <= 0 || asihn_MegaCostSources.qty(sources, c.coreId) >= c.coreCount;
        boolean altOk  = c.altCoreId != null && c.altCoreCount > 0
                && asihn_MegaCostSources.qty(sources, c.altCoreId) >= c.altCoreCount;
        if (primOk || altOk) return null;
        // The error wording depends on whether an alternative core is configured.
        if (c.altCoreId == null || c.altCoreCount <= 0)
            return coreName(c.coreId) + "不足（需要 " + c.coreCount + "）";
        return coreName(c.coreId) + " 或 " + coreName(c.altCoreId)
                + " 不足（需要 " + c.coreCount + " 个 " + coreName(c.coreId)
                + "，或 " + c.altCoreCount + " 个 " + coreName(c.altCoreId) + "）";
    }

    private static String coreName(String id) {
        // Any failure to resolve the commodity falls back to showing the raw id.
        try { return Global.getSettings().getCommoditySpec(id).getName(); }
        catch (Throwable t) { return id; }
    }

    private static int qty(CargoAPI c, String id) {
        if (c == null || id == null) return 0;
        return (int) c.getQuantity(CargoAPI.CargoItemType.RESOURCES, id);
    }

    /**
     * 开工：先扣费；需要施工期的巨构先放施工点并开始施工，否则直接生成实体并建成。
     */
    public static boolean build(String id, SectorEntityToken stableEntity) {
        asihn_MegastructureSpec s = spec(id);
        if (s == null) return false;
        CampaignFleetAPI f = Global.getSector().getPlayerFleet();
        if (f == null || f.getCargo() == null) return false;
        StarSystemAPI sys = f.getStarSystem();
        if (sys == null) return false;

        // build does no cost check of its own; getBlockingReason is where costs are checked. One
        // source list is read and then used for charging.
        List<CargoAPI> sources = asihn_MegaCostSources.all();
        // charge picks base-only or full price with the same effectiveDays test as the branch
        // below.
        charge(sources, id);
        if (s != null && effectiveDays(s) > 0f) {
            // 施工期巨构：先放施工点占位实体。
            asihn_MegastructureSpec siteSpec = withEntity(s, SITE_ENTITY);
            SectorEntityToken site = s.needsStablePoint()
                    ? spawnAtStable(sys, f, stableEntity, siteSpec)
                    : spawnAroundStar(sys, f, siteSpec);
            if (site == null) return false;
            // Passes the spec, site and host colony to asihn_MegaConstruction. completeSite is the
            // matching finish step.
            asihn_MegaConstruction.start(s, sys, site, nonMegaPlayerColony(sys));
            Global.getSoundPlayer().playUISound("ui_build_industry", 1f, 1f);
            Global.getLogger(asihn_Megastructure.class).info(
                    "巨构开工：" + s.name + "（施工点已就位，先建基底 "
                            + (int) s.baseDays + " 天）");
            return true;
        }

        // 无施工期：直接建成。
        SectorEntityToken e = s.needsStablePoint()
                ? spawnAtStable(sys, f, stableEntity, s)
                : spawnAroundStar(sys, f, s);
        if (e == null) return false;

        try {
            // The new count is read through builtCount, so when no counter is stored it starts
            // from the market scan. Errors are swallowed so counting cannot undo a finished build.
            int n = builtCount();
            Global.getSector().getMemoryWithoutUpdate().set(MEM_BUILT_COUNT, n + 1);
        } catch (Throwable ignored) {}

        // Only specs with market set get a colony, but entity effects are applied either way.
        if (s.market) createMegaMarket(e, s);
        asihn_MegastructureEffects.applyEntityEffects(s, e);

        Global.getSoundPlayer().playUISound("ui_build_industry", 1f, 1f);
        Global.getLogger(asihn_Megastructure.class).info(
                "已建造巨构：" + s.name + "（" + s.id + "，" + sys.getName() + "）");
        return true;
    }

    /** 扣费：施工期巨构只扣基底费用，其余扣 {@link #costFor} 的全额。 */
    private static void charge(List<CargoAPI> sources, String id) {
        asihn_MegastructureSpec s = spec(id);
        if (s != null && effectiveDays(s) > 0f) {
            chargeBase(sources);
            return;
        }
        // Instant builds pay the full costFor price in one step.
        Cost c = costFor(id);
        if (c.credits > 0) asihn_MegaCostSources.deductCredits(sources, c.credits);
        asihn_MegaCostSources.deduct(sources, Commodities.METALS, c.metals);
        asihn_MegaCostSources.deduct(sources, Commodities.RARE_METALS, c.rareMetals);
        asihn_MegaCostSources.deduct(sources, Commodities.HEAVY_MACHINERY, c.machinery);
        // 核心：主核够用扣主核，否则扣替代核 —— 与 checkCosts 判定一致。
        boolean primOk = c.coreCount <= 0 || asihn_MegaCostSources.qty(sources, c.coreId) >= c.coreCount;
        if (!primOk && c.altCoreId != null && c.altCoreCount > 0)
            asihn_MegaCostSources.deduct(sources, c.altCoreId, c.altCoreCount);
        else
            asihn_MegaCostSources.deduct(sources, c.coreId, c.coreCount);
    }

    /** 该星系中第一个非巨构的玩家殖民地；没有则 null。 */
    public static MarketAPI nonMegaPlayerColony(StarSystemAPI sys) {
        if (sys == null) return null;
        try {
            // Returns the first match in economy order. With several colonies in the system, that
            // order decides which one hosts construction.
            for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
                if (m == null || !m.isPlayerOwned()) continue;
                // Compares the containing location to the system by object identity.
                if (m.getPrimaryEntity() == null
                        || m.getPrimaryEntity().getContainingLocation() != sys) continue;
                if (m.getMemoryWithoutUpdate() != null
                        && m.getMemoryWithoutUpdate().get(MEM_MEGA_KIND) != null) continue;
                return m;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /** 复制 spec 并换成另一个实体类型，不带市场。 */
    private static asihn_MegastructureSpec withEntity(asihn_MegastructureSpec s, String entityId) {
        // Only the fields set here carry over. Others, such as conditions, industries and
        // starOrbitExtra, keep whatever a new spec holds.
        asihn_MegastructureSpec x = new asihn_MegastructureSpec();
        x.id = s.id; x.name = s.name;
        x.order = s.order; x.site = s.site; x.entity = entityId;
        x.orbit = s.orbit; x.market = false;
        x.size = s.size; x.days = s.days; x.baseDays = s.baseDays;
        return x;
    }

    /** 在旧实体的轨道（或坐标）上换成 newEntityId 类型的新实体，并移除旧实体；失败返回 null。
     *  useEntitySpec 为 true 时先按 newEntityId 查 spec；查不到则按旧实体记录的巨构种类派生，
     *  仍没有则用基底占位 spec。 */
    public static SectorEntityToken replaceAt(StarSystemAPI sys, SectorEntityToken old,
                                           String newEntityId, boolean useEntitySpec) {
        if (sys == null || old == null) return null;
        try {
            // Orbit and position are captured first because the old entity is removed at the end.
            SectorEntityToken focus = old.getOrbitFocus();
            float angle = old.getCircularOrbitAngle();
            float radius = old.getCircularOrbitRadius();
            float period = old.getCircularOrbitPeriod();
            float cx = old.getLocation() != null ? old.getLocation().x : 0f;
            float cy = old.getLocation() != null ? old.getLocation().y : 0f;
            asihn_MegastructureSpec spec = useEntitySpec ? spec(newEntityId) : null;
            if (spec == null) {
                // Sites placed by build carry the megastructure id as their kind, so this recovers
                // the full spec. A missing or empty kind falls back to the plain base spec.
                Object kind = old.getMemoryWithoutUpdate() == null ? null
                        : old.getMemoryWithoutUpdate().get(MEM_MEGA_KIND);
                asihn_MegastructureSpec known = kind != null && !String.valueOf(kind).isEmpty()
                        ? spec(String.valueOf(kind)) : null;
                spec = known == null ? baseSpec("star", "plain") : withEntity(known, newEntityId);
                // Forces the requested entity type and no market, because completeSite creates the
                // market itself.
                spec.entity = newEntityId; spec.market = false;
            }
            boolean spin = "spin".equals(spec.orbit);
            // No stable token is passed, so the replacement never gets MEM_ORIGINAL_STABLE.
            SectorEntityToken nu = spawn(sys, Global.getSector().getPlayerFleet(), spec, null);
            if (nu == null) return null;
            if (nu.getMemoryWithoutUpdate() != null)
                nu.getMemoryWithoutUpdate().set(MEM_MEGA_KIND, spec.id);
            // A radius of 1 or less counts as no real orbit, and the entity is pinned to the old
            // coordinates instead. "spin" orbits use setCircularOrbit; all others point down at
            // the focus.
            if (focus != null && radius > 1f) {
                if (spin) nu.setCircularOrbit(focus, angle, radius, period);
                else      nu.setCircularOrbitPointingDown(focus, angle, radius, period);
            } else {
                nu.setLocation(cx, cy);
            }
            // The old entity is removed only after the new one is placed, so if anything throws
            // earlier the old entity stays.
            if (old.getContainingLocation() != null)
                old.getContainingLocation().removeEntity(old);
            return nu;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("换实体失败：" + newEntityId, t);
            return null;
        }
    }

    /* ------------------------------------------------------------------ */
    /*  基底费用：固定的 BASE_* 信用点、金属、稀有金属。                    */
    /* ------------------------------------------------------------------ */

    private static String checkBaseCosts(List<CargoAPI> sources) {
        // The fixed base price, the same for every megastructure. It is used both for bare base
        // starts and for construction-period builds.
        if (asihn_MegaCostSources.credits(sources) < BASE_CREDITS)
            return "基底信用点不足（需要 " + BASE_CREDITS + "；背包与殖民地仓库合并计算）";
        if (asihn_MegaCostSources.qty(sources, Commodities.METALS) < BASE_METALS)
            return "基底金属不足（需要 " + BASE_METALS + "；背包与殖民地仓库合并计算）";
        if (asihn_MegaCostSources.qty(sources, Commodities.RARE_METALS) < BASE_RARE)
            return "基底稀有金属不足（需要 " + BASE_RARE + "；背包与殖民地仓库合并计算）";
        return null;
    }

    /**
     * Does no check of its own; every caller runs checkBaseCosts first.
     */
    private static void chargeBase(List<CargoAPI> sources) {
        asihn_MegaCostSources.deductCredits(sources, BASE_CREDITS);
        asihn_MegaCostSources.deduct(sources, Commodities.METALS, BASE_METALS);
        asihn_MegaCostSources.deduct(sources, Commodities.RARE_METALS, BASE_RARE);
    }

    /** 付尾款：总额减去已付的基底费用，再加机械与核心；不足时不扣费并返回原因，成功返回 null。 */
    public static String payRemainder(asihn_MegastructureSpec ms) {
        if (ms == null) return "未知巨构";
        List<CargoAPI> sources = asihn_MegaCostSources.all();
        Cost c = costFor(ms.id);
        // Example: a 3,000,000-credit total leaves 2,000,000 after the 1,000,000 base. A total
        // below the base leaves 0, never a negative amount.
        int cr = remainder(c.credits, BASE_CREDITS);
        int m  = remainder(c.metals,  BASE_METALS);
        int r  = remainder(c.rareMetals, BASE_RARE);
        // Every check runs before any deduction, so a failure returns with nothing taken.
        if (asihn_MegaCostSources.credits(sources) < cr) return "主体信用点不足（需要 " + cr + "）";
        if (asihn_MegaCostSources.qty(sources, Commodities.METALS) < m) return "主体金属不足（需要 " + m + "）";
        if (asihn_MegaCostSources.qty(sources, Commodities.RARE_METALS) < r) return "主体稀有金属不足（需要 " + r + "）";
        // Machinery and cores have no base part, so they are charged in full here.
        if (asihn_MegaCostSources.qty(sources, Commodities.HEAVY_MACHINERY) < c.machinery)
            return "主体重型机械不足（需要 " + c.machinery + "）";
        boolean primOk = c.coreCount <= 0 || asihn_MegaCostSources.qty(sources, c.coreId) >= c.coreCount;
        boolean altOk = c.altCoreId != null && c.altCoreCount > 0
                && asihn_MegaCostSources.qty(sources, c.altCoreId) >= c.altCoreCount;
        if (!primOk && !altOk) return coreName(c.coreId) + (c.altCoreId == null || c.altCoreCount <= 0 ? "" : " 或 " + coreName(c.altCoreId)) + " 不足";
        if (cr > 0) asihn_MegaCostSources.deductCredits(sources, cr);
        asihn_MegaCostSources.deduct(sources, Commodities.METALS, m);
        asihn_MegaCostSources.deduct(sources, Commodities.RARE_METALS, r);
        asihn_MegaCostSources.deduct(sources, Commodities.HEAVY_MACHINERY, c.machinery);
        // The primary core is preferred whenever it suffices, as in charge.
        if (primOk) asihn_MegaCostSources.deduct(sources, c.coreId, c.coreCount);
        else        asihn_MegaCostSources.deduct(sources, c.altCoreId, c.altCoreCount);
        return null;
    }

    /**
     * Placeholder spec for bare bases. It uses the site entity type and never gets a market.
     */
    private static asihn_MegastructureSpec baseSpec(String site, String orbit) {
        asihn_MegastructureSpec b = new asihn_MegastructureSpec();
        b.id = ""; b.name = "巨构基底"; b.site = site;
        b.entity = SITE_ENTITY; b.orbit = orbit; b.market = false;
        return b;
    }

    /** 恒星基底：扣基底费用，在恒星轨道上放施工点并开始施工；成功返回 null。 */
    public static String startStarBase(StarSystemAPI sys) {
        // The whole body is guarded, so any exception is logged and returned as a message instead
        // of propagating.
        try {
            CampaignFleetAPI f = Global.getSector().getPlayerFleet();
            if (f == null || sys == null) return "必须在星系内";
            List<CargoAPI> sources = asihn_MegaCostSources.all();
            // The base price is checked before the site is placed and charged once it stands.
            String blocked = checkBaseCosts(sources);
            if (blocked != null) return blocked;
            SectorEntityToken baseStar = spawnAroundStar(sys, f, baseSpec("star", "plain"));
            if (baseStar == null) return "无法在恒星轨道上放置施工点";
            chargeBase(sources);
            // startBase gets only a label, not a spec, because no megastructure has been chosen
            // yet.
            asihn_MegaConstruction.startBase("恒星基底", sys, baseStar, nonMegaPlayerColony(sys));
            Global.getSoundPlayer().playUISound("ui_build_industry", 1f, 1f);
            return null;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("建恒星基底失败", t);
            return "建恒星基底时出错（详见日志）";
        }
    }

    /** 稳定点基底：扣基底费用，在所选空闲稳定点上放施工点并开始施工；成功返回 null。 */
    public static String startStableBase(StarSystemAPI sys, SectorEntityToken stableEntity) {
        try {
            CampaignFleetAPI f = Global.getSector().getPlayerFleet();
            if (f == null || sys == null) return "必须在星系内";
            // Same stable-point checks as in getBlockingReason.
            if (stableEntity == null) return "必须选择一个空余的稳定点";
            if (!stableEntity.hasTag(Tags.STABLE_LOCATION)) return "目标不是稳定点";
            if (stableEntity.getMemoryWithoutUpdate() != null
                    && stableEntity.getMemoryWithoutUpdate().getBoolean(MEM_STABLE_USED)) return "该稳定点已被占用";
            if (isOccupiedByVanilla(sys, stableEntity)) return "该稳定点已被其他设施占用";
            List<CargoAPI> sources = asihn_MegaCostSources.all();
            String blocked = checkBaseCosts(sources);
            if (blocked != null) return blocked;
            // spawnAtStable removes the chosen stable token once the site holds its orbit.
            SectorEntityToken base = spawnAtStable(sys, f, stableEntity, baseSpec("stable", "plain"));
            if (base == null) return "无法在该稳定点上放置施工点";
            chargeBase(sources);
            asihn_MegaConstruction.startBase("稳定点基底", sys, base, nonMegaPlayerColony(sys));
            Global.getSoundPlayer().playUISound("ui_build_industry", 1f, 1f);
            return null;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("建稳定点基底失败", t);
            return "建稳定点基底时出错（详见日志）";
        }
    }

    /**
     * 基底的阻止原因；null = 可开工。stableEntity 为 null 时按恒星基底判定。
     */
    public static String getBaseBlockingReason(StarSystemAPI sys, SectorEntityToken stableEntity) {
        // Same gate order as getBlockingReason, but it ends with the fixed base-price check
        // instead of a per-megastructure cost.
        CampaignFleetAPI f = Global.getSector().getPlayerFleet();
        if (f == null) return "没有舰队";
        if (sys == null)                                    return "必须在星系内建造";
        if (sys.hasTag(Tags.SYSTEM_ABYSSAL))               return "深渊星系无法建造";
        if (nonMegaPlayerColony(sys) == null)               return "本星系需要一座玩家殖民地（非巨构）才能开工";
        // A null stableEntity selects the star branch.
        if (stableEntity == null) {
            if (sys.getStar() == null) return "该星系没有恒星，无法环绕建造";
        } else {
            if (!stableEntity.hasTag(Tags.STABLE_LOCATION)) return "目标不是稳定点";
            if (stableEntity.getMemoryWithoutUpdate() != null
                    && stableEntity.getMemoryWithoutUpdate().getBoolean(MEM_STABLE_USED)) return "该稳定点已被占用";
            if (isOccupiedByVanilla(sys, stableEntity)) return "该稳定点已被其他设施占用";
        }
        return checkBaseCosts(asihn_MegaCostSources.all());
    }

    /**
     * 当前星系空闲稳定点，按到恒星距离由近到远排序。
     */
    public static List<SectorEntityToken> sortedFreeStablePoints(StarSystemAPI sys) {
        List<SectorEntityToken> list = freeStablePoints(sys);
        final PlanetAPI star = sys == null ? null : sys.getStar();
        // With no star every distance is Float.MAX_VALUE. Collections.sort is stable, so the list
        // then keeps its enumeration order.
        Collections.sort(list, new Comparator<SectorEntityToken>() {
            @Override public int compare(SectorEntityToken a, SectorEntityToken b) {
                return Float.compare(distanceTo(star, a), distanceTo(star, b));
            }
        });
        return list;
    }

    /** 两实体间距离；缺失或异常时返回 Float.MAX_VALUE（排到尾部）。 */
    public static float distanceTo(SectorEntityToken star, SectorEntityToken e) {
        try {
            if (star == null || e == null) return Float.MAX_VALUE;
            return Misc.getDistance(star, e);
        } catch (Throwable t) { return Float.MAX_VALUE; }
    }

    /** 稳定点标签中的"距恒星 X su"部分；无法计算时返回空串。 */
    public static String stablePointLabel(StarSystemAPI sys, SectorEntityToken e) {
        try {
            float d = distanceTo(sys == null ? null : sys.getStar(), e);
            // The MAX_VALUE sentinel from distanceTo becomes an empty label. Example: a distance
            // of 1234.7 shows as "1234 su".
            if (d == Float.MAX_VALUE) return "";
            return "距恒星 " + (int) d + " su";
        } catch (Throwable t) { return ""; }
    }

    /** 无施工期、可直接建成的巨构列表。失败返空。 */
    public static List<asihn_MegastructureSpec> buildableDirect() {
        List<asihn_MegastructureSpec> out = new ArrayList<asihn_MegastructureSpec>();
        try {
            // Keeps the loader's ordering.
            for (asihn_MegastructureSpec ms : asihn_MegastructureLoader.ordered()) {
                if (ms == null) continue;
                // Keeps only zero-day megastructures. buildableOn returns the rest, split by site
                // type.
                if (effectiveDays(ms) > 0f) continue;
                out.add(ms);
            }
        } catch (Throwable ignored) {}
        return out;
    }

    /** 该巨构所需基底的名称。 */
    public static String baseKindLabel(asihn_MegastructureSpec ms) {
        if (ms == null) return "";
        return ms.needsStablePoint() ? "稳定点基底" : "恒星基底";
    }

    /** 需要施工期且建在稳定点（stable=true）或恒星（false）上的巨构列表。失败返空。 */
    public static List<asihn_MegastructureSpec> buildableOn(boolean stable) {
        List<asihn_MegastructureSpec> out = new ArrayList<asihn_MegastructureSpec>();
        try {
            for (asihn_MegastructureSpec ms : asihn_MegastructureLoader.ordered()) {
                if (ms == null) continue;
                if (effectiveDays(ms) <= 0f) continue;
                if (ms.needsStablePoint() != stable) continue;
                out.add(ms);
            }
        } catch (Throwable ignored) {}
        return out;
    }

    /** 有效施工天数（经 asihn_Settings 覆盖）；0 表示直接建成。 */
    public static float effectiveDays(asihn_MegastructureSpec s) {
        if (s == null) return 0f;
        // The spec's days are truncated to int before the settings lookup, so 12.7 is passed as a
        // default of 12.
        return asihn_Settings.megaDays(s.id, (int) s.days);
    }

    /** 施工完成：把施工点换成正式实体，建市场并应用效果；稳定器额外补两座，三座间隔 120 度。 */
    public static SectorEntityToken completeSite(asihn_MegastructureSpec ms, StarSystemAPI sys,
                                                 SectorEntityToken site) {
        if (ms == null || sys == null || site == null) return null;
        // With useEntitySpec true, replaceAt first looks up a spec keyed by the entity id, then
        // falls back to the site's recorded kind.
        SectorEntityToken e = replaceAt(sys, site, ms.entity, true);
        if (e == null) return null;
        try {
            int n = builtCount();
            Global.getSector().getMemoryWithoutUpdate().set(MEM_BUILT_COUNT, n + 1);
        } catch (Throwable ignored) {}
        if (ms.market) createMegaMarket(e, ms);
        asihn_MegastructureEffects.applyEntityEffects(ms, e);
        // Only the first stabilizer gets a market, effects and a counter increment. The two extra
        // copies are bare entities.
        if ("stabilizer".equals(ms.id)) {
            try {
                float angle = e.getCircularOrbitAngle();
                float radius = e.getCircularOrbitRadius();
                float period = e.getCircularOrbitPeriod();
                // The extras always orbit the system star with the first one's radius and period.
                // Example: a first stabilizer at angle 300 gives extras at 60 and 180, since
                // (300+240)%360 is 180.
                for (int i = 1; i <= 2; i++) {
                    SectorEntityToken extra = spawn(sys, Global.getSector().getPlayerFleet(), ms, null);
                    if (extra != null)
                        extra.setCircularOrbitPointingDown(sys.getStar(), (angle + 120f * i) % 360f, radius, period);
                }
                Global.getLogger(asihn_Megastructure.class).info(
                        "星系稳定器：三座一组已就位（间距 120 度，" + sys.getName() + "）");
            } catch (Throwable t) {
                Global.getLogger(asihn_Megastructure.class).warn("稳定器补位失败（已有一座建成）", t);
            }
        }
        Global.getSoundPlayer().playUISound("ui_build_industry", 1f, 1f);
        Global.getLogger(asihn_Megastructure.class).info(
                "巨构完工：" + ms.name + "（" + sys.getName() + "）");
        return e;
    }

    /** 引导第 made+1 个稳定点所需的 alpha 核心门槛（只检查，不消耗）。 */
    public static int stablePointAlphaNeeded(int made) {
        // The requirement grows by one per point already made: made 0 needs 1 alpha core, made 2
        // needs 3. Math.max keeps a negative count at 1.
        return Math.max(1, made + 1);
    }

    /** 引导第 made+1 个稳定点的燃料消耗。 */
    public static int stablePointFuelCost(int made) {
        // Fuel rises by 500 per earlier point: made 0 costs 1000, made 2 costs 2000. A negative
        // count is clamped to the base 1000.
        return 1000 + Math.max(0, made) * 500;
    }

    /** 该星系已引导出的稳定点数。 */
    public static int stablePointsMade(StarSystemAPI sys) {
        try {
            if (sys == null) return 0;
            // The key is the prefix plus the system id. A missing or non-numeric value reads as 0.
            Object n = Global.getSector().getMemoryWithoutUpdate().get(SP_COUNT_PREFIX + sys.getId());
            return n instanceof Number ? ((Number) n).intValue() : 0;
        } catch (Throwable t) { return 0; }
    }

    private static void setStablePointsMade(StarSystemAPI sys, int n) {
        try {
            if (sys == null) return;
            Global.getSector().getMemoryWithoutUpdate().set(SP_COUNT_PREFIX + sys.getId(), n);
        } catch (Throwable ignored) {}
    }

    /** 用稳定器引导出一个新稳定点：货舱 alpha 核心只作门槛，消耗燃料；成功返回 null。 */
    public static String createStablePointWithStabilizer(StarSystemAPI sys) {
        try {
            CampaignFleetAPI f = Global.getSector().getPlayerFleet();
            if (f == null || sys == null) return "没有舰队";
            // Reads only the fleet cargo, not the pooled colony storage used for megastructure
            // costs.
            CargoAPI cargo = f.getCargo();
            if (cargo == null) return "无法读取货舱";
            int made = stablePointsMade(sys);
            int alphaNeeded = stablePointAlphaNeeded(made);
            int fuelCost = stablePointFuelCost(made);
            // Alpha cores are counted here but never removed.
            int alpha = (int) cargo.getQuantity(CargoAPI.CargoItemType.RESOURCES, "alpha_core");
            if (alpha < alphaNeeded)
                return "货舱里的 alpha 核心不足（需要 " + alphaNeeded + " 个，现有 " + alpha
                        + " 个；只作门槛，不消耗）";
            int fuel = (int) cargo.getQuantity(CargoAPI.CargoItemType.RESOURCES, "fuel");
            if (fuel < fuelCost) return "燃料不足（需要 " + fuelCost + "，现有 " + fuel + "）";
            if (addStablePoint(sys) == null) return "引导失败（详见日志）";
            cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "fuel", fuelCost);
            // The count rises only after addStablePoint succeeds, so the next attempt's
            // requirement and fuel use the new count.
            setStablePointsMade(sys, made + 1);
            Global.getLogger(asihn_Megastructure.class).info(
                    "稳定器引导成功：新增稳定点（第 " + (made + 1) + " 次，耗燃料 " + fuelCost
                            + "，门槛 " + alphaNeeded + " 个 alpha 核心）");
            return null;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("稳定器引导失败", t);
            return "引导时出错（详见日志）";
        }
    }

    /** 在恒星外随机轨道上新增一个稳定点；失败返回 null。 */
    public static SectorEntityToken addStablePoint(StarSystemAPI sys) {
        try {
            if (sys == null || sys.getStar() == null) return null;
            // A throwaway spec that lets spawn create a stable_location entity. spawn also records
            // "stable_point" as its kind.
            asihn_MegastructureSpec sp = new asihn_MegastructureSpec();
            sp.id = "stable_point"; sp.name = "稳定点";
            sp.entity = "stable_location"; sp.site = "star";
            sp.orbit = "plain"; sp.market = false;
            SectorEntityToken e = spawn(sys, Global.getSector().getPlayerFleet(), sp, null);
            if (e == null) return null;
            // The radius falls between star radius +400 and +1600: a star of radius 300 gives 700
            // to 1900. The period is radius/8 with a floor of 60, so radius 800 gives 100.
            float radius = sys.getStar().getRadius() + 400f + (float) (Math.random() * 1200.0);
            e.setCircularOrbit(sys.getStar(), (float) (Math.random() * 360.0), radius, Math.max(60f, radius / 8f));
            Global.getLogger(asihn_Megastructure.class).info(
                    "星系稳定器：已在 " + sys.getName() + " 新增一个稳定点");
            return e;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("新增稳定点失败", t);
            return null;
        }
    }

    private static void remove(CargoAPI c, String id, int n) {
        if (n > 0 && id != null) {
            c.removeItems(CargoAPI.CargoItemType.RESOURCES, id, n);
        }
    }

    /** 在恒星外的随机角度上生成实体，轨道周期 240。 */
    private static SectorEntityToken spawnAroundStar(StarSystemAPI sys, CampaignFleetAPI f,
                                                     asihn_MegastructureSpec s) {
        try {
            SectorEntityToken star = sys.getStar();
            if (star == null) return null;
            // Example: star radius 500 with starOrbitExtra 0 gives 500*1.15+40 = 615. The period
            // is always 240, whatever the radius.
            float radius = star.getRadius() * STAR_ORBIT_MULT + STAR_ORBIT_EXTRA + s.starOrbitExtra;
            SectorEntityToken e = spawn(sys, f, s, null);
            if (e == null) return null;
            e.setCircularOrbitPointingDown(star, (float) (Math.random() * 360.0), radius, 240f);
            return e;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("生成巨构失败（环绕恒星）：" + s.id, t);
            return null;
        }
    }

    /** 在稳定点的轨道（或坐标）上生成实体，并移除该稳定点。 */
    private static SectorEntityToken spawnAtStable(StarSystemAPI sys, CampaignFleetAPI f,
                                                   SectorEntityToken stable, asihn_MegastructureSpec s) {
        if (stable == null) return null;
        try {
            SectorEntityToken focus = stable.getOrbitFocus();
            float angle = stable.getCircularOrbitAngle();
            float radius = stable.getCircularOrbitRadius();
            float period = stable.getCircularOrbitPeriod();
            // A stable point without a period gets radius/8 with a floor of 30: radius 800 gives
            // 100, radius 200 gives 30.
            if (period <= 0f) period = Math.max(30f, radius / 8f);
            // Passing the stable token makes spawn record MEM_ORIGINAL_STABLE on the new entity.
            SectorEntityToken e = spawn(sys, f, s, stable);
            if (e == null) return null;
            if (focus != null && radius > 1f) {
                if ("spin".equals(s.orbit)) e.setCircularOrbit(focus, angle, radius, period);
                else                        e.setCircularOrbitPointingDown(focus, angle, radius, period);
            } else if (stable.getLocation() != null) {
                e.setLocation(stable.getLocation().x, stable.getLocation().y);
            }
            // The stable token is removed so freeStablePoints no longer lists it.
            if (stable.getContainingLocation() != null)
                stable.getContainingLocation().removeEntity(stable);
            return e;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("生成巨构失败（稳定点）：" + s.id, t);
            return null;
        }
    }

    /** 按 spec.entity 生成自定义实体并记录巨构种类；stable 非空时记下原稳定点。 */
    private static SectorEntityToken spawn(StarSystemAPI sys, CampaignFleetAPI f, asihn_MegastructureSpec s,
                                           SectorEntityToken stable) {
        String entity = s.entity;
        if (entity == null || entity.isEmpty()) {
            Global.getLogger(asihn_Megastructure.class).warn("巨构 " + s.id + " 没有声明 entity，无法建造");
            return null;
        }
        // A fresh unique id on each call. The owner faction follows the player fleet's faction,
        // falling back to "player".
        SectorEntityToken e = sys.addCustomEntity(Misc.genUID(), null, entity,
                f.getFaction() != null ? f.getFaction().getId() : "player");
        // Every spawned entity gets its kind, which replaceAt and shuntInSystem depend on.
        e.getMemoryWithoutUpdate().set(MEM_MEGA_KIND, s.id);
        if (stable != null) e.getMemoryWithoutUpdate().set(MEM_ORIGINAL_STABLE, stable);
        return e;
    }

    /** 为巨构实体创建玩家市场：条件、产业、免费仓库与本地资源子市场。 */
    private static MarketAPI createMegaMarket(SectorEntityToken e, asihn_MegastructureSpec s) {
        try {
            // marketSize receives megaSize() as its default.
            int size = s.marketSize(megaSize());
            String marketId = "asihn_mega_market_" + System.currentTimeMillis();
            MarketAPI m = Global.getFactory().createMarket(marketId, e.getFullName(), size);
            m.setSize(size);
            m.setSurveyLevel(MarketAPI.SurveyLevel.FULL);
            m.setPrimaryEntity(e);
            m.setFactionId("player");
            m.setPlayerOwned(true);
            m.getMemoryWithoutUpdate().set(MEM_MEGA_MARKET, true);
            m.getMemoryWithoutUpdate().set(MEM_MEGA_KIND, s.id);
            // The megastructure condition is added first and marked surveyed. The loop below skips
            // it if the spec lists it too, so it is never added twice.
            m.addCondition(CONDITION_MEGA);
            asihn_ConditionUtil.markSurveyed(m, CONDITION_MEGA);
            // Population and spaceport are always present, and the spec-industry loop skips them
            // so they are not added twice.
            m.addIndustry("population");
            m.addIndustry("spaceport");
            for (String c : s.conditions) {
                if (CONDITION_MEGA.equals(c)) continue;
                m.addCondition(c);
            }
            for (String ind : s.industries) {
                if (!"population".equals(ind) && !"spaceport".equals(ind)) m.addIndustry(ind);
            }
            // The entity is linked and the market registered with the economy before submarkets
            // are added. Storage is unlocked right after it is created.
            e.setMarket(m);
            Global.getSector().getEconomy().addMarket(m, true);
            m.addSubmarket("storage");
            unlockStorage(m);
            m.addSubmarket("local_resources");
            Global.getSector().addTransientScript(new asihn_PlayerFactionSetupScript());
            Global.getSector().addTransientScript(new asihn_NewStationInteractionScript(m));
            // Spec-specific build effects run last, once the market is fully set up.
            asihn_MegastructureEffects.applyOnBuild(s, m);
            Global.getLogger(asihn_Megastructure.class).info(
                    "已创建巨构市场：" + m.getName() + "（规模 " + size + "，产业 " + s.industries + "）");
            return m;
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("创建巨构市场失败", t);
            return null;
        }
    }

    /** 让巨构市场的仓库对玩家免费开放。 */
    public static void unlockStorage(MarketAPI market) {
        try {
            // Returns quietly when there is no storage. Only a StoragePlugin can be marked as
            // paid.
            if (market == null || market.getSubmarket("storage") == null) return;
            SubmarketPlugin plugin = market.getSubmarket("storage").getPlugin();
            if (plugin instanceof StoragePlugin) ((StoragePlugin) plugin).setPlayerPaidToUnlock(true);
        } catch (Throwable t) {
            Global.getLogger(asihn_Megastructure.class).warn("设置巨构仓储免费开放失败（不影响市场）", t);
        }
    }
}
