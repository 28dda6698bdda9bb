// Stand-in for Starsector's org.lazywizard.lazylib.combat.entities.SimpleEntity, written from the mod's callers only.
package org.lazywizard.lazylib.combat.entities;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class SimpleEntity implements CombatEntityAPI {
    public SimpleEntity(Vector2f location) {
        // TODO-STUB
    }
    public Vector2f getLocation() {
        // TODO-STUB
        return null;
    }
    public Vector2f getVelocity() {
        // TODO-STUB
        return null;
    }
}
