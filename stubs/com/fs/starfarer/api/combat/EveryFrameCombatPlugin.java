// Stand-in for Starsector's com.fs.starfarer.api.combat.EveryFrameCombatPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.input.InputEventAPI;
import java.util.List;

public interface EveryFrameCombatPlugin {
    void init(CombatEngineAPI engine);
    void advance(float amount, List<InputEventAPI> events);
    void processInputPreCoreControls(float amount, List<InputEventAPI> events);
    void renderInWorldCoords(ViewportAPI viewport);
    void renderInUICoords(ViewportAPI viewport);
}
