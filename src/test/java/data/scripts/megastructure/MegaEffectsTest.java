/*
 * Builds a megastructure market by hand, flagged in memory but with no construction condition and
 * no submarkets, and checks that the running scripts bring it into line. After a few seconds of
 * game time the market must be sized 3 and have an unlocked storage and a local resources
 * submarket. The coronal link must also have moved off the ordinary colony. Across two months, the
 * AI training array rolls for cores into storage, and the monthly megastructure upkeep is charged
 * against the player's credits, never below zero.
 */
package data.scripts.megastructure;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.campaign.Cargo;

class MegaEffectsTest {
    @Test
    void sizesSubmarketsLinksRollsAndUpkeep() {
        Host.newGame();
        MarketAPI colony = Host.colonize("asihn_aurelia");
        colony.addIndustry("asihn_coronal_link");
        StarSystemAPI sys = Global.getSector().getPlayerFleet().getStarSystem();
        // a megastructure market made outside createMegaMarket: flagged, no condition, no submarkets
        SectorEntityToken e = sys.addCustomEntity(null, null, "asihn_ai_training_array", "player");
        MarketAPI m = Global.getFactory().createMarket("mega_by_hand", "阵列", 7);
        m.setPrimaryEntity(e);
        e.setMarket(m);
        m.setPlayerOwned(true);
        m.getMemoryWithoutUpdate().set(asihn_Megastructure.MEM_MEGA_MARKET, true);
        m.getMemoryWithoutUpdate().set(asihn_Megastructure.MEM_MEGA_KIND, "ai_training");
        m.addIndustry("asihn_ai_training");
        m.addIndustry("asihn_coronal_link");
        Global.getSector().getEconomy().addMarket(m, true);
        BaseIndustry training = (BaseIndustry) m.getIndustry("asihn_ai_training");
        training.setAICoreId("alpha_core");
        training.setImproved(true);
        Cargo fleet = (Cargo) Global.getSector().getPlayerFleet().getCargo();
        // Sets credits to exactly 1500, whatever the new game began with, so the upkeep takes 1000
        // in the first month and only the remaining 500 in the second.
        fleet.credits.add(1500f - fleet.credits.get());

        // Six seconds is enough for the per-frame scripts to repair the hand-made market while
        // staying well short of any month end.
        Host.advanceSeconds(6f);
        assertEquals(3, m.getSize());
        assertTrue(((StoragePlugin) m.getSubmarket("storage").getPlugin()).isPlayerPaidToUnlock());
        assertNotNull(m.getSubmarket("local_resources"));
        // Both markets held the link before the tick; afterwards only the megastructure market
        // keeps it.
        assertFalse(colony.hasIndustry("asihn_coronal_link"));
        assertTrue(m.hasIndustry("asihn_coronal_link"));

        // 60.5 days crosses two month boundaries, so two rolls are expected; the extra half day
        // keeps the second boundary from sitting right at the end of the advance.
        Host.advanceDays(60.5f);
        List<String> log = Host.log();
        // Counts only roll lines for this market that report the 25-point core bonus, so rolls
        // from any other source are not counted.
        long rolls = log.stream().filter(l -> l.contains("掷骰（阵列）：") && l.contains("核心加成 25 =")).count();
        long made = log.stream().filter(l -> l.contains("⇒ 产出")).count();
        assertEquals(2, rolls);
        Cargo storage = (Cargo) m.getSubmarket("storage").getCargo();
        float cores = 0f;
        for (String c : new String[] {"alpha_core", "beta_core", "gamma_core"}) cores += storage.getQuantity(null, c);
        // The alpha, beta and gamma cores found in storage, summed together, must equal the number
        // of logged outputs, so a roll that produced nothing adds no core.
        assertEquals(made, (long) cores);
        // one built megastructure: 1000 a month, never below zero
        assertEquals(0f, fleet.credits.get());
        // Month one leaves 1500 − 1000 = 500; month two wants 1000, finds 500, takes it all and
        // logs the shortfall.
        assertTrue(log.stream().anyMatch(l -> l.contains("1 座 × 1000 = 1000 信用点，实扣 500（账户不足，未扣满）")));
    }
}
