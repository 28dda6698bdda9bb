// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Tags, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Tags {
    public static final String STABLE_LOCATION = "stable_location";
    public static final String SYSTEM_ABYSSAL = "system_abyssal";
}
