// Stand-in for Starsector's org.lazywizard.lazylib.CollisionUtils, written from the mod's callers only.
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;
import standin.combat.Bounds;

public class CollisionUtils {
    /**
     * First point where the segment meets the target: its exact bounds (as last updated) when it
     * has them, else its collision circle. Null when the segment misses.
     */
    public static Vector2f getCollisionPoint(Vector2f lineStart, Vector2f lineEnd, CombatEntityAPI target) {
        if (!(target instanceof ShipAPI)) return null;
        ShipAPI ship = (ShipAPI) target;
        Vector2f d = Vector2f.sub(lineEnd, lineStart, null);
        float best = Float.MAX_VALUE;
        BoundsAPI b = ship.getExactBounds();
        if (b instanceof Bounds) {
            for (float[] s : ((Bounds) b).segments()) {
                // solve lineStart + t*d = (s0,s1) + u*(e)
                float ex = s[2] - s[0], ey = s[3] - s[1];
                float den = d.x * ey - d.y * ex;
                if (den == 0f) continue;
                float qx = s[0] - lineStart.x, qy = s[1] - lineStart.y;
                float t = (qx * ey - qy * ex) / den, u = (qx * d.y - qy * d.x) / den;
                if (t >= 0f && t <= 1f && u >= 0f && u <= 1f && t < best) best = t;
            }
        } else {
            Vector2f f = Vector2f.sub(lineStart, ship.getLocation(), null);
            float r = ship.getCollisionRadius();
            float a = d.lengthSquared(), bb = 2f * Vector2f.dot(f, d), c = f.lengthSquared() - r * r;
            if (c <= 0f) return new Vector2f(lineStart); // starts inside the circle
            float disc = bb * bb - 4f * a * c;
            if (a == 0f || disc < 0f) return null;
            float t = (-bb - (float) Math.sqrt(disc)) / (2f * a);
            if (t >= 0f && t <= 1f) best = t;
        }
        if (best == Float.MAX_VALUE) return null;
        return new Vector2f(lineStart.x + d.x * best, lineStart.y + d.y * best);
    }
}
