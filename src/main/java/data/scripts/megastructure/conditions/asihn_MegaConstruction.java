package data.scripts.megastructure.conditions;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
public class asihn_MegaConstruction {
    // TODO-STUB
    public static int defaultSize() { return 0; }
    public static void pinSize(MarketAPI market) {}
}
