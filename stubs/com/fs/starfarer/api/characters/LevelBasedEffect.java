// Stand-in for Starsector's com.fs.starfarer.api.characters.LevelBasedEffect, written from the mod's callers only.
package com.fs.starfarer.api.characters;


public interface LevelBasedEffect {
    String getEffectDescription(float level);
    String getEffectPerLevelDescription();
    LevelBasedEffect.ScopeDescription getScopeDescription();
    public static enum ScopeDescription {
        PILOTED_SHIP;
    }
}
