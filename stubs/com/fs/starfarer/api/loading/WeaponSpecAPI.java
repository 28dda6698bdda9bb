// Stand-in for Starsector's com.fs.starfarer.api.loading.WeaponSpecAPI, written from the mod's callers only.
package com.fs.starfarer.api.loading;


public interface WeaponSpecAPI {
    String getWeaponName();
}
