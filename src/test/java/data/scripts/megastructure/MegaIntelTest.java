/*
 * Drives the megastructure intel panel through its buttons and checks each stage of a build. These
 * are the base payment, the work crew fleet and its paid rebuild, the choice of megastructure, and
 * completion into entities with a market, along with the refusals and their messages. The static
 * helpers start a new game with one colony and one free stable point, read cargo and credits, find
 * entities by type and press record buttons. MegaIndustryTest reuses them. start must run first,
 * because it fills the shared intel and sys fields the other helpers read.
 */
package data.scripts.megastructure;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.campaign.Cargo;
import standin.campaign.CampaignUI;
import standin.campaign.Entity;
import standin.campaign.Fleet;
import standin.ui.Panel;

class MegaIntelTest {
    /**
     * Set by start and read by the helpers below that find entities or press buttons; they hold
     * the previous game's values until start runs again.
     */
    static asihn_MegaIntel intel;
    static StarSystemAPI sys;

    /** New game, a colony on Aurelia and one free stable point placed as the generator would. */
    static SectorEntityToken start(boolean rich) {
        Host.newGame();
        intel = asihn_MegaIntel.getInstance();
        Host.colonize("asihn_aurelia");
        sys = Global.getSector().getPlayerFleet().getStarSystem();
        // Stable point at angle 90, radius 4000 and period 200; the stable-point base and stargate
        // tests check that what replaces it keeps the 4000 radius.
        SectorEntityToken sp = sys.addCustomEntity(null, null, "stable_location", null);
        sp.setCircularOrbit(sys.getStar(), 90f, 4000f, 200f);
        // Rich gives ten million credits, 20000 of each building material and five alpha cores,
        // more than any single test here spends.
        if (rich) {
            Host.addCredits(1e7f);
            for (String c : new String[] {"metals", "rare_metals", "heavy_machinery"}) Host.addCargo(c, 20000);
            Host.addCargo("alpha_core", 5);
        }
        return sp;
    }

    static Cargo cargo() { return (Cargo) Global.getSector().getPlayerFleet().getCargo(); }
    static float q(String id) { return cargo().getQuantity(null, id); }
    static float credits() { return cargo().getCredits().get(); }
    static List<String> messages() { return ((CampaignUI) Global.getSector().getCampaignUI()).messages; }

    static List<SectorEntityToken> ofType(String type) {
        List<SectorEntityToken> out = new ArrayList<>();
        // Matches the entity's type field exactly and keeps the system's entity order, so get(0)
        // is the first such entity the system lists.
        for (SectorEntityToken e : sys.getAllEntities()) if (type.equals(((Entity) e).type)) out.add(e);
        return out;
    }

    /**
     * The crew is the first fleet in the system other than the player's; null once it has been
     * removed or has left.
     */
    static Fleet crew() {
        for (SectorEntityToken e : sys.getAllEntities())
            if (e instanceof Fleet && e != Global.getSector().getPlayerFleet()) return (Fleet) e;
        return null;
    }

    /** The record's page, as its left-column button shows it. */
    static Panel recordPage() {
        // Always opens the first construction record, so callers with several records get the
        // oldest one in recordsCopy order.
        return Host.press(intel, asihn_MegaConstruction.anchorIdOf(asihn_MegaConstruction.recordsCopy().get(0)));
    }

    /** A star base chosen as the given megastructure and built to the end. */
    static void buildOnStar(String megaId) {
        // Starts a star base and waits out its 30 days before choosing; then waits the spec's own
        // build days plus half a day, so completion has surely passed, and closes the dialog the
        // campaign UI holds.
        Host.press(intel, "asihn_mega::base::star::");
        Host.advanceDays(30.5f);
        Host.press(intel, "asihn_mega::choose::" + asihn_MegaConstruction.anchorIdOf(asihn_MegaConstruction.recordsCopy().get(0)) + "::" + megaId);
        Host.advanceDays(asihn_Megastructure.spec(megaId).days + 0.5f);
        ((CampaignUI) Global.getSector().getCampaignUI()).closeDialog();
    }

