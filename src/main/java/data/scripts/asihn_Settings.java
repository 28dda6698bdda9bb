package data.scripts;
import data.scripts.terraforming.TerraformProjectDef;
public class asihn_Settings {
    // TODO-STUB
    public static boolean parallelBuildEnabled() { return false; }
    public static boolean parallelBuildAllMarkets() { return false; }
    public static float projectDays(TerraformProjectDef def) { return 0f; }
    public static float expansionStep() { return 0f; }
    public static boolean megaUpkeepEnabled() { return false; }
    public static int megaUpkeepCredits() { return 0; }
    public static int megaCost(String megaId, String key, int defaultValue, int max) { return 0; }
    public static float megaDays(String megaId, int defaultDays) { return 0f; }
}
