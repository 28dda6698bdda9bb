// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Submarkets, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Submarkets {
    public static final String SUBMARKET_STORAGE = "storage";
}