    @Test
    void starBaseCrewAndStabilizer() {
        Host.newGame();
        // Before any colony exists, the panel says a player colony that is not a megastructure is
        // needed in this system.
        assertTrue(Host.renderIntel(asihn_MegaIntel.getInstance()).text().contains("本星系需要一座玩家殖民地（非巨构）才能开工"));
        SectorEntityToken sp = start(false);
        Panel p = Host.renderIntel(intel);
        // Without money, the panel shows the uniform base cost and the credit shortfall, and
        // offers only the general build button.
        assertTrue(p.text().contains("基底统一造价：1000000 信用点、2500 金属、2000 稀有金属。"));
        assertTrue(p.text().contains("基底信用点不足（需要 1000000"));
        assertEquals(List.of("asihn_mega::build"), p.buttons());

        Host.addCredits(1e7f);
        for (String c : new String[] {"metals", "rare_metals", "heavy_machinery"}) Host.addCargo(c, 20000);
        Host.addCargo("alpha_core", 5);
        p = Host.renderIntel(intel);
        assertTrue(p.buttons().containsAll(List.of("asihn_mega::base::star::", "asihn_mega::base::stable::" + sp.getId())));
        // Base costs are taken on the press: 10,000,000 − 1,000,000 = 9,000,000 credits, 20000 −
        // 2500 metals and 20000 − 2000 rare metals.
        Host.press(intel, "asihn_mega::base::star::");
        assertEquals(9e6f, credits());
        assertEquals(17500f, q("metals"));
        assertEquals(18000f, q("rare_metals"));
        assertTrue(recordPage().text().contains("基底施工中（剩余 30 天）"));
        // A four-ship crew fleet is spawned with the base.
        assertEquals(4, crew().getFleetData().getMembersListCopy().size());

        // the crew is destroyed: work pauses until a new crew is paid for
        sys.removeEntity(crew());
        Host.advanceDays(5f);
        p = recordPage();
        assertTrue(p.text().contains("基底施工中（施工暂停）（剩余 30 天）"));
        String rebuild = "asihn_mega::rebuild::" + asihn_MegaConstruction.anchorIdOf(asihn_MegaConstruction.recordsCopy().get(0));
        assertTrue(p.buttons().contains(rebuild));
        Host.press(intel, rebuild);
        // A new crew costs 300,000, taking 9,000,000 down to 8,700,000.
        assertEquals(8.7e6f, credits());
        // half the new crew lost still works; more than half pauses
        Fleet.Data d = crew().data;
        // Losing 2 of 4 ships still leaves a working crew; losing a third leaves 1 of 4, and the
        // rebuild is offered again after the next day.
        d.members.subList(0, 2).clear();
        assertFalse(asihn_MegaConstruction.needsRebuild(asihn_MegaConstruction.recordsCopy().get(0)));
        d.members.remove(0);
        Host.advanceDays(1f);
        assertTrue(recordPage().buttons().contains(rebuild));
        // The second rebuild takes another 300,000, leaving 8,400,000.
        Host.press(intel, rebuild);

        Host.advanceDays(30f);
        p = recordPage();
        assertTrue(p.text().contains("基底已完工，待选定巨构（剩余 0 天）"));
        String choose = "asihn_mega::choose::" + asihn_MegaConstruction.anchorIdOf(asihn_MegaConstruction.recordsCopy().get(0)) + "::";
        assertTrue(p.buttons().containsAll(List.of(choose + "shunt", choose + "stabilizer", choose + "port_yard")));
        assertFalse(p.buttons().contains(choose + "art"));
        p = Host.press(intel, choose + "stabilizer");
        // The stabilizer body costs 2,000,000 credits, 17500 − 14000 = 3500 metals and one of the
        // five alpha cores.
        assertEquals(8.4e6f - 2e6f, credits());
        assertEquals(14000f, q("metals"));
        assertEquals(4f, q("alpha_core"));
        assertTrue(recordPage().text().contains("主体施工中（剩余 90 天）"));

        // 90.5 days finishes the 90-day body; the record, the site marker and the crew are all
        // cleared.
        Host.advanceDays(90.5f);
        assertTrue(asihn_MegaConstruction.recordsCopy().isEmpty());
        assertTrue(ofType("asihn_mega_site").isEmpty());
        assertNull(crew());
        List<SectorEntityToken> stab = ofType("asihn_system_stabilizer");
        // The stabilizer is three entities spaced 120 degrees apart, yet only the first carries
        // the market, sized 3, with storage and local resources.
        assertEquals(3, stab.size());
        float a0 = stab.get(0).getCircularOrbitAngle();
        assertEquals((a0 + 120f) % 360f, stab.get(1).getCircularOrbitAngle(), 0.01f);
        assertEquals((a0 + 240f) % 360f, stab.get(2).getCircularOrbitAngle(), 0.01f);
        MarketAPI m = stab.get(0).getMarket();
        assertTrue(m.isPlayerOwned() && m.hasCondition("asihn_mega_construction"));
        assertEquals(3, m.getSize());
        assertNotNull(m.getSubmarket("storage"));
        assertNotNull(m.getSubmarket("local_resources"));
        assertNull(stab.get(1).getMarket());
        // The three stabilizer entities count as one built megastructure.
        assertEquals(1, asihn_Megastructure.builtCount());

        // one shunt per system: a second base chosen as a shunt is refused, nothing charged
        Host.press(intel, "asihn_mega::base::star::");
        Host.press(intel, "asihn_mega::base::star::");
        Host.advanceDays(30.5f);
        List<String> recs = asihn_MegaConstruction.recordsCopy();
        Host.press(intel, "asihn_mega::choose::" + asihn_MegaConstruction.anchorIdOf(recs.get(0)) + "::shunt");
        float left = credits();
        Host.press(intel, "asihn_mega::choose::" + asihn_MegaConstruction.anchorIdOf(recs.get(1)) + "::shunt");
        assertEquals("无法选定巨构：本星系已有一座星冕分流器(低效)", messages().get(messages().size() - 1));
        // The refusal charges nothing.
        assertEquals(left, credits());
    }

