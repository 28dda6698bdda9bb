// Stand-in for Chatter's org.histidine.chatter.combat.ChatterCombatPlugin (reached by the mod only by reflection).
package org.histidine.chatter.combat;

import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import java.util.ArrayList;
import java.util.List;
import org.histidine.chatter.ChatterMessage;

/** Chatter is present in a battle once this plugin is init there: it registers as "chatter_plugin". */
public class ChatterCombatPlugin extends BaseEveryFrameCombatPlugin {
    /** Messages printed, in order. */
    public final List<ChatterMessage> printed = new ArrayList<>();

    public void init(CombatEngineAPI engine) {
        engine.getCustomData().put("chatter_plugin", this);
    }
    public boolean printMessage(ChatterMessage message, boolean floater) {
        printed.add(message);
        return true;
    }
}
