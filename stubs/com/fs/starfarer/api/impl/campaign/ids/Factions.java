// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Factions, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Factions {
    public static final String PLAYER = "player";
}
