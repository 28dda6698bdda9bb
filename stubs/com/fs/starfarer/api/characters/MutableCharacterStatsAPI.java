// Stand-in for Starsector's com.fs.starfarer.api.characters.MutableCharacterStatsAPI, written from the mod's callers only.
package com.fs.starfarer.api.characters;


public interface MutableCharacterStatsAPI {
    float getSkillLevel(String skillId);
    void setSkillLevel(String skillId, float level);
    void setLevel(int level);
    void setSkipRefresh(boolean skip);
}
