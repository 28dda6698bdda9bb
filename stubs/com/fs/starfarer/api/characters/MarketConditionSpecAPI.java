// Stand-in for Starsector's com.fs.starfarer.api.characters.MarketConditionSpecAPI, written from the mod's callers only.
package com.fs.starfarer.api.characters;


public interface MarketConditionSpecAPI {
    String getName();
}
