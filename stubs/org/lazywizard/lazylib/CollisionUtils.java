// Stand-in for Starsector's org.lazywizard.lazylib.CollisionUtils, written from the mod's callers only.
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class CollisionUtils {
    public static Vector2f getCollisionPoint(Vector2f lineStart, Vector2f lineEnd, CombatEntityAPI target) {
        // TODO-STUB
        return null;
    }
}
