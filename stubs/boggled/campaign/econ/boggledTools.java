// Stand-in for TASC's boggled.campaign.econ.boggledTools (reached by the mod only by reflection).
package boggled.campaign.econ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class boggledTools {
    /** The conditions a stellar reflector array suppresses; tests may change it. */
    public static final List<String> STELLAR_REFLECTOR_SUPPRESSED = new ArrayList<>(Arrays.asList("cold", "very_cold", "poor_light"));

    public static ArrayList<String> getStellarReflectorArraySuppressedConditions() {
        return new ArrayList<>(STELLAR_REFLECTOR_SUPPRESSED);
    }
}
