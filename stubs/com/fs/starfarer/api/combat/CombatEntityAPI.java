// Stand-in for Starsector's com.fs.starfarer.api.combat.CombatEntityAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
    Vector2f getLocation();
    Vector2f getVelocity();
}
