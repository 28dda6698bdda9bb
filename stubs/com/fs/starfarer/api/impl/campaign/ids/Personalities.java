// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Personalities, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Personalities {
    public static final String RECKLESS = "reckless";
}
