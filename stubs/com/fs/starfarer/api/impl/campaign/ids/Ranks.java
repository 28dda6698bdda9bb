// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Ranks, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Ranks {
    public static final String SPACE_CAPTAIN = "space_captain";
}
