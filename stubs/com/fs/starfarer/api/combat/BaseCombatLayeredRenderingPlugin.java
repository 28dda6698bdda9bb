// Stand-in for Starsector's com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

/** Does nothing by itself; subclasses draw and decide when they are done. */
public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
    /** Handed in by the engine when the renderer is added; the engine draws the renderer only near its location. */
    protected CombatEntityAPI entity;

    public void init(CombatEntityAPI entity) {
        this.entity = entity;
    }
    public void advance(float amount) {
    }
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
    }
    public boolean isExpired() {
        return false;
    }
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.noneOf(CombatEngineLayers.class);
    }
    public float getRenderRadius() {
        return 0f;
    }
}
