// Stand-in for Starsector's com.fs.starfarer.api.combat.ShipVariantAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.List;

public interface ShipVariantAPI {
    ShipHullSpecAPI getHullSpec();
    List<String> getNonBuiltInWeaponSlots();
    String getWeaponId(String slotId);
    WeaponSpecAPI getWeaponSpec(String slotId);
    boolean hasHullMod(String hullModId);
    void addPermaMod(String hullModId);
}
