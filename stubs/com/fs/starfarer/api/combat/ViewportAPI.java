// Stand-in for Starsector's com.fs.starfarer.api.combat.ViewportAPI, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public interface ViewportAPI {
    float getAlphaMult();
}