    @Test
    void stableBaseToArtFacility() {
        SectorEntityToken sp = start(true);
        // A stable-point base consumes the stable point, which leaves its location, and the site
        // takes over its 4000 orbit radius.
        Host.press(intel, "asihn_mega::base::stable::" + sp.getId());
        assertNull(sp.getContainingLocation());
        assertEquals(4000f, ofType("asihn_mega_site").get(0).getCircularOrbitRadius());
        // Here the site entity's id is what anchors the record's choice buttons.
        String choose = "asihn_mega::choose::" + ofType("asihn_mega_site").get(0).getId() + "::";
        Host.press(intel, choose + "art");
        // Choosing before the base's 30 days are up is refused.
        assertEquals("无法选定巨构：基底尚未完工", messages().get(messages().size() - 1));
        Host.advanceDays(30.5f);
        Panel p = recordPage();
        assertTrue(p.text().contains("基底类型：稳定点基底"));
        assertTrue(p.buttons().containsAll(List.of(choose + "ai_training", choose + "art")));
        assertFalse(p.buttons().contains(choose + "stabilizer"));
        // The stabilizer button is absent for a stable-point base, and pressing its id anyway is
        // refused with that reason.
        Host.press(intel, choose + "stabilizer");
        assertEquals("无法选定巨构：星系稳定器不能建在稳定点基底上", messages().get(messages().size() - 1));
        // Credits are cut to exactly 2,000,000, below the art body's 2,500,000; metals stay at
        // 17500 because only the base had charged them.
        cargo().credits.subtract(credits() - 2e6f);
        Host.press(intel, choose + "art");
        assertEquals("无法选定巨构：主体信用点不足（需要 2500000）", messages().get(messages().size() - 1));
        assertEquals(17500f, q("metals"));
        Host.addCredits(1e6f);
        Host.press(intel, choose + "art");
        // With 3,000,000 the art body is paid, leaving 500,000.
        assertEquals(500000f, credits());
        Host.advanceDays(120.5f);
        SectorEntityToken art = ofType("asihn_art_facility").get(0);
        assertEquals(4000f, art.getCircularOrbitRadius());
        // The art facility keeps the stable point's orbit radius and gets a size-4 market running
        // the art industry.
        assertEquals(4, art.getMarket().getSize());
        assertTrue(art.getMarket().getIndustry("asihn_mega_art") instanceof data.scripts.megastructure.industry.asihn_ArtIndustry);
    }

