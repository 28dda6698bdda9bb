/*
 * Decides whether a terraforming project can start on a colony. reasons walks the requirement
 * fields of the project's definition and returns one Chinese line per unmet requirement; an empty
 * list means the project can start. A project that is already active or completed can't start. A
 * building counts only when it stands on the market, functional and not under construction;
 * same-system buildings may stand on any player colony of the same star system.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.loading.IndustrySpecAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 改造项目的开工条件检查：返回未满足的条件（中文），为空即可开工。 */
public class TerraformAvailabilityChecker {

    /** 市场所在的星系；市场没有主实体或不在星系里时返回 null。 */
    public static StarSystemAPI systemOf(MarketAPI market) {
        if (market == null) return null;
        SectorEntityToken e = market.getPrimaryEntity();
        return e == null ? null : e.getStarSystem();
    }

    /** 未满足的开工条件，逐条中文说明；空列表表示可以开工。 */
    public static List<String> reasons(MarketAPI market, TerraformProjectDef def) {
        List<String> out = new ArrayList<>();
        // A missing market or definition yields one reason line rather than an empty list, so
        // callers still see the project as unable to start.
        if (market == null || def == null) {
            out.add("未知的殖民地或项目");
            return out;
        }
        // An active or completed project answers with that state alone.
        if (TerraformStateManager.isActive(market, def.id)) {
            out.add("项目正在进行中");
            return out;
        }
        if (TerraformStateManager.isCompleted(market, def.id)) {
            out.add("项目已完成");
            return out;
        }

        // A null requiresBuilding means no such requirement; otherwise the named building must be
        // present, functional and not under construction on this market itself.
        if (def.requiresBuilding != null && !running(market, def.requiresBuilding)) {
            out.add("需要本殖民地建成并运转「" + industryName(def.requiresBuilding) + "」");
        }
        if (!def.requiresBuildingAny.isEmpty() && !anyRunning(market, def.requiresBuildingAny)) {
            out.add("需要本殖民地建成并运转以下任一设施：" + industryNames(def.requiresBuildingAny));
        }
        // The single same-system building is wrapped in a one-element list so that
        // anyRunningInSystem serves both the single and the any-of fields.
        if (def.requiresSameSystemBuilding != null
                && !anyRunningInSystem(market, Collections.singletonList(def.requiresSameSystemBuilding))) {
            out.add("需要同星系的玩家殖民地建成并运转「" + industryName(def.requiresSameSystemBuilding) + "」");
        }
        if (!def.requiresSameSystemBuildingAny.isEmpty()
                && !anyRunningInSystem(market, def.requiresSameSystemBuildingAny)) {
            out.add("需要同星系的玩家殖民地建成并运转以下任一设施："
                    + industryNames(def.requiresSameSystemBuildingAny));
        }

        // Each required memory key must read true on this market; the reason names the project
        // whose effects set that key, or shows the raw key when no loaded project sets it.
        for (String key : def.requiresMemory) {
            if (market.getMemoryWithoutUpdate().getBoolean(key)) continue;
            TerraformProjectDef from = projectGiving(key);
            out.add(from != null ? "需要先完成「" + from.name + "」" : "缺少前置状态：" + key);
        }
        // Forbidden keys are the reverse check: any key that reads true blocks the project,
        // typically because another project that sets it has been completed.
        for (String key : def.forbiddenMemory) {
            if (!market.getMemoryWithoutUpdate().getBoolean(key)) continue;
            TerraformProjectDef from = projectGiving(key);
            out.add(from != null ? "「" + from.name + "」完成后不能再进行此项目" : "殖民地状态不允许：" + key);
        }

        for (String c : def.requiresConditions) {
            if (!market.hasCondition(c)) out.add("需要星球条件：" + conditionName(c));
        }
        // Unlike requiresConditions, where each missing condition gets its own line, this any-of
        // group produces a single line listing every option, and only when none is present.
        if (!def.requiresConditionsAny.isEmpty()) {
            boolean any = false;
            for (String c : def.requiresConditionsAny) any |= market.hasCondition(c);
            if (!any) {
                List<String> names = new ArrayList<>();
                for (String c : def.requiresConditionsAny) names.add(conditionName(c));
                out.add("需要以下任一星球条件：" + String.join("、", names));
            }
        }
        for (String c : def.forbiddenConditions) {
            if (market.hasCondition(c)) out.add("星球条件「" + conditionName(c) + "」存在时不能进行");
        }

        // Each tag is checked on its own, so two tags can be satisfied by two different orbiting
        // entities.
        for (String tag : def.requiresOrbitingTag) {
            if (!hasOrbitingTag(market, tag)) out.add("需要环绕本星球、带有「" + tag + "」标签的设施");
        }
        return out;
    }

