// Stand-in for Starsector's com.fs.starfarer.api.combat.CombatEngineLayers, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public enum CombatEngineLayers {
    UNDER_SHIPS_LAYER, FIGHTERS_LAYER, ABOVE_PARTICLES_LOWER;
}
