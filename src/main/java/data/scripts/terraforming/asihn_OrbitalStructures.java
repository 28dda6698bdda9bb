package data.scripts.terraforming;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class asihn_OrbitalStructures {
    // TODO-STUB
    public static void clear(MarketAPI market) {}
    public static void ensure(MarketAPI market, boolean mirrors) {}
    public static int count(MarketAPI market) { return 0; }
}
