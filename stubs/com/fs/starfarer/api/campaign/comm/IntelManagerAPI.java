// Stand-in for Starsector's com.fs.starfarer.api.campaign.comm.IntelManagerAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.comm;


public interface IntelManagerAPI {
    void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage);
    IntelInfoPlugin getFirstIntel(Class<?> c);
}
