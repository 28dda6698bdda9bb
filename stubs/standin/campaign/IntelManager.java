// Host side: the intel manager: the intel entries, in the order added.
package standin.campaign;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import java.util.ArrayList;
import java.util.List;

public class IntelManager implements IntelManagerAPI {
    public final List<IntelInfoPlugin> intel = new ArrayList<>();

    /**
     * forceNoMessage is ignored and no message is ever posted, unlike the game, which posts one
     * unless told not to.
     */
    public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage) {
        if (!intel.contains(plugin)) intel.add(plugin);
    }
    public IntelInfoPlugin getFirstIntel(Class<?> c) {
        for (IntelInfoPlugin p : intel) if (c.isInstance(p)) return p;
        return null;
    }
    void advance() {
        intel.removeIf(p -> p instanceof BaseIntelPlugin && ((BaseIntelPlugin) p).shouldRemoveIntel());
    }
}