    @Test
    void stargateOnStablePoint() {
        SectorEntityToken sp = start(true);
        // The stargate is built by a single press on a stable point: no base record and no waiting
        // days.
        String build = "asihn_mega_build::stargate::" + sp.getId();
        assertTrue(Host.renderIntel(intel).buttons().contains(build));
        assertNotNull(Host.press(intel, build));
        SectorEntityToken gate = ofType("asihn_stargate").get(0);
        assertNull(sp.getContainingLocation());
        assertEquals(4000f, gate.getCircularOrbitRadius());
        // One press charges 2,000,000 credits, 4000 metals, 800 heavy machinery and one alpha
        // core, and leaves no construction record.
        assertEquals(8e6f, credits());
        assertEquals(16000f, q("metals"));
        assertEquals(19200f, q("heavy_machinery"));
        assertEquals(4f, q("alpha_core"));
        assertTrue(asihn_MegaConstruction.recordsCopy().isEmpty());
        assertEquals(1, asihn_Megastructure.builtCount());
        assertTrue(Host.renderIntel(intel).text().contains("本星系没有空余的稳定点。"));
        // the old button once more: refused with the reason, nothing charged, no redraw
        assertNull(Host.press(intel, build));
        assertEquals("无法建造：必须选择一个空余的稳定点", messages().get(messages().size() - 1));
        assertEquals(8e6f, credits());
        // short of cores: the reason replaces the button
        SectorEntityToken sp2 = sys.addCustomEntity(null, null, "stable_location", null);
        sp2.setCircularOrbit(sys.getStar(), 10f, 5000f, 200f);
        cargo().removeItems(null, "alpha_core", 4);
        Panel p = Host.renderIntel(intel);
        assertTrue(p.text().contains("Alpha Core 或 Omega Core 不足（需要 1 个 Alpha Core，或 1 个 Omega Core）"));
        assertFalse(p.buttons().contains("asihn_mega_build::stargate::" + sp2.getId()));
    }

    @Test
    void stabilizerMakesStablePoints() {
        start(true);
        // The stabilize button is offered only once a stabilizer stands.
        assertFalse(Host.renderIntel(intel).buttons().contains("asihn_mega::stabilize::"));
        buildOnStar("stabilizer");
        // Cargo is reset to one alpha core and 2500 fuel so each step of the cost ladder can be
        // traced.
        cargo().removeItems(null, "alpha_core", q("alpha_core"));
        Host.addCargo("alpha_core", 1);
        Host.addCargo("fuel", 2500);
        Panel p = Host.renderIntel(intel);
        // Each new stable point raises the price: the first needs 1 core as a threshold and 1000
        // fuel, the second 2 cores and 1500 fuel, the third 2000 fuel; cores are checked but never
        // spent.
        assertTrue(p.buttonTexts().contains("引导新稳定点（门槛 1 个 alpha 核心，耗燃料 1000）"));
        int free = asihn_Megastructure.freeStablePoints(sys).size();
        p = Host.press(intel, "asihn_mega::stabilize::");
        assertEquals(free + 1, asihn_Megastructure.freeStablePoints(sys).size());
        assertEquals(1500f, q("fuel"));
        assertEquals(1f, q("alpha_core"));
        assertTrue(p.buttonTexts().contains("引导新稳定点（门槛 2 个 alpha 核心，耗燃料 1500）"));
        Host.press(intel, "asihn_mega::stabilize::");
        // One core against a threshold of two: refused, and the fuel is left at 1500.
        assertEquals("无法引导稳定点：货舱里的 alpha 核心不足（需要 2 个，现有 1 个；只作门槛，不消耗）", messages().get(messages().size() - 1));
        Host.addCargo("alpha_core", 1);
        Host.press(intel, "asihn_mega::stabilize::");
        // The second point spends the last 1500 fuel.
        assertEquals(0f, q("fuel"));
        assertEquals(free + 2, asihn_Megastructure.freeStablePoints(sys).size());
        Host.addCargo("alpha_core", 1);
        Host.press(intel, "asihn_mega::stabilize::");
        // At 0 fuel the third point's 2000 is out of reach even with three cores, so no stable
        // point is added.
        assertEquals("无法引导稳定点：燃料不足（需要 2000，现有 0）", messages().get(messages().size() - 1));
        assertEquals(free + 2, asihn_Megastructure.freeStablePoints(sys).size());
    }
}
