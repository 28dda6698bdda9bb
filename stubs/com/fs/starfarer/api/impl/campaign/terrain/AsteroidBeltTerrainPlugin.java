// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.terrain.AsteroidBeltTerrainPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.terrain;

/** An asteroid belt: a ring band of asteroids around its focus. */
public class AsteroidBeltTerrainPlugin extends BaseRingTerrain {
    public AsteroidBeltTerrainPlugin(RingParams params) { // host
        super(params);
    }
}
