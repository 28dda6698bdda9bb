package data.scripts.megastructure;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import java.util.List;
public class asihn_MegaConstruction implements com.fs.starfarer.api.EveryFrameScript {
    public boolean isDone() { return false; }
    public boolean runWhilePaused() { return false; }
    public void advance(float amount) {}
    // TODO-STUB
    public static List<String> recordsCopy() { return null; }
    public static String anchorIdOf(String id) { return null; }
    public static String baseKindOf(String id) { return null; }
    public static asihn_MegastructureSpec specOf(String id) { return null; }
    public static float baseStageDays() { return 0f; }
    public static String systemNameOf(String id) { return null; }
    public static String phaseName(String id) { return null; }
    public static int daysLeft(String id) { return 0; }
    public static boolean needsRebuild(String id) { return false; }
    public static void notify(String message) {}
    public static String chooseMegastructure(String id, asihn_MegastructureSpec spec) { return null; }
    public static String payRebuild(String id) { return null; }
    public static void start(asihn_MegastructureSpec spec, StarSystemAPI system, SectorEntityToken site, MarketAPI host) {}
    public static void startBase(String label, StarSystemAPI system, SectorEntityToken site, MarketAPI host) {}
}
