/*
 * Tests terraforming projects from definition to completion. The loader reads project definitions
 * from a JSON file, and the availability checker turns unmet requirements into reason strings. The
 * intel panel lists the project chain with colony and start buttons, and the state manager counts
 * days until completion applies a project's effects. The initial detector classifies, repairs and
 * sweeps colonies each frame. Projects are started either through intel buttons whose ids name
 * market and project, or directly through TerraformStateManager. Results are read from market
 * memory flags, planet type ids, conditions and the campaign UI's messages.
 */
package data.scripts.terraforming;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import data.scripts.terraforming.industry.asihn_TerraformIndustry;
import data.scripts.terraforming.ui.TerraformIntel;
import java.io.IOException;
import java.util.List;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Host;
import standin.campaign.CampaignUI;
import standin.campaign.Settings;
import standin.econ.Market;
import standin.ui.Panel;
import standin.ui.Tooltip;

/** Jobs 3-5: project definitions, the terraforming intel, progress, detection and repair. */
class TerraformProjectsTest {
    /**
     * Start button ids are this prefix, then the market id, "::" and the project id.
     */
    static final String START = "asihn_terra::start::";

    static MarketAPI colony(String planetId) {
        MarketAPI m = Host.colonize(planetId);
        // One frame lets detection record the colony's original type and flags before the test
        // reads them.
        Host.advanceSeconds(0.1f);
        return m;
    }

    static String type(MarketAPI m) {
        return m.getPlanetEntity().getTypeId();
    }

    static List<String> messages() {
        return ((CampaignUI) Game.sector.getCampaignUI()).messages;
    }

    /** Job 3: the intel lists the chain with states and reasons; its button starts a project. */
    @Test
    void intelListsChainAndStartsProject() {
        Host.newGame();
        MarketAPI pyre = colony("asihn_pyre");
        TerraformIntel intel = TerraformIntel.getInstance();
        Panel p = Host.renderIntel(intel);
        String text = p.text();
        int last = -1;
        for (String name : new String[] {"磁场重建", "辐射清除", "大气重建", "极端温度调节", "引水造海", "宜居化"}) {
            // Each name must first appear after the one before, so the panel shows the six
            // projects in this chain order.
            assertTrue(text.indexOf(name) > last, name);
            last = text.indexOf(name);
        }
        assertTrue(text.contains("需要本殖民地建成并运转「磁核发生器」"), text);
        assertTrue(text.contains("需要先完成「磁场重建」"));
        // The magnetic core is not yet running, so magnetize gets a reason instead of a start
        // button.
        assertFalse(p.buttons().contains(START + "pyre_market::asihn_magnetize"));
        // the colony's planet, then the looks of the water and habitable projects, turned each frame
        Tooltip right = (Tooltip) p.children.get(2);
        assertEquals("asihn_semi_terran", right.planets.get(1).getTypeId());
        assertEquals(0.2f, right.planetWidgets.get(1).getGraphics().getAngle(), 1e-6f);
        Host.colonize("asihn_stygia");
        // A colony button switches the panel to that colony, whose planet type line then shows its
        // own type.
        assertTrue(Host.press(intel, "asihn_terra::colony::stygia_market").text().contains("星球类型：frozen"));

        Host.queueIndustry(pyre, "asihn_magnetic_core");
        Host.advanceDays(31f);
        p = Host.press(intel, "asihn_terra::colony::pyre_market");
        // After 31 days the magnetic core runs, and magnetize's start button appears.
        assertTrue(p.buttons().contains(START + "pyre_market::asihn_magnetize"), p.buttons().toString());
        // a project whose requirements are unmet is refused at press time too
        Host.press(intel, START + "pyre_market::asihn_derad");
        assertFalse(TerraformStateManager.isActive(pyre, "asihn_derad"));
        p = Host.press(intel, START + "pyre_market::asihn_magnetize");
        assertTrue(p.text().contains("星球类型：lava"));
        assertTrue(TerraformStateManager.isActive(pyre, "asihn_magnetize"));
        // A started project counts from 0 of its 30 days and reaches 3 of 30 after three days.
        assertTrue(p.text().contains("进行中：0 / 30 天"), p.text());
        Host.advanceDays(3f);
        assertTrue(Host.renderIntel(intel).text().contains("进行中：3 / 30 天"));
    }

