// Stand-in for Starsector's com.fs.starfarer.api.ui.PositionAPI, written from the mod's callers only.
package com.fs.starfarer.api.ui;


public interface PositionAPI {
    float getX();
    float getY();
    float getWidth();
    float getHeight();
    PositionAPI inTL(float x, float y);
}
