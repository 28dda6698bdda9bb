// Stand-in for Starsector's com.fs.starfarer.api.combat.ShipAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.awt.Color;

public interface ShipAPI extends CombatEntityAPI {
    boolean isHulk();
    boolean isAlive();
    boolean isFighter();
    boolean isDrone();
    float getCollisionRadius();
    float getFacing();
    int getOwner();
    MutableShipStatsAPI getMutableStats();
    ShieldAPI getShield();
    BoundsAPI getExactBounds();
    FleetMemberAPI getFleetMember();
    void setAlly(boolean ally);
    void setCaptain(PersonAPI captain);
    void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range);
    void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range);
    public static enum HullSize {
        /**
         * The game's enum also has DEFAULT, which comes ahead of FIGHTER.
         */
        FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP;
    }
}
