/*
 * Drives the mod's startup and the Elysium star system through the test Host and checks what they
 * leave behind. The first test checks that the lifecycle hooks log in order and that the expected
 * scripts, plugins, intel and battle plugin are registered. It also checks that a load fails when
 * a graphics file named in settings.json is missing. The second test checks Elysium's layout: its
 * stars, planet conditions, rings and belts, the abandoned station's storage, its objectives and
 * the cleared hyperspace around it. The sector() and names() helpers turn engine objects into
 * fields and class names that can be compared.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import data.scripts.megastructure.asihn_MegaIntel;
import data.scripts.stations.asihn_SiphonStation;
import com.fs.starfarer.campaign.CampaignPlanet;
import standin.campaign.PlanetSpec;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import standin.Host;
import standin.ModData;
import standin.campaign.Cargo;
import standin.campaign.Entity;
import standin.campaign.Sector;
import standin.campaign.StarSystem;
import standin.combat.Battle;
import standin.combat.Member;
import standin.combat.ShipData;
import standin.econ.Market;

class ModStartTest {
    static Sector sector() {
        // Casts to the test Sector so tests can read its scripts, plugins, intel and economy
        // fields directly.
        return (Sector) Global.getSector();
    }

    static List<String> names(List<?> objects) {
        // Class simple names make the registration lists comparable in order with List.of.
        return objects.stream().map(o -> o.getClass().getSimpleName()).collect(Collectors.toList());
    }

    @Test
    void modStartRegistersScriptsPluginIntelAndCombatPlugin() throws IOException {
        Host.newGame();
        List<String> log = Host.log();
        // A missing line gives indexOf −1 and fails the chain. Requiring 0 < onNewGame also rules
        // out it being the first log line.
        int onNewGame = log.indexOf("INFO  Host - onNewGame"), afterEconomy = log.indexOf("INFO  Host - onNewGameAfterEconomyLoad");
        int onGameLoad = log.indexOf("INFO  Host - onGameLoad(true)"), mounted = log.indexOf("INFO  asihn_ModPlugin - 已挂载战役脚本、Omega 核心插件与 Intel");
        assertTrue(0 < onNewGame && onNewGame < afterEconomy && afterEconomy < onGameLoad && onGameLoad < mounted, log.toString());
        assertNotNull(Global.getSector().getEntityById("asihn_hidden_station"), "onNewGame generated Elysium");
        assertEquals("Elysium", Global.getSector().getPlayerFleet().getStarSystem().getName());

        // One day passes before the lists are read. The two createIfNeeded calls must not add
        // duplicates, and the intel list must hold exactly these three in this order.
        Host.advanceDays(1);
        asihn_MegaIntel.createIfNeeded();
        asihn_SiphonStation.createIfNeeded();
        assertEquals(List.of("TerraformProgressScript", "ParallelConstruction", "asihn_MegaEffectsScript",
                "asihn_OmegaCoreSkillWatcher", "asihn_MegaConstruction"), names(sector().scripts));
        assertEquals(List.of("asihn_OmegaCoreCampaignPlugin"), names(sector().plugins));
        assertEquals(List.of("asihn_MegaIntel", "asihn_SiphonStation", "TerraformIntel"), names(sector().intel.intel));

        // Two battles confirm that the plugin joins each battle, not just the first, and that
        // exactly one copy joins.
        for (int battle = 0; battle < 2; battle++) {
            Host.startBattle(List.of(new Member("picket_standard")), List.of(new Member("picket_standard")));
            assertEquals(List.of("asihn_OmegaHijackPlugin"), names(Battle.engine().plugins()), "the settings.json plugin joins every battle");
        }

        // a mod folder lacking a file its settings.json graphics section names fails the load
        Path root = Files.createTempDirectory("asihn"), settings = root.resolve("data/config/settings.json");
        Files.createDirectories(settings.getParent());
        Files.copy(new File(ModData.root(), "data/config/settings.json").toPath(), settings);
        // Points the load at a temporary root holding only settings.json. Clearing it in finally
        // restores the normal mod root for later tests.
        System.setProperty("asihn.root", root.toString());
        try {
            assertTrue(assertThrows(IllegalStateException.class, Host::newGame).getMessage().startsWith("missing graphics file graphics/"));
        } finally {
            System.clearProperty("asihn.root");
        }
    }

    @Test
    void elysiumHoldsItsBodiesMarketsStationObjectivesAndClearedNebula() {
        Host.newGame();
        StarSystem sys = (StarSystem) Global.getSector().getEntityById("asihn_aurelia").getStarSystem();
        assertEquals("BINARY_FAR", sys.type.name());
        assertEquals("star_yellow", sys.star.getTypeId());
        assertEquals("star_white", sys.secondary.getTypeId());
        assertSame(sys.star, sys.secondary.getOrbitFocus());
        // the glow set on Pyre shows once applySpecChanges has run
        PlanetSpec pyreLook = ((CampaignPlanet) Global.getSector().getEntityById("asihn_pyre")).shown;
        assertEquals(Global.getSettings().getSpriteName("hab_glows", "banded"), pyreLook.glowTexture);
        assertEquals(new Color(255, 40, 10, 200), pyreLook.glowColor);

        // Each list is compared with equals, so conditions must match in both content and order.
        Map<String, List<String>> planets = Map.of(
                "asihn_pyre", List.of("ore_rich", "rare_ore_rich", "tectonic_activity", "no_atmosphere", "very_hot"),
                "asihn_aurelia", List.of("ruins_vast", "habitable", "mild_climate", "farmland_rich", "ore_moderate", "organics_common"),
                "asihn_empyrean_i", List.of("rare_ore_abundant", "ore_abundant", "no_atmosphere", "low_gravity"),
                "asihn_stygia", List.of("volatiles_abundant", "ruins_vast", "cold"),
                "asihn_fimbul", List.of("cold", "organics_trace"));
        for (Map.Entry<String, List<String>> p : planets.entrySet()) {
            MarketAPI m = Global.getSector().getEntityById(p.getKey()).getMarket();
            // Planets here hold size-0 markets that carry only conditions.
            assertTrue(((Market) m).isPlanetConditionMarketOnly() && m.getSize() == 0, p.getKey());
            assertEquals(p.getValue(), ((Market) m).getConditions().stream().map(c -> c.getId()).collect(Collectors.toList()));
            assertFalse(sector().economy.getMarketsCopy().contains(m), "condition-only markets stay out of the economy");
        }
        // Counts match on entity type and orbit focus. A null focus, used for jump points, counts
        // every focus.
        assertEquals(7, count(sys, "ring_band", sys.star));
        assertEquals(2, count(sys, "ring_band", sys.secondary));
        assertEquals(2, count(sys, "ring", Global.getSector().getEntityById("asihn_empyrean")));
        assertEquals(1, count(sys, "ring", sys.star));
        assertEquals(3, count(sys, "asteroid_belt", sys.star));
        assertEquals(1, count(sys, "asteroid_belt", sys.secondary));
        assertEquals(1, count(sys, "nebula", sys.star));
        assertEquals(3, count(sys, "jump_point", null));

        // the abandoned station: its storage holds five of each special item and exactly the ships whose variant exists
        SectorEntityToken station = Global.getSector().getEntityById("asihn_hidden_station");
        assertTrue(((Market) station.getMarket()).getConditions().stream().anyMatch(c -> c.getId().equals("abandoned_station")));
        Cargo storage = (Cargo) station.getMarket().getSubmarket("storage").getCargo();
        // Fourteen distinct special items; the dealmaker holosuite is checked for a quantity of 5.
        assertEquals(14, storage.specials.size());
        assertEquals(5f, storage.specials.get("dealmaker_holosuite"));
        List<String> stocked = new ArrayList<>(), existing = new ArrayList<>();
        for (FleetMemberAPI f : storage.mothballed) stocked.add(((ShipData.Variant) f.getVariant()).id());
        for (String line : Host.log()) {
            // Strips everything through the last ": ", leaving the variant id. Each ERROR line
            // must name a variant that does not exist, and the success lines must match the
            // mothballed ships in order.
            String id = line.replaceAll(".*: ", "");
            if (line.startsWith("ERROR Elysium")) assertFalse(Global.getSettings().doesVariantExist(id), id);
            if (line.startsWith("INFO  Elysium - 成功添加舰船")) existing.add(id);
        }
        assertEquals(existing, stocked);
        assertEquals(9, Host.log().stream().filter(l -> l.contains("asihn_special")).count());

        // Each row is the entity id, its expected type and the id of its orbit focus.
        String[][] objectives = {{"asihn_vela_sensor", "sensor_array_makeshift", "asihn_vela"},
                {"asihn_aurelia_nav", "nav_buoy_makeshift", "asihn_aurelia"}, {"asihn_relay", "comm_relay", sys.star.getId()},
                {"asihn_gate", "inactive_gate", "asihn_aurelia"}};
        for (String[] o : objectives) {
            SectorEntityToken e = Global.getSector().getEntityById(o[0]);
            assertEquals(o[1] + " " + o[2], ((Entity) e).type + " " + e.getOrbitFocus().getId());
        }
        // Compared with equals against true, so the flag must be stored as Boolean true.
        assertEquals(true, Global.getSector().getEntityById("asihn_relay").getMemoryWithoutUpdate().get("$patrolAllowTOff"));

        HyperspaceTerrainPlugin hyper = (HyperspaceTerrainPlugin) sector().hyperspaceTerrain.terrain;
        // The cleared radius is the system's maximum hyperspace radius plus 400. A point 1 unit
        // inside along x from (20670, −40500) is cleared and a point 1 unit outside is not.
        float reach = sys.getMaxRadiusInHyperspace() + 400f;
        assertTrue(hyper.isCleared(new Vector2f(20670 + reach - 1f, -40500)));
        assertFalse(hyper.isCleared(new Vector2f(20670 + reach + 1f, -40500)));
    }

    static int count(StarSystem sys, String type, SectorEntityToken focus) {
        // Walks the system's entity list directly and casts each to the test Entity to read its
        // type.
        int n = 0;
        for (SectorEntityToken e : sys.entities)
            if (type.equals(((Entity) e).type) && (focus == null || e.getOrbitFocus() == focus)) n++;
        return n;
    }
}
