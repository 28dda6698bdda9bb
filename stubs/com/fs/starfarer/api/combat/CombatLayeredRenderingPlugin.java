// Stand-in for Starsector's com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public interface CombatLayeredRenderingPlugin {
    void advance(float amount); // host: the engine drives these each frame
    void render(CombatEngineLayers layer, ViewportAPI viewport); // host
    boolean isExpired(); // host
    EnumSet<CombatEngineLayers> getActiveLayers(); // host
}