    /** Job 3: order (stable for equal orders), defaults, entries without id skipped, the checker's rules. */
    @Test
    void loaderAndCheckerRules() {
        Host.newGame();
        // The JSON sits in a one-element array because the anonymous Settings below may only
        // capture an effectively final local. Changing the element later swaps the file content.
        String[] json = {"{projects:[{id:'a',order:20,requiresMemory:['$x'],forbiddenMemory:['$y']},"
                + "{name:'no id'},{id:'',order:1},{id:'b',order:10,requiresBuilding:'',requiresConditionsAny:['ice','water']},"
                + "{id:'c',order:10,requiresSameSystemBuilding:'asihn_water_launcher',forbiddenConditions:['very_hot']},"
                + "{id:'d',requiresOrbitingTag:['asihn_orbital_mirror'],requiresBuildingAny:'bad'},"
                + "{id:'y',name:'给Y',effectAddMemory:['$y']}]}"};
        // These settings serve the JSON above for the projects file and pass every other path to
        // the normal loader.
        Game.settings = new Settings() {
            public JSONObject loadJSON(String path, String modId) throws IOException {
                return path.endsWith("asihn_terraform_projects.json") ? new JSONObject(json[0]) : super.loadJSON(path, modId);
            }
        };
        try {
            TerraformProjectLoader.reload();
            // Entries without an id or with an empty id are skipped. The rest sort by order: b and
            // c tie at 10 and keep file order, a has 20, and d and y take the default of 100.
            assertEquals(List.of("b", "c", "a", "d", "y"), List.copyOf(TerraformProjectLoader.getAll().keySet()));
            TerraformProjectDef d = TerraformProjectLoader.get("d");
            // Defaults for d: name falls back to the id, order to 100 and days to 30. A
            // requiresBuildingAny given as a string gives an empty list, and an empty
            // requiresBuilding gives null.
            assertEquals("d", d.name);
            assertEquals(100, d.order);
            assertEquals(30f, d.days);
            assertTrue(d.requiresBuildingAny.isEmpty());
            assertNull(TerraformProjectLoader.get("b").requiresBuilding);

            MarketAPI pyre = colony("asihn_pyre");
            // Setting $y trips a's forbiddenMemory and marks y as done, since y's effect adds that
            // key.
            pyre.getMemoryWithoutUpdate().set("$y", true);
            // The forbidden-memory reason names the project whose effect adds that key, here 给Y.
            assertEquals(List.of("缺少前置状态：$x", "「给Y」完成后不能再进行此项目"),
                    TerraformAvailabilityChecker.reasons(pyre, TerraformProjectLoader.get("a")));
            assertEquals(List.of("需要以下任一星球条件：Ice、Water"),
                    TerraformAvailabilityChecker.reasons(pyre, TerraformProjectLoader.get("b")));
            assertEquals(List.of("需要同星系的玩家殖民地建成并运转「水体发射器」", "星球条件「Very Hot」存在时不能进行"),
                    TerraformAvailabilityChecker.reasons(pyre, TerraformProjectLoader.get("c")));
            assertEquals(List.of("需要环绕本星球、带有「asihn_orbital_mirror」标签的设施"),
                    TerraformAvailabilityChecker.reasons(pyre, TerraformProjectLoader.get("d")));
            assertEquals(List.of("项目已完成"), TerraformAvailabilityChecker.reasons(pyre, TerraformProjectLoader.get("y")));
            // a launcher on another colony of the system counts; mirrors around the planet count
            colony("asihn_stygia").addIndustry("asihn_water_launcher");
            asihn_OrbitalStructures.ensure(pyre, true);
            pyre.removeCondition("very_hot");
            assertTrue(TerraformAvailabilityChecker.reasons(pyre, TerraformProjectLoader.get("c")).isEmpty());
            assertTrue(TerraformAvailabilityChecker.reasons(pyre, TerraformProjectLoader.get("d")).isEmpty());
            // a broken entry ends the read: what was read before it stays, unsorted, and the error is logged
            json[0] = "{projects:[{id:'q',order:9},{id:'p',order:1},7]}";
            TerraformProjectLoader.reload();
            assertEquals(List.of("q", "p"), List.copyOf(TerraformProjectLoader.getAll().keySet()));
            assertTrue(String.join("\n", Host.log()).contains("加载 data/config/asihn_terraform_projects.json 失败"));
        } finally {
            // The normal settings are restored and reloaded so later tests see the real project
            // definitions.
            Game.settings = new Settings();
            TerraformProjectLoader.reload();
        }
    }

