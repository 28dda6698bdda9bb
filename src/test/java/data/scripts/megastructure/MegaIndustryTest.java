/*
 * Checks the megastructure industries and the coronal shunt's map drawing in a sector set up with
 * MegaIntelTest's helpers. The first test puts the port yard, art and AI training industries on
 * one market beside a plain market holding a coronal link. It then reads back their supply,
 * demand, upkeep and market modifiers, and which special items each accepts. The second test reads
 * the shunt sprite's latest draw through reflection and moves the fleet between the home system
 * and a new red-star system. It also checks that the tint and the port yard's turning survive a
 * save and load.
 */
package data.scripts.megastructure;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.intel.misc.HypershuntIntel;
import java.awt.Color;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.campaign.Entity;
import standin.combat.Sprite;
import standin.econ.Market;

class MegaIndustryTest {
    /**
     * Asks each installable-item plugin of the industry whether it takes a stack built as a lambda
     * that returns only the given special item's data; the first plugin that accepts it ends the
     * search.
     */
    static boolean installable(BaseIndustry ind, String item) {
        CargoStackAPI stack = () -> new SpecialItemData(item, null);
        for (InstallableIndustryItemPlugin p : ind.getInstallableItems()) if (p.isInstallableItem(stack)) return true;
        return false;
    }

    @Test
    void megaIndustriesAndItems() {
        MegaIntelTest.start(true);
        MegaIntelTest.buildOnStar("port_yard");
        Market m = (Market) MegaIntelTest.ofType("asihn_port_yard").get(0).getMarket();
        // Only the port yard has been built at this point, so the 0.25 fleet quality bonus comes
        // from it alone.
        assertEquals(0.25f, m.getStats().getDynamic().getMod("fleet_quality_mod").getFlatBonus(), 1e-6f);
        assertEquals(5, m.getSize());
        // The art and AI training industries are taken from their specs' industry lists and added
        // straight onto the port yard's market, skipping any construction.
        for (String s : new String[] {"art", "ai_training"}) for (String ind : asihn_Megastructure.spec(s).industries) m.addIndustry(ind);
        // A plain size-3 market carrying a coronal link, used to read the link's effects on a
        // market with no megastructure.
        Market old = new Market("old", "old", 3);
        old.addIndustry("asihn_coronal_link");
        Global.getSector().getEconomy().addMarket(old, true);
        Host.advanceSeconds(0.1f);
        BaseIndustry art = (BaseIndustry) m.getIndustry("asihn_mega_art");
        BaseIndustry yard = (BaseIndustry) m.getIndustry("asihn_mega_port_yard");
        BaseIndustry ai = (BaseIndustry) m.getIndustry("asihn_ai_training");
        BaseIndustry link = (BaseIndustry) old.getIndustry("asihn_coronal_link");
        // None of these industries may appear in the build menu, not even greyed out as
        // unavailable.
        for (BaseIndustry i : new BaseIndustry[] {art, yard, ai, link}) assertFalse(i.isAvailableToBuild() || i.showWhenUnavailable());

        // The 1.8 income multiplier holds while the art industry is installed; once it is removed
        // below, the multiplier returns to 1.
        assertEquals(1.8f, m.getIncomeMult().getMult(), 1e-6f);
        assertEquals(Map.of("luxury_goods", 7, "domestic_goods", 1), art.supplies());
        assertEquals(Map.of("supplies", 5, "food", 5), art.demands());
        assertEquals(0.75f, m.getStats().getDynamic().getMod("production_quality_mod").getFlatBonus(), 1e-6f);
        assertEquals(1e6f, m.getStats().getDynamic().getMod("custom_production_mod").getFlatBonus());
        assertEquals(5, yard.supplies().get("ships"));
        assertEquals(3, yard.demands().get("rare_metals"));
        assertEquals(0.1f, ai.getUpkeep().getMult(), 1e-6f);
        assertEquals(10, ai.demands().get("volatiles"));
        assertTrue(ai.canImprove() && ai.canInstallAICores() && yard.canImprove());
        assertFalse(link.canInstallAICores() || link.canImprove());
        // The link adds one to the old market's industry limit.
        assertEquals(1f, old.getStats().getDynamic().getMod("max_industries").getFlatBonus());
        assertEquals(10, link.demands().get("rare_metals"));
        // Improving the yard lifts its ship supply from 5 to 6, read after the next tick together
        // with the art industry's removal.
        yard.setImproved(true);
        m.removeIndustry("asihn_mega_art", null, false);
        Host.advanceSeconds(0.1f);
        assertEquals(6, yard.supplies().get("ships"));
        assertEquals(1f, m.getIncomeMult().getMult());

        // items: the holosuite fits the art industry, a nanoforge the port yard unless it would replace a pristine one
        assertTrue(installable(art, "dealmaker_holosuite") && art.wantsToUseSpecialItem(new SpecialItemData("dealmaker_holosuite", null)));
        assertFalse(installable(art, "synchrotron"));
        assertTrue(installable(yard, "corrupted_nanoforge") && installable(yard, "pristine_nanoforge"));
        assertTrue(yard.wantsToUseSpecialItem(new SpecialItemData("corrupted_nanoforge", null)));
        // Once a pristine nanoforge is installed, a corrupted one is no longer offered, and the
        // yard does not want a second pristine one.
        yard.setSpecialItem(new SpecialItemData("pristine_nanoforge", null));
        assertFalse(installable(yard, "corrupted_nanoforge"));
        assertTrue(installable(yard, "pristine_nanoforge"));
        assertFalse(yard.wantsToUseSpecialItem(new SpecialItemData("pristine_nanoforge", null)));
    }

