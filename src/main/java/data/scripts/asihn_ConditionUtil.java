package data.scripts;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class asihn_ConditionUtil {
    // TODO-STUB
    public static void markAllOursSurveyed(MarketAPI market) {}
    public static void markSurveyed(MarketAPI market, String conditionId) {}
}
