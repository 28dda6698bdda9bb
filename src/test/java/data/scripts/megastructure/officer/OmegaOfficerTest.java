/*
 * Tests the Omega core officer and the Omega fleet builder. A captain made from the core gets a
 * level, personality, hijack skill and portrait, and a watcher gives Omega-core officers in the
 * player's fleet the same skill and portrait. In combat the hijack turns an enemy ship to the
 * player's side every 20 seconds, but only while at least six enemies remain and a captain holds
 * the skill. The battle and side helpers set one player picket under a chosen captain against
 * enemy variants and split the engine's ships by owner. The fleet builder must build exactly the
 * ships its preview lists, within the given points.
 */
package data.scripts.megastructure.officer;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;
import data.scripts.megastructure.dialog.asihn_OmegaFleets;
import data.scripts.megastructure.dialog.asihn_OmegaLines;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.histidine.chatter.combat.ChatterCombatPlugin;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.campaign.Fleet;
import standin.campaign.Person;
import standin.combat.Battle;
import standin.combat.Member;
import standin.combat.Ship;
import standin.combat.ShipData;

class OmegaOfficerTest {
    /**
     * The portrait the Omega captain and the officers the watcher updates are given.
     */
    static final String PORTRAIT = "graphics/portraits/asihn_omega_core.png";

    static List<FleetMemberAPI> members(String... variants) {
        List<FleetMemberAPI> out = new ArrayList<>();
        for (String v : variants) out.add(new Member(v));
        return out;
    }

    @Test
    void omegaCoreBecomesCaptain() {
        Host.newGame();
        // A captain made from the Omega core gets level 7, the reckless personality, hijack level
        // 2, the Omega portrait and the core id.
        Person p = (Person) Host.makeCoreCaptain("asihn_omega_core");
        assertEquals(7, p.stats.level);
        assertEquals("reckless", p.personality);
        assertEquals(2f, p.getStats().getSkillLevel("asihn_omega_hijack"));
        assertEquals(PORTRAIT, p.getPortraitSprite());
        assertEquals("asihn_omega_core", p.getAICoreId());
        standin.ui.Tooltip t = new standin.ui.Tooltip(400f, 300f);
        Misc.getAICoreOfficerPlugin("asihn_omega_core").createPersonalitySection(p, t);
        // The personality section opens with the every-20-seconds hijack line.
        assertTrue(t.lines.get(0).contains("每 20 秒"), t.lines.toString());
        // the character screen lists both levels' effect texts through the skill data; an unknown skill id is refused
        String shown = String.join("\n", p.describe());
        assertTrue(shown.contains("  每 20 秒") && shown.contains("  " + asihn_OmegaHijackSkill.Level1.eliteText()), shown);
        // Setting a skill id the skill data does not know throws instead of being stored.
        assertThrows(IllegalArgumentException.class, () -> p.getStats().setSkillLevel("asihn_no_such_skill", 1f));
        // vanilla cores: no answer from this plugin (and none other is registered here)
        assertNull(Host.makeCoreCaptain("omega_core"));
        assertNull(Host.makeCoreCaptain("alpha_core"));
    }

    /**
     * A bare person with the given core id, which may be null, and the given hijack level, for the
     * watcher and reserve-captain cases.
     */
    static Person person(String coreId, float hijack) {
        Person p = (Person) Global.getFactory().createPerson();
        p.setAICoreId(coreId);
        p.getStats().setSkillLevel("asihn_omega_hijack", hijack);
        return p;
    }

