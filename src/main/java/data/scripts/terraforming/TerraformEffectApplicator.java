package data.scripts.terraforming;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class TerraformEffectApplicator {
    // TODO-STUB
    public static void apply(MarketAPI market, String projectId) {}
}
