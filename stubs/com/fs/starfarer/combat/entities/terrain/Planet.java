// Stand-in for Starsector's com.fs.starfarer.combat.entities.terrain.Planet, written from the mod's callers only.
package com.fs.starfarer.combat.entities.terrain;

/** A planet graphic; only its rotation angle is kept. */
public class Planet {
    private float angle;

    public float getAngle() {
        return angle;
    }
    public void setAngle(float angle) {
        this.angle = angle;
    }
}
