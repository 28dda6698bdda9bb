// Stand-in for Starsector's com.fs.starfarer.api.combat.DamageType, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public enum DamageType {
    ENERGY;
}