    /** The colour the shunt's map sprite is drawn in, where the shunt is, when the map of the fleet's location is drawn. */
    static Color tint(SectorEntityToken shunt) throws Exception {
        Host.renderMap();
        Field f = asihn_CoronalShuntPlugin.class.getDeclaredField("sprite");
        f.setAccessible(true);
        // Takes the private sprite field of the shunt's plugin and its most recent render call;
        // the x check ties that call to this shunt rather than to another shunt drawn earlier.
        List<Sprite.Render> drawn = ((Sprite) f.get(((Entity) shunt).plugin)).renders();
        Sprite.Render last = drawn.get(drawn.size() - 1);
        assertEquals(shunt.getLocation().x, last.x());
        return last.color();
    }

    @Test
    void shuntTintAndSpin() throws Exception {
        MegaIntelTest.start(true);
        MegaIntelTest.buildOnStar("shunt");
        SectorEntityToken shunt = MegaIntelTest.ofType("asihn_coronal_shunt").get(0);
        // A built shunt is marked usable and has its hypershunt intel registered.
        assertTrue(shunt.getMemoryWithoutUpdate().getBoolean("$usable"));
        assertNotNull(HypershuntIntel.getHypershuntIntel(shunt));
        // The tint follows the star of the shunt's system: the home star gives this colour, the
        // red star made below gives another.
        assertEquals(new Color(255, 238, 186), tint(shunt));
        StarSystemAPI red = Global.getSector().createStarSystem("Red");
        red.initStar("red_star", "star_red", 400f, 0f);
        SectorEntityToken other = red.addCustomEntity(null, null, "asihn_coronal_shunt", "player");
        Host.advanceSeconds(0.1f);
        // Moving the fleet makes the red system's map the one drawn by tint.
        Host.moveFleetTo(other);
        assertEquals(new Color(255, 175, 158), tint(other));
        // after a save and a load, which run no init, the shunt is still tinted and the megastructures still turn
        Host.saveAndLoad();
        Host.advanceSeconds(0.1f);
        assertEquals(new Color(255, 175, 158), tint(other));
        Host.moveFleetTo(shunt);

        // A facing of 20 after 10 s means 2 degrees a second: at 190 s the yard has turned 380
        // degrees, which wraps to 20; ten more seconds after the reload gives 40, so the turning
        // continues from the saved angle.
        SectorEntityToken yard = MegaIntelTest.sys.addCustomEntity(null, null, "asihn_port_yard", "player");
        Host.advanceSeconds(10f);
        assertEquals(20f, yard.getFacing(), 0.01f);
        Host.advanceSeconds(180f);
        assertEquals(20f, yard.getFacing(), 0.05f);
        Host.saveAndLoad();
        Host.advanceSeconds(10f);
        assertEquals(40f, yard.getFacing(), 0.05f);
    }
}