    private static boolean running(MarketAPI market, String industryId) {
        Industry ind = market.getIndustry(industryId);
        return ind != null && ind.isFunctional() && !ind.isBuilding();
    }

    private static boolean anyRunning(MarketAPI market, List<String> ids) {
        for (String id : ids) {
            if (running(market, id)) return true;
        }
        return false;
    }

    /** 同星系（含本殖民地）任一玩家殖民地运转着列表中的任一设施。 */
    private static boolean anyRunningInSystem(MarketAPI market, List<String> ids) {
        StarSystemAPI sys = systemOf(market);
        // Without a star system only this market is searched, which makes a same-system
        // requirement behave like an on-colony one.
        if (sys == null) return anyRunning(market, ids);
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            // Other markets count only if player-owned and in the same system; this market is
            // always searched, even when the player does not own it. For example, a non-player
            // market in system X is skipped, while the queried market is never skipped.
            if (m != market && (!m.isPlayerOwned() || systemOf(m) != sys)) continue;
            if (anyRunning(m, ids)) return true;
        }
        return false;
    }

    private static boolean hasOrbitingTag(MarketAPI market, String tag) {
        SectorEntityToken focus = market.getPrimaryEntity();
        StarSystemAPI sys = systemOf(market);
        // With no primary entity or system nothing can be found to orbit, so the tag requirement
        // is reported as unmet.
        if (focus == null || sys == null) return false;
        for (SectorEntityToken e : sys.getAllEntities()) {
            // The orbit focus is compared by reference, so only entities orbiting this exact
            // primary entity match, not entities orbiting its moons.
            if (e.getOrbitFocus() == focus && e.hasTag(tag)) return true;
        }
        return false;
    }

    /** effectAddMemory 中含有该标记的项目（即给出该标记的项目），没有则 null。 */
    private static TerraformProjectDef projectGiving(String key) {
        // When several projects set the same key, the first one in the loader map's iteration
        // order is named.
        for (TerraformProjectDef p : TerraformProjectLoader.getAll().values()) {
            if (p.effectAddMemory.contains(key)) return p;
        }
        return null;
    }

    /** 设施显示名（industries.csv）；取不到规格时返回 id。 */
    private static String industryName(String id) {
        IndustrySpecAPI spec = Global.getSettings().getIndustrySpec(id);
        return spec != null && spec.getName() != null ? spec.getName() : id;
    }

    private static String industryNames(List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) names.add("「" + industryName(id) + "」");
        // Names are joined with 或, giving text such as 「A」或「B」 for a two-id list.
        return String.join("或", names);
    }

    /** 条件显示名；取不到规格时返回 id。 */
    public static String conditionName(String id) {
        // Any Throwable from the spec lookup is swallowed, so an unknown condition id falls back
        // to showing the id itself.
        try {
            MarketConditionSpecAPI spec = Global.getSettings().getMarketConditionSpec(id);
            if (spec != null && spec.getName() != null) return spec.getName();
        } catch (Throwable ignored) {}
        return id;
    }
}
