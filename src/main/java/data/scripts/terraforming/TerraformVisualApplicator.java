package data.scripts.terraforming;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class TerraformVisualApplicator {
    // TODO-STUB
    public static void ensureHabitable(MarketAPI market) {}
    public static void apply(MarketAPI market, String projectId) {}
    public static boolean impliesHabitable(String planetTypeId) { return false; }
}
