// Stand-in for Starsector's com.fs.starfarer.api.combat.ShieldAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface ShieldAPI {
    boolean isOn();
    Vector2f getLocation();
    float getRadius();
    boolean isWithinArc(Vector2f point);
}
