// Stand-in for Starsector's com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.input.InputEventAPI;
import java.util.List;

public class BaseEveryFrameCombatPlugin implements EveryFrameCombatPlugin {
    public void init(CombatEngineAPI engine) {
        // TODO-STUB
    }
    public void advance(float amount, List<InputEventAPI> events) {
        // TODO-STUB
    }
    public void processInputPreCoreControls(float amount, List<InputEventAPI> events) {
        // TODO-STUB
    }
    public void renderInWorldCoords(ViewportAPI viewport) {
        // TODO-STUB
    }
    public void renderInUICoords(ViewportAPI viewport) {
        // TODO-STUB
    }
}
