// Stand-in for Starsector's com.fs.starfarer.api.combat.CombatEngineAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public interface CombatEngineAPI {
    boolean isPaused();
    boolean isCombatOver();
    float getTotalElapsedTime(boolean includePaused);
    Map<String, Object> getCustomData();
    void addPlugin(EveryFrameCombatPlugin plugin);
    void addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin);
    boolean isEntityInPlay(CombatEntityAPI entity);
    CombatFleetManagerAPI getFleetManager(int owner);
    List<ShipAPI> getShips();
    void removeEntity(CombatEntityAPI entity);
    void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);
    void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction, float fullBrightnessFraction, float totalDuration, Color color);
    EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTarget, DamageType damageType, float damAmount, float empDamAmount, float maxRange, String impactSoundId, float thickness, Color fringe, Color core);
}
