// Stand-in for Starsector's com.fs.starfarer.api.mission.FleetSide, written from the mod's callers only.
package com.fs.starfarer.api.mission;


public enum FleetSide {
    PLAYER;
}
