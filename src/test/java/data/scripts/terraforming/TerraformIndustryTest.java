/*
 * Tests the terraforming industries and the market conditions they manage. It checks what each
 * industry demands and supplies, the name and image it shows, which conditions it adds or
 * suppresses while built and removes when demolished, and its build rules with their reason texts.
 * The helpers colonize a planet and run one frame, build an industry by queueing it and letting 31
 * days pass, and probe an industry by adding and removing it at once. They also render industry or
 * condition tooltips to plain text. Most checks follow a short advance so the per-frame upkeep has
 * applied condition changes before they are read.
 */
package data.scripts.terraforming;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import data.scripts.terraforming.conditions.asihn_TascSolarArrayCompat;
import java.util.Map;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Host;
import standin.econ.Market;
import standin.ui.Tooltip;

/** Jobs 6-8: terraforming industries, dangerous husbandry and the conditions they keep. */
class TerraformIndustryTest {

    static Market colony(String planetId) {
        // The 0.1 s step lets the first frame run on the new colony before the test looks at it.
        Market m = (Market) Host.colonize(planetId);
        Host.advanceSeconds(0.1f);
        return m;
    }

    static BaseIndustry built(Market m, String id) {
        Host.queueIndustry(m, id);
        // 31 days is long enough for these industries to finish; the orbital thermal is still
        // building after 1 day and built after 31.
        Host.advanceDays(31f);
        return (BaseIndustry) m.getIndustry(id);
    }

    static String tooltip(BaseIndustry i) {
        Tooltip t = new Tooltip(400f, 400f);
        // A 400 by 400 tooltip is large enough that text() returns the whole written tooltip.
        i.createTooltip(t);
        return t.text();
    }

    /** As the build menu asks: the industry for this market, before it is built. */
    static BaseIndustry probe(Market m, String id) {
        // Adding and removing at once leaves the market as it was. The returned instance is still
        // asked for availability, reasons and demands, as the build menu does.
        m.addIndustry(id);
        BaseIndustry i = (BaseIndustry) m.getIndustry(id);
        m.removeIndustry(id, null, false);
        return i;
    }

    static String conditionTooltip(Market m, String id) {
        Tooltip t = new Tooltip(400f, 400f);
        m.getCondition(id).getPlugin().createTooltip(t, false);
        return t.text();
    }

    static float groundDefenseMult(Market m) {
        // ground_defenses_mod is the dynamic stat the husbandry and accelerator scale; its mult
        // stays 1 when nothing modifies it.
        return m.getStats().getDynamic().getMod("ground_defenses_mod").getMult();
    }

    /** A colony in a new system with no star. */
    static Market starless(String... conditions) {
        StarSystemAPI sys = Global.getSector().createStarSystem("Umbra");
        // The planet has no focus and no star to orbit: radius 80, orbit radius 2000.
        sys.addPlanet("umbra_i", null, "Umbra I", "frozen", 0f, 80f, 2000f, 100f);
        Market m = colony("umbra_i");
        // Conditions are added after colonizing, so the colony starts from its planet's own
        // conditions plus these.
        for (String c : conditions) m.addCondition(c);
        return m;
    }

