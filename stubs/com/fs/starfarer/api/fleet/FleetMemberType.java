// Stand-in for Starsector's com.fs.starfarer.api.fleet.FleetMemberType, written from the mod's callers only.
package com.fs.starfarer.api.fleet;


public enum FleetMemberType {
    SHIP;
}
