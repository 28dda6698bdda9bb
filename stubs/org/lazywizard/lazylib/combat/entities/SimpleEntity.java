// Stand-in for Starsector's org.lazywizard.lazylib.combat.entities.SimpleEntity, written from the mod's callers only.
package org.lazywizard.lazylib.combat.entities;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

/** A bare point in combat space (an arc anchor); it keeps the vector it is given and stands still. */
public class SimpleEntity implements CombatEntityAPI {
    private final Vector2f location;
    private final Vector2f velocity = new Vector2f();

    public SimpleEntity(Vector2f location) {
        this.location = location;
    }
    public Vector2f getLocation() {
        return location;
    }
    public Vector2f getVelocity() {
        return velocity;
    }
}
