// Stand-in for Starsector's com.fs.starfarer.api.combat.DynamicStatsAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public interface DynamicStatsAPI {
    StatBonus getMod(String statId);
}
