// Stand-in for Starsector's com.fs.starfarer.combat.entities.terrain.Planet, written from the mod's callers only.
package com.fs.starfarer.combat.entities.terrain;


public class Planet {
    public float getAngle() {
        // TODO-STUB
        return 0f;
    }
    public void setAngle(float angle) {
        // TODO-STUB
    }
}
