// Stand-in for Starsector's com.fs.starfarer.api.combat.ShipHullSpecAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public interface ShipHullSpecAPI {
    boolean hasTag(String tag);
    ShipAPI.HullSize getHullSize();
    String getHullName();
    int getFleetPoints();
}
