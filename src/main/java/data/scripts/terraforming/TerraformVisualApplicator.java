/*
 * Keeps the planet's look in step with terraforming. Projects listed in TARGET_TYPES retype the
 * colony's planet when applied (the water project makes it asihn_semi_terran, and the habitable
 * project, which follows it, keeps that look). impliesHabitable names the planet types that are
 * habitable by nature, and ensureHabitable restores the habitable condition of a colony whose
 * chain has finished.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import data.scripts.asihn_ConditionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** 改造外观：按项目改星球类型，补宜居条件。 */
public class TerraformVisualApplicator {

    private static final String SEMI_TERRAN = "asihn_semi_terran";
    private static final String HABITABLE_DONE_KEY = "$asihn_habitable_done";

    /** 项目 id → 完成后的星球类型。 */
    private static final Map<String, String> TARGET_TYPES = new HashMap<>();

    static {
        TARGET_TYPES.put("asihn_water", SEMI_TERRAN);
        TARGET_TYPES.put("asihn_habitable", SEMI_TERRAN);
    }

    /** 天然宜居的星球类型。 */
    private static final String[] HABITABLE_TYPES = {
            "terran", "terran-eccentric", "jungle", "water", "arid", "desert", "tundra", SEMI_TERRAN};

    /** 项目完成后的星球类型；不改外观的项目返回 null。 */
    public static String targetType(String projectId) {
        return projectId == null ? null : TARGET_TYPES.get(projectId);
    }

    public static boolean impliesHabitable(String planetTypeId) {
        for (String type : HABITABLE_TYPES) {
            if (type.equals(planetTypeId)) return true;
        }
        return false;
    }

    /** 按项目改星球类型；市场没有星球、项目不改外观或类型已一致时不动。 */
    public static void apply(MarketAPI market, String projectId) {
        String target = targetType(projectId);
        if (market == null || target == null) return;
        PlanetAPI planet = market.getPlanetEntity();
        if (planet == null || target.equals(planet.getTypeId())) return;
        String from = planet.getTypeId();
        try {
            planet.changeType(target, new Random());
            Global.getLogger(TerraformVisualApplicator.class).info(
                    "星球外观已改造：" + market.getName() + " " + from + " → " + target);
        } catch (Throwable t) {
            Global.getLogger(TerraformVisualApplicator.class)
                    .warn("改变星球类型失败：" + market.getName() + " " + from + " → " + target, t);
        }
    }

    /** 宜居化已完成却缺 habitable 时补回，并标为已勘察。 */
    public static void ensureHabitable(MarketAPI market) {
        if (market == null) return;
        if (!market.getMemoryWithoutUpdate().getBoolean(HABITABLE_DONE_KEY)) return;
        if (market.hasCondition("habitable")) return;
        market.addCondition("habitable");
        asihn_ConditionUtil.markSurveyed(market, "habitable");
        Global.getLogger(TerraformVisualApplicator.class).info("补回宜居条件：" + market.getName());
    }
}