    /** Job 6: demand, linked condition and mirrors while built, all gone when demolished. */
    @Test
    void orbitalThermalKeepsConditionAndMirrors() {
        Host.newGame();
        Market stygia = colony("asihn_stygia");
        Host.queueIndustry(stygia, "asihn_orbital_thermal");
        Host.advanceDays(1f);
        // After one day the industry is still under construction, and its linked condition is not
        // yet present.
        assertTrue(stygia.getIndustry("asihn_orbital_thermal").isBuilding());
        assertFalse(stygia.hasCondition("solar_array"));
        Host.advanceDays(30f);
        var ind = (BaseIndustry) stygia.getIndustry("asihn_orbital_thermal");
        // Once built, the thermal industry demands 3 supplies and 2 volatiles.
        assertEquals(Map.of("supplies", 3, "volatiles", 2), ind.demands());
        assertTrue(stygia.getCondition("solar_array").isSurveyed());
        // While built it keeps three orbital structures around the planet.
        assertEquals(3, asihn_OrbitalStructures.count(stygia));
        assertEquals("轨道镜阵列", ind.getCurrentName());
        assertEquals("graphics/industry/asihn_orbital_mirror.png", ind.getCurrentImage());
        assertTrue(tooltip(ind).contains("地貌改造设施"));

        stygia.removeIndustry("asihn_orbital_thermal", null, false);
        // Demolition takes effect after one frame: the condition is gone and all three structures
        // are removed.
        Host.advanceSeconds(0.1f);
        assertFalse(stygia.hasCondition("solar_array"));
        assertEquals(0, asihn_OrbitalStructures.count(stygia));

        // a solar array the colony has of its own stays through construction, a cancelled build, and a built one removed
        stygia.addCondition("solar_array");
        Host.queueIndustry(stygia, "asihn_orbital_thermal");
        Host.advanceDays(1f);
        assertTrue(stygia.hasCondition("solar_array"));
        stygia.removeIndustry("asihn_orbital_thermal", null, false);
        // Adding and removing a different terraforming industry must not take away a condition
        // that industry never added.
        stygia.addIndustry("asihn_magnetic_core");
        stygia.removeIndustry("asihn_magnetic_core", null, false);
        Host.advanceSeconds(0.1f);
        assertTrue(stygia.hasCondition("solar_array"));
        built(stygia, "asihn_orbital_thermal");
        stygia.removeIndustry("asihn_orbital_thermal", null, false);
        Host.advanceSeconds(0.1f);
        assertTrue(stygia.hasCondition("solar_array"));
    }

    /** Job 6: shades on a hot world turned to mirrors; linked conditions; build rules and their reasons. */
    @Test
    void industryKindsAndBuildRules() {
        Host.newGame();
        Market pyre = colony("asihn_pyre");
        // Each of these nine kinds is probed and applied without being built. Each must demand
        // more than one supply and show its own image.
        for (String id : new String[] {"magnetic_core", "magnetic_shield", "atmospheric", "mantle_cooler", "core_heater",
                "water_launcher", "crust_fracturer", "biomass_seeder", "equatorial_accelerator"}) {
            BaseIndustry i = probe(pyre, "asihn_" + id);
            i.apply();
            assertTrue(i.demands().get("supplies") > 1, id);
            assertEquals("graphics/industry/asihn_" + id + ".png", i.getCurrentImage());
        }
        var thermal = built(pyre, "asihn_orbital_thermal");
        // On Pyre, which is very hot, the thermal industry shows as a shade array with the shade
        // image.
        assertEquals("遮阳板阵列", thermal.getCurrentName());
        assertEquals("graphics/industry/asihn_orbital_shade.png", thermal.getCurrentImage());
        // Without very_hot the same structures are retagged as mirrors after a frame, and their
        // count stays at 3.
        pyre.removeCondition("very_hot");
        Host.advanceSeconds(0.1f);
        assertEquals(3, asihn_OrbitalStructures.count(pyre));
        for (var e : pyre.getPrimaryEntity().getStarSystem().getEntitiesWithTag(asihn_OrbitalStructures.TAG)) {
            assertTrue(e.hasTag(asihn_OrbitalStructures.TYPE_MIRROR));
        }
        var heater = built(pyre, "asihn_core_heater");
        assertTrue(pyre.hasCondition("asihn_core_heat_field"));
        // The core heater demands 3 supplies, 2 heavy machinery and 1 fuel.
        assertEquals(Map.of("supplies", 3, "heavy_machinery", 2, "fuel", 1), heater.demands());
        pyre.removeIndustry("asihn_core_heater", null, false);
        // Demolishing the heater removes its heat field at once, with no frame step between.
        assertFalse(pyre.hasCondition("asihn_core_heat_field"));

        BaseIndustry launcher = probe(pyre, "asihn_water_launcher");
        assertFalse(launcher.isAvailableToBuild());
        assertEquals("只能建造在冰封、冰火山或海洋行星上：需要就近的冰质天体或液态水来源。", launcher.getUnavailableReason());
        pyre.addCondition("ice");
        // The same probed instance is asked again after ice is added, so availability is worked
        // out each time it is asked.
        assertTrue(launcher.isAvailableToBuild());
        BaseIndustry accelerator = probe(pyre, "asihn_equatorial_accelerator");
        assertEquals("该行星不是高重力世界，没有需要抵消的重力。", accelerator.getUnavailableReason());
        pyre.addCondition("high_gravity");
        assertTrue(accelerator.isAvailableToBuild());
        // An available industry has a null reason.
        assertNull(accelerator.getUnavailableReason());

        // stations: a planet station may build the crust fracturer, a mining station the water launcher
        Market moon = colony("asihn_empyrean_i");
        // Setting the station kind in memory makes this colony count as a planet station for the
        // build rules.
        moon.getMemoryWithoutUpdate().set("$asihn_station_kind", "planet");
        assertTrue(probe(moon, "asihn_crust_fracturer").isAvailableToBuild());
        BaseIndustry core = probe(moon, "asihn_magnetic_core");
        assertFalse(core.isAvailableToBuild());
        // A planet station refuses industries that need a planet surface and crust, such as the
        // magnetic core.
        assertTrue(core.getUnavailableReason().startsWith("地貌改造设施需要行星地表与地壳"));
        moon.getMemoryWithoutUpdate().set("$asihn_station_kind", "mining");
        assertTrue(probe(moon, "asihn_water_launcher").isAvailableToBuild());
        // A mining station reverses the pair: the water launcher is allowed and the crust
        // fracturer is refused.
        assertFalse(probe(moon, "asihn_crust_fracturer").isAvailableToBuild());
    }

