package data.scripts.stations.conditions;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class asihn_CrampedQuarters {
    // TODO-STUB
    public static int getExpansions(MarketAPI market) { return 0; }
    public static int getThreshold(MarketAPI market) { return 0; }
    public static void addExpansion(MarketAPI market) {}
    public static void clearPenalty(MarketAPI market) {}
}
