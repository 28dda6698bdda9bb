// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Terrain, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Terrain {
    public static final String RING = "ring";
}
