package data.scripts.terraforming;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class TerraformAvailabilityChecker {
    // TODO-STUB
    public static StarSystemAPI systemOf(MarketAPI market) { return null; }
}
