// Stand-in for Starsector's com.fs.starfarer.api.SoundPlayerAPI, written from the mod's callers only.
package com.fs.starfarer.api;


public interface SoundPlayerAPI {
    void playUISound(String soundId, float pitch, float volume);
}
