// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.terrain.AsteroidFieldTerrainPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.terrain;

/** An asteroid field: a disc of the given radius around its entity. */
public class AsteroidFieldTerrainPlugin extends BaseRingTerrain {
    public AsteroidFieldTerrainPlugin(float radius, String name) { // host
        super(new RingParams(radius * 2f, 0f, null, name));
    }
}
