/*
 * Tests parallel construction, where a market's queued industries start about three seconds apart
 * instead of waiting for the current build to finish. By default this applies to player markets
 * only; parallelBuildAllMarkets extends it to every market. The settings helper writes a JSON
 * object into asihn_Settings' private static root field by reflection, so each test sets both
 * switches itself. The after-each hook sets that field back to null so the next test starts from
 * the file again. Time moves only through Host.advanceSeconds, and results are read from
 * isBuilding and the construction queue.
 */
package data.scripts.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import data.scripts.asihn_Settings;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.ModData;
import standin.econ.Economy;

class ParallelConstructionTest {
    /** asihn_Settings reads data/config/asihn_settings.json once; hand it the file's content with the two switches set. */
    static void settings(boolean enabled, boolean allMarkets) {
        // Starting from the shipped settings file keeps every other key at its real value; only
        // the two switches are overwritten.
        root(ModData.json("data/config/asihn_settings.json")
                .put("parallelBuildEnabled", enabled).put("parallelBuildAllMarkets", allMarkets));
    }

    static void root(JSONObject json) {
        try {
            // root is a private static field, so it is reached by reflection, and the null target
            // in set writes the static.
            Field root = asihn_Settings.class.getDeclaredField("root");
            root.setAccessible(true);
            root.set(null, json);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of letting it run against
            // whatever settings were loaded before.
            throw new IllegalStateException(e);
        }
    }

    @AfterEach
    void rereadFile() {
        // Without this reset, switches set by one test would still hold in the next, since the
        // field is static.
        root(null);
    }

    static boolean building(MarketAPI m, String id) {
        Industry i = m.getIndustry(id);
        // An industry that is only in the construction queue yields null here and counts as not
        // building.
        return i != null && i.isBuilding();
    }

    /** Queues the industries; the market itself starts the first one in the next frame. */
    static void queue(MarketAPI m, String... ids) {
        for (String id : ids) Host.queueIndustry(m, id);
        // One short step is enough for the market to take the first queued item and start it.
        Host.advanceSeconds(0.1f);
        assertTrue(building(m, ids[0]));
    }

    @Test
    void secondQueuedIndustryStartsThreeSecondsAfterTheFirst() {
        settings(true, false);
        Host.newGame();
        MarketAPI colony = Host.colonize("asihn_aurelia");
        MarketAPI station = Global.getSector().getEntityById("asihn_hidden_station").getMarket();
        queue(colony, "farming", "aquaculture");
        queue(station, "spaceport", "farming", "aquaculture");
        // Counting both queue calls, about 2.9 s have passed since the colony's items were queued,
        // just short of the three-second gap. The following 0.3 s step crosses it.
        Host.advanceSeconds(2.7f);
        assertFalse(building(colony, "aquaculture"));
        Host.advanceSeconds(0.3f);
        assertTrue(building(colony, "aquaculture") && building(colony, "farming"));
        // An empty queue shows that the second item was moved onto the market, not started while
        // also staying queued.
        assertTrue(colony.getConstructionQueue().getItems().isEmpty());
        // The station is not the player's, so while parallelBuildAllMarkets is off only its first
        // item is worked.
        assertFalse(building(station, "farming"), "a non-player market waits for its construction");

        // The switch is changed mid-game with no new game, so the settings are read while frames
        // run. Farming then starts within 3.1 s, and aquaculture does not start at the 2 s mark
        // but has started 1.3 s later.
        settings(true, true);
        Host.advanceSeconds(3.1f);
        assertTrue(building(station, "farming"), "with parallelBuildAllMarkets every market's queue is worked");
        Host.advanceSeconds(2f);
        assertFalse(building(station, "aquaculture"));
        Host.advanceSeconds(1.3f);
        assertTrue(building(station, "aquaculture") && building(station, "farming") && building(station, "spaceport"));
    }

    @Test
    void timersAreDroppedWhenMarketLeavesQueueEmptiesOrSettingTurnsOff() {
        settings(true, false);
        Host.newGame();
        MarketAPI m = Host.colonize("asihn_aurelia");
        // The concrete Economy is needed for removeMarket and addMarket, which take the market out
        // of the economy and put it back.
        Economy economy = (Economy) Global.getSector().getEconomy();
        queue(m, "farming", "aquaculture");

        // each interruption after 2 s: a kept timer would fire 1 s after the work resumes, a dropped one needs 3 s
        Runnable[] leaveAndReturn = {
            () -> { economy.removeMarket(m); Host.advanceSeconds(0.5f); economy.addMarket(m, true); },
            () -> { m.getConstructionQueue().removeItem("aquaculture"); Host.advanceSeconds(0.1f); Host.queueIndustry(m, "aquaculture"); },
            () -> { settings(false, false); Host.advanceSeconds(10f); assertFalse(building(m, "aquaculture"), "off: nothing starts early"); settings(true, false); },
        };
        // Each round counts 2 s, runs an interruption, then checks at 2 s and at 3.1 s. A timer
        // kept through the interruption would have 1 s left and fire before the first check. A
        // dropped timer restarts from three seconds and fires only before the second check.
        for (Runnable interruption : leaveAndReturn) {
            Host.advanceSeconds(2f);
            interruption.run();
            Host.advanceSeconds(2f);
            assertFalse(building(m, "aquaculture"));
            Host.advanceSeconds(1.1f);
            assertTrue(building(m, "aquaculture"));
            // Aquaculture is removed and queued again so the next round starts from the same
            // one-item queue behind a building farm.
            m.removeIndustry("aquaculture", null, false);
            Host.queueIndustry(m, "aquaculture");
        }
    }
}
