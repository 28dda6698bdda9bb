// Stand-in for Starsector's com.fs.starfarer.api.characters.PersonAPI, written from the mod's callers only.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public interface PersonAPI {
    MutableCharacterStatsAPI getStats();
    String getAICoreId();
    void setAICoreId(String aiCoreId);
    String getPortraitSprite();
    void setPortraitSprite(String sprite);
    String getNameString();
    void setName(FullName name);
    void setFaction(String factionId);
    void setPersonality(String personalityId);
    void setRankId(String rankId);
    void setPostId(String postId);
    MemoryAPI getMemoryWithoutUpdate();
}
