// Stand-in for the game's economy: the markets and their per-frame update (host side).
package standin.econ;

import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.ArrayList;
import java.util.List;

public class Economy implements EconomyAPI {
    private final List<MarketAPI> markets = new ArrayList<>();

    public List<MarketAPI> getMarketsCopy() {
        return new ArrayList<>(markets);
    }
    public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
        if (!markets.contains(market)) markets.add(market);
    }
    public void removeMarket(MarketAPI market) { // host
        markets.remove(market);
    }
    /** One frame of amount seconds for every market. */
    public void advance(float amount) { // host
        for (MarketAPI m : getMarketsCopy()) ((Market) m).advance(amount);
    }
}
