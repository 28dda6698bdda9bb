package data.scripts.stations;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
public class asihn_SiphonStation {
    // TODO-STUB
    public static void createIfNeeded() {}
    public static boolean systemHasStar(StarSystemAPI system) { return false; }
    public static StationCost costFor(String kind) { return null; }
    public static class Target {
        public Target(SectorEntityToken entity, boolean flag, String label, float distance, String kind, float orbitRadius, float orbitPeriod) {}
    }
    public static class StationCost {
        public final int credits, metals, rareMetals, crew, machinery;
        public StationCost(int credits, int metals, int rareMetals, int crew, int machinery) {
            this.credits = credits; this.metals = metals; this.rareMetals = rareMetals; this.crew = crew; this.machinery = machinery;
        }
    }
}
