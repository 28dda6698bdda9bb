// Stand-in for Starsector's com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
    public void advance(float amount) {
        // TODO-STUB
    }
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        // TODO-STUB
    }
    public boolean isExpired() {
        // TODO-STUB
        return false;
    }
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        // TODO-STUB
        return null;
    }
    public float getRenderRadius() {
        // TODO-STUB
        return 0f;
    }
}
