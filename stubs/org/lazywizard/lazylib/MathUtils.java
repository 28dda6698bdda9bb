// Stand-in for Starsector's org.lazywizard.lazylib.MathUtils, written from the mod's callers only.
package org.lazywizard.lazylib;

import java.util.Random;
import org.lwjgl.util.vector.Vector2f;

public class MathUtils {
    private static final Random RNG = new Random();

    /** A new point spread uniformly over the disc. */
    public static Vector2f getRandomPointInCircle(Vector2f center, float radius) {
        float r = radius * (float) Math.sqrt(RNG.nextFloat());
        return getPointOnCircumference(center, r, RNG.nextFloat() * 360f);
    }
    public static float getRandomNumberInRange(float min, float max) {
        return min + (max - min) * RNG.nextFloat();
    }
    /** center null stands for the origin; the angle is in degrees from +x. */
    public static Vector2f getPointOnCircumference(Vector2f center, float radius, float angleDegrees) {
        double a = Math.toRadians(angleDegrees);
        Vector2f p = new Vector2f((float) Math.cos(a) * radius, (float) Math.sin(a) * radius);
        if (center != null) Vector2f.add(p, center, p);
        return p;
    }
}
