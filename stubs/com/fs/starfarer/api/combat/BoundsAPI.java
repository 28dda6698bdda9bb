// Stand-in for Starsector's com.fs.starfarer.api.combat.BoundsAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface BoundsAPI {
    void update(Vector2f location, float facing);
}
