// Stand-in for Starsector's com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public interface CombatLayeredRenderingPlugin {
    void init(CombatEntityAPI entity); // host: the renderer's own entity, where the engine looks for it
    void advance(float amount); // host: the engine drives these each frame
    void render(CombatEngineLayers layer, ViewportAPI viewport); // host
    boolean isExpired(); // host
    EnumSet<CombatEngineLayers> getActiveLayers(); // host
    float getRenderRadius(); // host
}
