// Stand-in for Starsector's com.fs.starfarer.api.util.FaderUtil, written from the mod's callers only.
package com.fs.starfarer.api.util;


public class FaderUtil {
    public FaderUtil(float currBrightness, float durationIn, float durationOut) {
        // TODO-STUB
    }
    public void fadeIn() {
        // TODO-STUB
    }
    public void fadeOut() {
        // TODO-STUB
    }
    public void advance(float amount) {
        // TODO-STUB
    }
    public boolean isFadedOut() {
        // TODO-STUB
        return false;
    }
    public float getBrightness() {
        // TODO-STUB
        return 0f;
    }
    public void setBounceDown(boolean bounceDown) {
        // TODO-STUB
    }
    public void setDurationOut(float durationOut) {
        // TODO-STUB
    }
}