    /** Job 7: food, organs when decivilized, ground defense x1.2, the condition and its suppressions; all lifted on removal. */
    @Test
    void dangerousHusbandry() {
        Host.newGame();
        Market fimbul = colony("asihn_fimbul");
        fimbul.addCondition("inimical_biosphere");
        fimbul.addCondition("decivilized");
        var ind = built(fimbul, "asihn_dangerous_husbandry");
        // With decivilized present the husbandry supplies 2 food and 2 organs.
        assertEquals(Map.of("food", 2, "organs", 2), ind.supplies());
        assertEquals(Map.of("marines", 2, "hand_weapons", 2, "heavy_machinery", 2), ind.demands());
        // Ground defense is multiplied by 1.2, compared within 1e-5 for float error.
        assertEquals(1.2f, groundDefenseMult(fimbul), 1e-5f);
        assertTrue(fimbul.getCondition("asihn_dangerous_husbandry").isSurveyed());
        // The suppressed condition stays on the market but is no longer applied.
        assertTrue(fimbul.isSuppressed("inimical_biosphere") && !fimbul.getCondition("inimical_biosphere").isApplied());
        assertTrue(fimbul.isSuppressed("decivilized"));
        assertEquals("抵消荒蛮之地与敌意生物圈的影响；地面防御 +20%。", tooltip(ind));
        assertEquals("由危险畜牧业管控并利用当地生物：抵消 Inimical Biosphere and Decivilized 的影响。",
                conditionTooltip(fimbul, "asihn_dangerous_husbandry"));

        // Removing decivilized drops the organs supply after a frame, leaving food only.
        fimbul.removeCondition("decivilized");
        Host.advanceSeconds(0.1f);
        assertEquals(Map.of("food", 2), ind.supplies());
        fimbul.removeIndustry("asihn_dangerous_husbandry", null, false);
        Host.advanceSeconds(0.1f);
        assertFalse(fimbul.hasCondition("asihn_dangerous_husbandry"));
        // Demolition lifts the ground defense bonus back to exactly 1.
        assertEquals(1f, groundDefenseMult(fimbul));
        assertTrue(fimbul.getCondition("inimical_biosphere").isApplied());
    }

