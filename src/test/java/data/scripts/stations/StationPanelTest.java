/*
 * Tests the station-building part of the siphon-station intel panel. For each target in the
 * fleet's system, the panel text shows the cost and then either a build button or a blocking
 * reason. Pressing a build button charges the player's cargo and creates a station entity with its
 * own player market and a kind kept in market memory. The static helpers stock cargo, press the
 * first build button of a kind and find the newest entity carrying a tag; StationExpansionTest
 * reuses them. Each test starts a new game and moves the fleet, then checks the rendered Panel,
 * the cargo and the campaign UI.
 */
package data.scripts.stations;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.campaign.Cargo;
import standin.campaign.CampaignUI;
import standin.econ.Market;
import standin.ui.Panel;

/** Job 9: the station panel lists the targets of the player's system, builds stations and opens their dialogs. */
class StationPanelTest {
    static asihn_SiphonStation intel() {
        return asihn_SiphonStation.getInstance();
    }

    /**
     * Amounts are added to what the fleet already carries, in the order credits, metals, rare
     * metals, crew, heavy machinery.
     */
    static void stock(float credits, float metals, float rare, float crew, float machinery) {
        Host.addCredits(credits);
        Host.addCargo("metals", metals);
        Host.addCargo("rare_metals", rare);
        Host.addCargo("crew", crew);
        Host.addCargo("heavy_machinery", machinery);
    }

    static Cargo cargo() {
        // The concrete Cargo is needed to read its credits and commodities fields directly.
        return (Cargo) Global.getSector().getPlayerFleet().getCargo();
    }

    /** Presses the panel's build button of the kind and returns the redrawn panel. */
    static Panel build(String kind) {
        // Build button ids read asihn_station::build::<kind>::<target id>, so the prefix match
        // presses the first target of that kind the panel lists.
        for (Object b : Host.renderIntel(intel()).buttons()) {
            if (b.toString().startsWith("asihn_station::build::" + kind + "::")) return Host.press(intel(), b);
        }
        // No such button means the panel shows a blocking reason in its place.
        throw new AssertionError("no " + kind + " button");
    }

    static SectorEntityToken newest(String tag) {
        SectorEntityToken last = null;
        // The last tagged entity in getAllEntities' order is kept. When no entity has the tag the
        // result is null, which the out-of-reach check relies on.
        for (SectorEntityToken e : Global.getSector().getPlayerFleet().getStarSystem().getAllEntities()) {
            if (e.hasTag(tag)) last = e;
        }
        return last;
    }

    static String kind(MarketAPI m) {
        // The station kind is stored in market memory under this key and compared against the kind
        // that was built.
        return (String) m.getMemoryWithoutUpdate().get("$asihn_station_kind");
    }

    @Test
    void siphonStationIsBuiltAtEmpyreanAndItsDialogsOpenOnce() {
        Host.newGame();
        Host.moveFleetTo("asihn_empyrean");
        Panel p = Host.renderIntel(intel());
        // No credits are held yet, so the first shortfall named is the full 300000.
        assertTrue(p.text().contains("Empyrean（距离 0）\n造价：300000 信用点、800 金属、100 稀有金属、200 船员、150 重型机械\n信用点不足（需要 300000）"), p.text());
        assertTrue(p.buttons().isEmpty());

        // The stock exceeds the cost by 100 credits and 10 metals, so the leftovers show exactly
        // what was charged.
        stock(300100, 810, 100, 200, 150);
        p = build("siphon");
        assertEquals(100f, cargo().credits.get());
        // Rare metals, crew and machinery are taken in full and leave no entry, so only the spare
        // metals remain.
        assertEquals(java.util.Map.of("metals", 10f), cargo().commodities);

        SectorEntityToken st = newest("asihn_siphon");
        assertEquals("Empyrean 虹吸站", st.getName());
        assertTrue(st.hasTag("station"));
        assertEquals("asihn_empyrean", st.getOrbitFocus().getId());
        assertEquals(500f, st.getCircularOrbitRadius());
        assertEquals("player", st.getFaction().getId());
        Market m = (Market) st.getMarket();
        assertSame(st, m.getPrimaryEntity());
        assertTrue(m.isPlayerOwned() && m.getSize() == 3 && "siphon".equals(kind(m)));
        assertTrue(m.hasCondition("asihn_station_environment") && m.hasCondition("asihn_cramped_quarters"));
        assertTrue(m.hasIndustry("population") && m.hasIndustry("spaceport"));
        assertNotNull(m.getSubmarket("storage"));
        assertTrue(Global.getSector().getEconomy().getMarketsCopy().contains(m));
        // Once built, the same gas giant shows an occupied reason in place of its button.
        assertTrue(p.text().contains("该气态巨行星上已有虹吸站"), p.text());
        assertTrue(p.buttons().isEmpty());

        // First the faction setup dialog (the sector paused), then once it is closed the station's interaction.
        CampaignUI ui = (CampaignUI) Global.getSector().getCampaignUI();
        // The faction dialog comes first and pauses the sector; the station interaction opens only
        // after that dialog is closed.
        Host.advanceSeconds(0.5f);
        assertTrue(ui.factionDialogOpen && Global.getSector().isPaused());
        assertTrue(ui.interactions.isEmpty());
        ui.closeDialog();
        Host.advanceSeconds(0.5f);
        assertEquals(java.util.List.of(st), ui.interactions);
        ui.closeDialog();
        // Two more days open nothing new, so the interaction is shown only once.
        Host.advanceDays(2);
        assertEquals(1, ui.interactions.size());
        assertFalse(ui.showingDialog);
    }

