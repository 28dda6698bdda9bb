// Stand-in for Starsector's com.fs.starfarer.api.ModSpecAPI, written from the mod's callers only.
package com.fs.starfarer.api;


public interface ModSpecAPI {
    String getId();
}
