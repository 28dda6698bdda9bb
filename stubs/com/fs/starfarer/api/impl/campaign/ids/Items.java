// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Items, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Items {
    public static final String PRISTINE_NANOFORGE = "pristine_nanoforge";
    public static final String CORRUPTED_NANOFORGE = "corrupted_nanoforge";
}