    /** Job 4: past its days the water project completes: flag, planet look, project ended, message. */
    @Test
    void progressCompletesProject() {
        Host.newGame();
        MarketAPI pyre = colony("asihn_pyre");
        MarketAPI stygia = Host.colonize("asihn_stygia");
        stygia.addCondition("ice");
        stygia.addIndustry("asihn_water_launcher");
        // These four flags stand for the earlier projects in the chain, which the water project
        // requires.
        for (String k : new String[] {"$asihn_magnetized", "$asihn_derad_done", "$asihn_atmo_done", "$asihn_temp_extreme_done"}) {
            pyre.getMemoryWithoutUpdate().set(k, true);
        }
        Host.press(TerraformIntel.getInstance(), START + "pyre_market::asihn_water");
        // After 89.5 days the elapsed count truncates to 89 and the planet is still lava. One more
        // day passes the 90-day mark and completes the project.
        Host.advanceDays(89.5f);
        assertEquals(89, (int) TerraformStateManager.getElapsedDays(pyre, "asihn_water"));
        assertEquals("lava", type(pyre));
        Host.advanceDays(1f);
        assertFalse(TerraformStateManager.isActive(pyre, "asihn_water"));
        assertTrue(pyre.getMemoryWithoutUpdate().getBoolean("$asihn_water_done"));
        assertEquals("asihn_semi_terran", type(pyre)); // through its entry in the mod's planets.json
        // Completion posts a message naming the project and the colony.
        assertTrue(messages().contains("改造项目完成：引水造海（Pyre）"));
    }

    /** Job 4: conditions added (surveyed) and removed; a project whose definition is gone is dropped by its id. */
    @Test
    void progressConditionsAndUnknownProject() {
        Host.newGame();
        Market pyre = (Market) colony("asihn_pyre");
        pyre.getMemoryWithoutUpdate().set("$asihn_derad_done", true);
        pyre.addIndustry("asihn_atmospheric");
        TerraformStateManager.startProject(pyre, "asihn_atmo");
        // A project id with no definition still runs and completes. Its id is shown as its name,
        // and it is then dropped from the active list.
        TerraformStateManager.startProject(pyre, "gone");
        Host.advanceDays(60.1f);
        assertFalse(pyre.hasCondition("no_atmosphere"));
        assertTrue(pyre.getMemoryWithoutUpdate().getBoolean("$asihn_atmo_done"));
        assertTrue(TerraformStateManager.getActiveProjects(pyre).isEmpty());
        assertTrue(messages().contains("改造项目完成：gone（Pyre）"), messages().toString());
        // apply runs a project's effects directly, with no running project behind it.
        TerraformEffectApplicator.apply(pyre, "asihn_habitable");
        assertTrue(pyre.getCondition("habitable").isSurveyed());
        assertEquals("asihn_semi_terran", type(pyre));
    }

