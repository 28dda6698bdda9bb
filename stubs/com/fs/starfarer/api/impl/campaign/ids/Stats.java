// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Stats, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


public class Stats {
    public static final String GROUND_DEFENSES_MOD = "ground_defenses_mod";
    public static final String MAX_INDUSTRIES = "max_industries";
    public static final String PRODUCTION_QUALITY_MOD = "production_quality_mod";
    public static final String CUSTOM_PRODUCTION_MOD = "custom_production_mod";
}
