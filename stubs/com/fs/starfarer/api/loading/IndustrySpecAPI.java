// Stand-in for Starsector's com.fs.starfarer.api.loading.IndustrySpecAPI, written from the mod's callers only.
package com.fs.starfarer.api.loading;

public interface IndustrySpecAPI {
    String getName();
}
