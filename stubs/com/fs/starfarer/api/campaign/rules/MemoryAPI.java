// Stand-in for Starsector's com.fs.starfarer.api.campaign.rules.MemoryAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.rules;


public interface MemoryAPI {
    Object get(String key);
    boolean getBoolean(String key);
    void set(String key, Object value);
}
