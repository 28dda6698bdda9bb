// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Conditions, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


/**
 * Only some of the game's market condition ids; the real class defines many more.
 */
public class Conditions {
    public static final String COLD = "cold";
    public static final String HOT = "hot";
    public static final String VERY_HOT = "very_hot";
    public static final String POOR_LIGHT = "poor_light";
    public static final String DARK = "dark";
    public static final String WATER_SURFACE = "water_surface";
    public static final String HIGH_GRAVITY = "high_gravity";
    public static final String LOW_GRAVITY = "low_gravity";
    public static final String HABITABLE = "habitable";
    public static final String DECIVILIZED = "decivilized";
    public static final String INIMICAL_BIOSPHERE = "inimical_biosphere";
    public static final String MILD_CLIMATE = "mild_climate";
    public static final String NO_ATMOSPHERE = "no_atmosphere";
    public static final String TECTONIC_ACTIVITY = "tectonic_activity";
    public static final String ORE_MODERATE = "ore_moderate";
    public static final String ORE_ABUNDANT = "ore_abundant";
    public static final String ORE_RICH = "ore_rich";
    public static final String RARE_ORE_ABUNDANT = "rare_ore_abundant";
    public static final String RARE_ORE_RICH = "rare_ore_rich";
    public static final String ORGANICS_TRACE = "organics_trace";
    public static final String ORGANICS_COMMON = "organics_common";
    public static final String VOLATILES_ABUNDANT = "volatiles_abundant";
    public static final String FARMLAND_RICH = "farmland_rich";
    public static final String RUINS_VAST = "ruins_vast";
}