    /** Job 8: the solar array with a star (farming bonus, aquaculture when no farming) and without one; TASC's list. */
    @Test
    void solarArray() throws Exception {
        Host.newGame();
        Market stygia = colony("asihn_stygia");
        stygia.addIndustry("aquaculture");
        stygia.addCondition("water_surface");
        stygia.addCondition("very_cold");
        stygia.addCondition("solar_array");
        Host.advanceSeconds(0.1f);
        // The solar array suppresses cold but leaves very_cold in place.
        assertTrue(stygia.isSuppressed("cold") && !stygia.getCondition("cold").isApplied());
        assertFalse(stygia.isSuppressed("very_cold"));
        // With aquaculture and no farming, aquaculture gets a flat food bonus of 2.
        assertEquals(2f, stygia.getIndustry("aquaculture").getSupplyBonusFromOther().getFlatBonus());
        String tip = conditionTooltip(stygia, "solar_array");
        assertTrue(tip.startsWith("抵消以下条件的影响：Hot, Cold, Poor Light and Dark。"), tip);
        assertTrue(tip.contains("食品产出 +2（水产养殖）"));
        assertFalse(tip.contains("TASC"));
        stygia.removeCondition("solar_array");
        // Removing the array lifts the suppression and bonus at once, without a frame step.
        assertFalse(stygia.isSuppressed("cold"));
        assertEquals(0f, stygia.getIndustry("aquaculture").getSupplyBonusFromOther().getFlatBonus());

        Market umbra = starless("cold", "solar_array");
        // In a system with no star the array suppresses nothing, and its tooltip gives that as the
        // reason.
        assertFalse(umbra.isSuppressed("cold"));
        assertTrue(conditionTooltip(umbra, "solar_array").contains("该星系里没有恒星"));

        // cachedEnabled is a static that remembers the compatibility check. Setting it to null
        // makes the next new game read Game.tasc again.
        var cache = asihn_TascSolarArrayCompat.class.getDeclaredField("cachedEnabled");
        cache.setAccessible(true);
        Game.tasc = true;
        try {
            cache.set(null, null);
            Host.newGame();
            stygia = colony("asihn_stygia");
            stygia.addIndustry("farming");
            stygia.addCondition("very_cold");
            stygia.addCondition("solar_array");
            Host.advanceSeconds(0.1f);
            // With the compatibility path on, very_cold is also suppressed, and farming gets the
            // +2 bonus.
            assertTrue(stygia.isSuppressed("very_cold"));
            assertEquals(2f, stygia.getIndustry("farming").getSupplyBonusFromOther().getFlatBonus());
            assertTrue(conditionTooltip(stygia, "solar_array").contains("已并入 TASC 的压制清单"));
        } finally {
            // Both the flag and the cache are reset so later tests run with the compatibility path
            // off and check it again.
            Game.tasc = false;
            cache.set(null, null);
        }
    }

    /** Job 8: the core heat field only without a star; the equatorial accelerator's suppression and multipliers. */
    @Test
    void coreHeatFieldAndEquatorialAccelerator() {
        Host.newGame();
        Market stygia = colony("asihn_stygia");
        stygia.addCondition("asihn_core_heat_field");
        Host.advanceSeconds(0.1f);
        // Stygia's system has a star, so the heat field leaves cold alone, and its tooltip names
        // the orbital light array as the way to offset cold.
        assertFalse(stygia.isSuppressed("cold"));
        assertTrue(conditionTooltip(stygia, "asihn_core_heat_field").contains("寒冷由 轨道光照阵列 抵消"));
        Market umbra = starless("cold", "asihn_core_heat_field");
        Host.advanceSeconds(0.1f);
        // In the starless system the heat field suppresses cold, which stays on the market
        // unapplied.
        assertTrue(umbra.isSuppressed("cold") && !umbra.getCondition("cold").isApplied());
        assertTrue(conditionTooltip(umbra, "asihn_core_heat_field").startsWith("抵消 寒冷 的影响。"));

        stygia.addCondition("high_gravity");
        built(stygia, "asihn_equatorial_accelerator");
        assertTrue(stygia.isSuppressed("high_gravity"));
        assertEquals(1.2f, groundDefenseMult(stygia), 1e-5f);
        // The accelerator also multiplies accessibility by 0.9 alongside its 1.2 ground defense.
        assertEquals(0.9f, stygia.getAccessibilityMod().getMult(), 1e-5f);
        assertEquals("抵消 高重力 的影响。\n地面防御 ×1.2；流通性 ×0.9。",
                conditionTooltip(stygia, "asihn_equatorial_accelerator"));
        stygia.removeIndustry("asihn_equatorial_accelerator", null, false);
        // Demolishing the accelerator restores both multipliers to 1 and lifts the high_gravity
        // suppression at once.
        assertFalse(stygia.isSuppressed("high_gravity"));
        assertEquals(1f, groundDefenseMult(stygia));
        assertEquals(1f, stygia.getAccessibilityMod().getMult());
    }
}
