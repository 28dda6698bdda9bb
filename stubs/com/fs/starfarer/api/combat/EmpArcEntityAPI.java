// Stand-in for Starsector's com.fs.starfarer.api.combat.EmpArcEntityAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public interface EmpArcEntityAPI {
    void setSingleFlickerMode();
}
