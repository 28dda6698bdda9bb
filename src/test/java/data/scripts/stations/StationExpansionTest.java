/*
 * Tests expanding a cramped station from the siphon-station intel panel. Once a station's size
 * reaches its cramped threshold, the market loses 2 stability and the panel offers an expansion
 * priced as a multiple of the colonize cost. Pressing the offer charges the cargo, raises the
 * threshold by one and lifts the penalty. The test reuses StationPanelTest's helpers to stock
 * cargo and take over the hidden station. It reads expansion count and threshold back through
 * asihn_CrampedQuarters.
 */
package data.scripts.stations;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import data.scripts.stations.conditions.asihn_CrampedQuarters;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.campaign.CampaignUI;
import standin.ui.Panel;

/** Job 10: a station at its cramped threshold is expanded from the station panel. */
class StationExpansionTest {
    /**
     * The expand button id names the action and the target market's id. The test presses it
     * directly even while the panel shows no button, to check that the press itself is refused.
     */
    static final String EXPAND = "asihn_station::expand::asihn_hidden_station_market";

    static float stability(MarketAPI m) {
        return m.getStability().getModifiedValue();
    }

    @Test
    void crampedStationExpandsAtARisingCost() {
        Host.newGame();
        Host.moveFleetTo("asihn_hidden_station");
        // These amounts are the colonize cost: 100000 credits, 200 metals, 200 crew and 50 heavy
        // machinery. The expansion prices below are multiples of them.
        StationPanelTest.stock(100000, 200, 0, 200, 50);
        StationPanelTest.build("colonize");
        CampaignUI ui = (CampaignUI) Global.getSector().getCampaignUI();
        // The takeover opens the faction setup dialog and then the station's interaction, each
        // about half a second apart. Both are closed so neither holds the game during the days
        // that follow.
        Host.advanceSeconds(0.5f);
        ui.closeDialog();
        Host.advanceSeconds(0.5f);
        ui.closeDialog();
        MarketAPI m = Global.getSector().getEntityById("asihn_hidden_station").getMarket();
        asihn_SiphonStation intel = asihn_SiphonStation.getInstance();
        // A day passes so the stability read reflects the station's current size; at size 3 there
        // is no penalty.
        Host.advanceDays(1);
        assertEquals(0f, stability(m));
        assertTrue(Host.renderIntel(intel).text().contains("没有达到拥挤上限的空间站。"));

        // Size 5 reaches the base threshold: the penalty appears and the panel prices 1.5 x the colonize cost.
        m.setSize(5);
        // At size 5 the 1.5x price is 100000 × 1.5 = 150000 credits, 200 × 1.5 = 300 metals and
        // crew, and 50 × 1.5 = 75 machinery.
        Host.advanceDays(1);
        assertEquals(-2f, stability(m));
        Panel p = Host.renderIntel(intel);
        assertTrue(p.text().contains("废弃的补给站：规模 5 / 拥挤上限 5（已扩建 0 次）\n扩建造价：150000 信用点、300 金属、300 船员、75 重型机械\n信用点不足（需要 150000）"), p.text());
        assertTrue(p.buttons().isEmpty());

        // Everything is exactly at cost except crew, which is one short, so both the panel text
        // and the pressed button must refuse on crew alone.
        StationPanelTest.stock(150000, 300, 0, 299, 75);
        assertTrue(Host.renderIntel(intel).text().contains("船员不足（需要 300）"));
        Host.press(intel, EXPAND);
        List<String> msgs = ui.messages;
        assertEquals("无法扩建：船员不足（需要 300）", msgs.get(msgs.size() - 1));
        // A refused press leaves the expansion count unchanged.
        assertEquals(0, asihn_CrampedQuarters.getExpansions(m));

        // One more crew makes the stock match the cost exactly. The button appears, and the press
        // takes every credit and every commodity, leaving the cargo empty.
        Host.addCargo("crew", 1);
        assertEquals(List.of(EXPAND), Host.renderIntel(intel).buttons());
        p = Host.press(intel, EXPAND);
        assertEquals(0f, StationPanelTest.cargo().credits.get());
        assertTrue(StationPanelTest.cargo().commodities.isEmpty());
        assertEquals(1, asihn_CrampedQuarters.getExpansions(m));
        // The threshold grows by one per expansion: base 5 plus 1 gives 6.
        assertEquals(6, asihn_CrampedQuarters.getThreshold(m));
        // Stability is restored in the press itself, before any day passes.
        assertEquals(0f, stability(m));
        assertTrue(p.text().contains("没有达到拥挤上限的空间站。"));
        Host.advanceDays(1);
        assertEquals(0f, stability(m));

        // At the new threshold the penalty returns and the next expansion costs 3 x.
        m.setSize(6);
        // With one expansion the price is 3x the colonize cost: 300000 credits, 600 metals and
        // crew, and 150 machinery.
        Host.advanceDays(1);
        assertEquals(-2f, stability(m));
        assertTrue(Host.renderIntel(intel).text().contains("规模 6 / 拥挤上限 6（已扩建 1 次）\n扩建造价：300000 信用点、600 金属、600 船员、150 重型机械"));
    }
}
