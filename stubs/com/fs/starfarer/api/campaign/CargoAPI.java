// Stand-in for Starsector's com.fs.starfarer.api.campaign.CargoAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.MutableValue;

public interface CargoAPI {
    MutableValue getCredits();
    float getQuantity(CargoAPI.CargoItemType type, Object data);
    void removeItems(CargoAPI.CargoItemType type, Object data, float quantity);
    void addCommodity(String commodityId, float quantity);
    void addMothballedShip(FleetMemberType type, String variantId, String name);
    void addSpecial(SpecialItemData data, float quantity);
    public static enum CargoItemType {
        /**
         * Only RESOURCES here; the game's enum also has WEAPONS and SPECIAL.
         */
        RESOURCES;
    }
}
