// Stand-in for Starsector's com.fs.starfarer.api.combat.MutableShipStatsAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public interface MutableShipStatsAPI {
    MutableStat getFluxCapacity();
    MutableStat getTimeMult();
}
