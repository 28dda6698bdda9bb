package data.scripts.stations.conditions;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class asihn_StationEnvironment {
    // TODO-STUB
    public static boolean isStationMarket(MarketAPI market) { return false; }
}
