// Stand-in for Starsector's com.fs.starfarer.api.campaign.CargoStackAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface CargoStackAPI {
    SpecialItemData getSpecialDataIfSpecial();
}