    /** Job 5: original type, a pre-habitable colony repaired, one-time classification with its initial look. */
    @Test
    void detectionClassifiesAndRepairs() {
        Host.newGame();
        Market aurelia = (Market) colony("asihn_aurelia");
        MemoryAPI mem = aurelia.getMemoryWithoutUpdate();
        // Colonizing records the planet's type at that time under $asihn_original_type.
        assertEquals("terran", mem.get("$asihn_original_type"));
        assertTrue(mem.getBoolean(TerraformInitialDetector.PREHABITABLE_KEY));
        // an older version retyped it and lost habitable: the next frame repairs both
        aurelia.getPlanetEntity().changeType("asihn_semi_terran", null);
        aurelia.removeCondition("habitable");
        Host.advanceSeconds(0.1f);
        assertEquals("terran", type(aurelia));
        assertTrue(aurelia.getCondition("habitable").isSurveyed());

        // a colony whose recorded type differs from its planet's counts as watered and gets that look
        MarketAPI pyre = Game.sector.getEntityById("asihn_pyre").getMarket();
        // Writing the memory before colonizing makes detection find a recorded type that differs
        // from the planet's own.
        pyre.getMemoryWithoutUpdate().set("$asihn_original_type", "barren");
        colony("asihn_pyre");
        assertTrue(pyre.getMemoryWithoutUpdate().getBoolean("$asihn_water_done"));
        assertEquals("asihn_semi_terran", type(pyre));
        // A colony classified as watered is not marked pre-habitable.
        assertFalse(pyre.getMemoryWithoutUpdate().getBoolean(TerraformInitialDetector.PREHABITABLE_KEY));
    }

    /** Job 5: migration, the derad shortcut, orphan conditions and orbitals swept with a throttle. */
    @Test
    void detectionMigratesAndSweeps() {
        Host.newGame();
        MarketAPI fimbul = Game.sector.getEntityById("asihn_fimbul").getMarket();
        // Fimbul is retyped and given habitable before it is colonized, so detection treats the
        // whole chain as finished and sets each of these flags.
        fimbul.getPlanetEntity().changeType("asihn_semi_terran", null);
        fimbul.addCondition("habitable");
        colony("asihn_fimbul");
        for (String k : new String[] {"$asihn_magnetized", "$asihn_atmo_norm_done", "$asihn_habitable_done"}) {
            assertTrue(fimbul.getMemoryWithoutUpdate().getBoolean(k), k);
        }

        MarketAPI pyre = colony("asihn_pyre");
        // Once magnetized is set, the next frame also marks derad as done.
        pyre.getMemoryWithoutUpdate().set("$asihn_magnetized", true);
        Host.advanceSeconds(0.1f);
        assertTrue(pyre.getMemoryWithoutUpdate().getBoolean("$asihn_derad_done"));
        // The habitable flag alone brings the habitable condition back on the next frame.
        pyre.getMemoryWithoutUpdate().set("$asihn_habitable_done", true);
        Host.advanceSeconds(0.1f);
        assertTrue(pyre.hasCondition("habitable"));

        pyre.addIndustry("asihn_core_heater");
        // The heater is only under construction, so the heat field marked as added by it, and the
        // orbitals, count as orphans for the sweep.
        pyre.getIndustry("asihn_core_heater").startBuilding();
        pyre.addCondition("asihn_core_heat_field"); // left by the heater, which added it
        // MEM_ADDED_CONDITION plus a condition id marks that condition as added by a terraforming
        // industry.
        pyre.getMemoryWithoutUpdate().set(asihn_TerraformIndustry.MEM_ADDED_CONDITION + "asihn_core_heat_field", true);
        asihn_OrbitalStructures.ensure(pyre, true);
        TerraformInitialDetector.detect(pyre);
        assertFalse(pyre.hasCondition("asihn_core_heat_field"));
        assertEquals(0, asihn_OrbitalStructures.count(pyre));
        // swept again only after the quiet time
        pyre.addCondition("asihn_core_heat_field");
        pyre.getMemoryWithoutUpdate().set(asihn_TerraformIndustry.MEM_ADDED_CONDITION + "asihn_core_heat_field", true);
        asihn_OrbitalStructures.ensure(pyre, false);
        // Right after a sweep, detect leaves new orphans alone until the quiet time has passed.
        TerraformInitialDetector.detect(pyre);
        assertTrue(pyre.hasCondition("asihn_core_heat_field"));
        assertEquals(3, asihn_OrbitalStructures.count(pyre));
        ((standin.campaign.Sector) Game.sector).seconds += 31;
        TerraformInitialDetector.detect(pyre);
        assertFalse(pyre.hasCondition("asihn_core_heat_field"));
        assertEquals(0, asihn_OrbitalStructures.count(pyre));
    }
}
