// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Industries, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Industries {
    public static final String FARMING = "farming";
    public static final String AQUACULTURE = "aquaculture";
}
