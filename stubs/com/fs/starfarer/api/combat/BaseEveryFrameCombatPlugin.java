// Stand-in for Starsector's com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.input.InputEventAPI;
import java.util.List;

/** Empty hooks; subclasses override the ones they need. */
public class BaseEveryFrameCombatPlugin implements EveryFrameCombatPlugin {
    public void init(CombatEngineAPI engine) {
    }
    public void advance(float amount, List<InputEventAPI> events) {
    }
    public void processInputPreCoreControls(float amount, List<InputEventAPI> events) {
    }
    public void renderInWorldCoords(ViewportAPI viewport) {
    }
    public void renderInUICoords(ViewportAPI viewport) {
    }
}
