// Stand-in for Starsector's com.fs.starfarer.api.fleet.FleetMemberAPI, written from the mod's callers only.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
    PersonAPI getCaptain();
    void setCaptain(PersonAPI captain);
    ShipVariantAPI getVariant();
    void setOwner(int owner);
    String getShipName();
}
