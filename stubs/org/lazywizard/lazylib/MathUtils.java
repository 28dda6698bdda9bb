// Stand-in for Starsector's org.lazywizard.lazylib.MathUtils, written from the mod's callers only.
package org.lazywizard.lazylib;

import org.lwjgl.util.vector.Vector2f;

public class MathUtils {
    public static Vector2f getRandomPointInCircle(Vector2f center, float radius) {
        // TODO-STUB
        return null;
    }
    public static float getRandomNumberInRange(float min, float max) {
        // TODO-STUB
        return 0f;
    }
    public static Vector2f getPointOnCircumference(Vector2f center, float radius, float angleDegrees) {
        // TODO-STUB
        return null;
    }
}
