// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.ids.Commodities, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.ids;


/**
 * Only a few of the game's commodity id constants; the real class defines many more.
 */
public class Commodities {
    public static final String SUPPLIES = "supplies";
    public static final String FOOD = "food";
    public static final String LUXURY_GOODS = "luxury_goods";
    public static final String DOMESTIC_GOODS = "domestic_goods";
    public static final String METALS = "metals";
    public static final String RARE_METALS = "rare_metals";
    public static final String HEAVY_MACHINERY = "heavy_machinery";
    public static final String VOLATILES = "volatiles";
    public static final String FUEL = "fuel";
    public static final String MARINES = "marines";
    public static final String HAND_WEAPONS = "hand_weapons";
    public static final String ORGANS = "organs";
    public static final String SHIPS = "ships";
    public static final String OMEGA_CORE = "omega_core";
}