    @Test
    void watcherGivesOmegaOfficersSkillAndPortrait() {
        Host.newGame();
        Fleet.Data fleet = (Fleet.Data) Global.getSector().getPlayerFleet().getFleetData();
        // Four cases: an Omega captain on a ship, an Omega officer with no ship, an Omega officer
        // already at level 1, and an alpha-core officer.
        Person captain = person("asihn_omega_core", 0f), officer = person("asihn_omega_core", 0f),
                levelOne = person("asihn_omega_core", 1f), alpha = person("alpha_core", 0f);
        FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, "warden_standard");
        m.setCaptain(captain);
        fleet.addFleetMember(m);
        fleet.addOfficer(officer);
        fleet.addOfficer(levelOne);
        fleet.addOfficer(alpha);
        // One second lets the watcher run over both captains and officers.
        Host.advanceSeconds(1f);
        for (Person p : List.of(captain, officer)) {
            assertEquals(2f, p.getStats().getSkillLevel("asihn_omega_hijack"));
            assertEquals(PORTRAIT, p.getPortraitSprite());
        }
        assertEquals(1f, levelOne.getStats().getSkillLevel("asihn_omega_hijack")); // present: left as it is
        assertEquals(PORTRAIT, levelOne.getPortraitSprite());
        assertEquals(0f, alpha.getStats().getSkillLevel("asihn_omega_hijack"));
        assertNotEquals(PORTRAIT, alpha.getPortraitSprite());
    }

    /** A battle: the player's picket under the given captain against the given enemy variants. */
    static standin.combat.Engine battle(PersonAPI captain, String... enemy) {
        // The player side is this one picket, so any ship after index 0 on side(0) is a turned
        // enemy.
        List<FleetMemberAPI> player = members("picket_standard");
        player.get(0).setCaptain(captain);
        Host.startBattle(player, members(enemy));
        return Battle.engine();
    }

    static List<Ship> side(int owner) {
        List<Ship> out = new ArrayList<>();
        // Owner 0 is the player's side and owner 1 the enemy's; the order follows the engine's
        // ship list.
        for (ShipAPI s : Battle.engine().getShips()) if (s.getOwner() == owner) out.add((Ship) s);
        return out;
    }

    @Test
    void hijackTurnsFirstAutomatedEnemyEvery20Seconds() {
        Host.newGame();
        String miss = "没找到「战斗骚话」";
        // no Chatter: two ships turn at 20 s and 40 s (7 then 6 enemies), the miss is logged once
        battle(Host.makeCoreCaptain("asihn_omega_core"), "picket_standard", "warden_standard", "bulwark_assault",
                "overseer_standard", "sentinel_support", "citadel_standard", "picket_standard");
        Ship warden = side(1).get(1);
        Host.advanceBattle(19.9f);
        assertEquals(7, side(1).size());
        Host.advanceBattle(0.2f);
        assertEquals(6, side(1).size());
        Ship turned = side(0).get(1);
        assertSame(warden.getFleetMember(), turned.getFleetMember());
        // The turned ship keeps its fleet member, location and facing, and gets the ghost shroud
        // as a permanent hullmod.
        assertEquals(warden.getLocation(), turned.getLocation());
        assertEquals(warden.getFacing(), turned.getFacing());
        assertTrue(((ShipData.Variant) turned.getFleetMember().getVariant()).permaMods().contains("asihn_ghost_shroud"));
        assertEquals("omega_core", turned.captain().getAICoreId()); // level 2: an Omega captain
        // The new Omega captain is also set on the fleet member, so both report the same person.
        assertSame(turned.captain(), turned.getFleetMember().getCaptain());
        // At 40 s six enemies are left, still enough for a second turn, which takes the overseer;
        // the missing-Chatter message is logged once across both turns.
        Host.advanceBattle(20f);
        assertEquals("overseer_standard", ((ShipData.Variant) side(0).get(2).getFleetMember().getVariant()).id());
        assertEquals(1, Host.log().stream().filter(l -> l.contains(miss)).count());

        // Chatter present, level 1 on a reserve captain: the ship turns with its own captain, the line
        // reaches printMessage; then 5 enemies are left and nothing more turns
        standin.combat.Engine e = battle(null, "picket_standard",
                "warden_standard", "bulwark_assault", "sentinel_support", "citadel_standard", "overseer_standard");
        FleetMemberAPI reserve = new Member("picket_standard");
        reserve.setCaptain(person("asihn_omega_core", 1f));
        e.manager(0).addReserve(reserve);
        ChatterCombatPlugin chatter = new ChatterCombatPlugin();
        e.addPlugin(chatter);
        Host.advanceBattle(40f);
        assertEquals(5, side(1).size());
        // At level 1 the turned ship keeps its own captain, here none, instead of getting an Omega
        // captain.
        assertNull(side(0).get(1).captain());
        // The single printed line comes from HIJACK_LINES and is credited to the turned ship's
        // fleet member.
        assertEquals(1, chatter.printed.size());
        assertTrue(Arrays.asList(asihn_OmegaLines.HIJACK_LINES).contains(chatter.printed.get(0).line.text));
        assertSame(side(0).get(1).getFleetMember(), chatter.printed.get(0).member);
    }

    @Test
    void hijackNeedsSixEnemiesAndTheSkill() {
        Host.newGame();
        String[] six = {"warden_standard", "warden_standard", "picket_standard", "picket_standard",
                "picket_standard", "picket_standard"};
        // Five enemies under a full Omega captain: nothing turns after 25 s.
        battle(Host.makeCoreCaptain("asihn_omega_core"), Arrays.copyOf(six, 5));
        Host.advanceBattle(25f);
        assertEquals(5, side(1).size());
        // Six enemies but a captain with no core and no skill: nothing turns either.
        battle(person(null, 0f), six);
        Host.advanceBattle(25f);
        assertEquals(6, side(1).size());
    }

    static String variantId(FleetMemberAPI m) { return ((ShipData.Variant) m.getVariant()).id(); }
    static int fp(String variant) { return ShipData.variant(variant).getHullSpec().getFleetPoints(); }

    @Test
    void omegaFleetsBuildAndPreviewTheSamePicks() {
        Host.newGame();
        SectorEntityToken anchor = Global.getSector().getPlayerFleet();
        assertEquals(List.of("facet_strike", "lattice_standard", "prism_standard", "prism_support"),
                asihn_OmegaFleets.omegaVariants()); // omega or OMEGA tag with a hull size
        assertEquals(List.of("reaper_standard", "swarmer_standard"), asihn_OmegaFleets.variantsFor(asihn_OmegaFleets.MODE_THREAT));
        // Every mode is tried at 1, 30 and 60 points; build places the fleet 220 units to the
        // right of the anchor in the anchor's location.
        for (int mode = 0; mode < 3; mode++) for (int points : new int[]{1, 30, 60}) {
            CampaignFleetAPI fleet = asihn_OmegaFleets.build(anchor, points, mode);
            assertSame(anchor.getContainingLocation(), fleet.getContainingLocation());
            assertEquals(anchor.getLocation().x + 220f, fleet.getLocation().x);
            assertEquals(anchor.getLocation().y, fleet.getLocation().y);
            List<String> built = new ArrayList<>();
            for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) built.add(variantId(m));
            List<String> previewed = new ArrayList<>();
            for (FleetMemberAPI m : asihn_OmegaFleets.previewMembers(points, mode)) previewed.add(variantId(m));
            // The built ships and the previewed ships must match in the same order.
            assertEquals(built, previewed);
            int spent = 0;
            for (String v : built) spent += fp(v);
            // The first ship is read below, so each fleet here has at least one ship, and it may
            // overspend only when it is that single ship.
            assertTrue(spent <= points || built.size() == 1);
            // When points are left over, each variant of the mode must already be in the fleet or
            // cost more than the remainder.
            if (spent < points) for (String v : asihn_OmegaFleets.variantsFor(mode))
                assertTrue(built.contains(v) || fp(v) > points - spent, v); // nothing else would fit
            List<String> lines = asihn_OmegaFleets.preview(points, mode);
            // The first preview line gives the ship count and points spent; the second starts with
            // the first ship's hull name and a count.
            assertEquals(built.size() + " 艘 / 约 " + spent + " 点", lines.get(0));
            String first = ShipData.variant(built.get(0)).getHullSpec().getHullName();
            assertTrue(lines.get(1).startsWith(first + " ×"), lines.toString());
        }
        // The preview is repeatable for the same inputs and differs between 60 and 61 points.
        assertEquals(asihn_OmegaFleets.preview(60, 0), asihn_OmegaFleets.preview(60, 0));
        assertNotEquals(asihn_OmegaFleets.preview(60, 0), asihn_OmegaFleets.preview(61, 0));
    }
}