    @Test
    void abandonedStationMiningAndPlanetStationsAreBuilt() {
        Host.newGame();
        // The stock is large enough for every build in this test, so no build is blocked by cost.
        stock(2e6f, 5000, 1000, 2000, 2000);
        Host.moveFleetTo("asihn_hidden_station");
        SectorEntityToken hidden = Global.getSector().getEntityById("asihn_hidden_station");
        MarketAPI own = hidden.getMarket();
        Panel p = build("colonize");
        // Colonize takes over the existing market object instead of creating a new one.
        assertSame(own, hidden.getMarket());
        assertEquals("player", hidden.getFaction().getId());
        assertTrue(own.isPlayerOwned() && "colonize".equals(kind(own)) && own.getSize() == 3);
        assertFalse(own.hasCondition("abandoned_station"));
        // The takeover leaves 5 pristine nanoforges in the market's storage.
        assertEquals(5f, ((Cargo) own.getSubmarket("storage").getCargo()).specials.get("pristine_nanoforge"));
        assertTrue(p.text().contains("本星系没有可接管的废弃空间站。"));

        // The fleet sits inside the belt at 8500: a mining station with the ore tier of Elysium's four belts.
        build("mining");
        SectorEntityToken mine = newest("asihn_mining");
        // The system's belts give ore tier 3, which shows as ore_rich on the new mining market.
        assertEquals(3, asihn_MiningStation.resourceIndex(mine.getStarSystem()));
        assertTrue(mine.getMarket().hasCondition("ore_rich"));
        assertEquals("mining", kind(mine.getMarket()));
        // A 1-unit tolerance covers float rounding of the orbit radius around 8500.
        assertEquals(8500f, mine.getCircularOrbitRadius(), 1f);

        Host.colonize("asihn_aurelia");
        Host.moveFleetTo("asihn_aurelia");
        build("planet");
        SectorEntityToken ps = newest("asihn_planet");
        assertEquals("Aurelia 行星站", ps.getName());
        assertEquals("asihn_aurelia", ps.getOrbitFocus().getId());
        // Planet stations orbit at 525, while the siphon station above orbits its gas giant at
        // 500.
        assertEquals(525f, ps.getCircularOrbitRadius());
        assertEquals("planet", kind(ps.getMarket()));
    }

    @Test
    void blockingReasonsShowInsteadOfTheButton() {
        Host.newGame();
        stock(1e7f, 10000, 2000, 5000, 5000);
        Host.moveFleetTo("asihn_pyre");
        // Pyre is not yet a player colony, so the planet-station entry shows this reason instead
        // of a button.
        assertTrue(Host.renderIntel(intel()).text().contains("Pyre（距离 0）\n造价：400000 信用点、1000 金属、200 稀有金属、300 船员、200 重型机械\n只能在玩家自己的殖民地旁建造行星站"));
        Host.colonize("asihn_pyre");
        // After colonizing, the next rule applies: Pyre's radius of 90 is under the 125 minimum.
        assertTrue(Host.renderIntel(intel()).text().contains("行星半径过小（90，需至少 125），无法维持稳定轨道"));

        Host.colonize("asihn_aurelia");
        Host.moveFleetTo("asihn_aurelia");
        build("planet");
        build("planet");
        // The third build reaches the cap of 3; its name carries a numeral suffix, and the panel
        // then shows the cap reason with no button.
        Panel p = build("planet");
        assertEquals("Aurelia 行星站 三", newest("asihn_planet").getName());
        assertTrue(p.text().contains("该行星的行星站已达上限（3 座）"));
        assertTrue(p.buttons().isEmpty());

        Host.moveFleetTo("asihn_hidden_station");
        SectorEntityToken jump = Global.getSector().getPlayerFleet().getStarSystem().getEntitiesWithTag("jump_point").get(0);
        // Moving the jump point to 250 from the hidden station brings it under the 300 minimum for
        // a mining site.
        jump.setCircularOrbit(Global.getSector().getEntityById("asihn_hidden_station"), 0f, 250f, 0f);
        assertTrue(Host.renderIntel(intel()).text().contains("小行星地形（新站矿藏：Ore Rich）\n造价：250000 信用点、600 金属、50 稀有金属、150 船员、200 重型机械\n离跳跃点太近（需至少 300）"));
        // At 350 the spacing rule is met and mining builds are allowed again.
        jump.setCircularOrbit(Global.getSector().getEntityById("asihn_hidden_station"), 0f, 350f, 0f);
        build("mining");
        build("mining");
        p = build("mining");
        // Three mining stations reach the per-system cap.
        assertTrue(p.text().contains("本星系的采矿站已达上限（3 座）"));

        // A button pressed after its target went out of reach builds nothing and charges nothing.
        float credits = cargo().credits.get();
        // The siphon target lies in another system now, so pressing its id directly must be
        // refused on distance.
        p = Host.press(intel(), "asihn_station::build::siphon::asihn_empyrean");
        assertEquals(credits, cargo().credits.get());
        assertNull(newest("asihn_siphon"));
        java.util.List<String> msgs = ((CampaignUI) Global.getSector().getCampaignUI()).messages;
        // A refused press reports through the campaign UI's messages and leaves credits and
        // entities unchanged.
        assertTrue(msgs.get(msgs.size() - 1).startsWith("无法建造空间站：距离过远（"), msgs.toString());
        assertTrue(p.text().contains("距离过远（"));
    }
}
