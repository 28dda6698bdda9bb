// Stand-in for Starsector's com.fs.starfarer.api.util.FaderUtil, written from the mod's callers only.
package com.fs.starfarer.api.util;

/** Brightness 0..1 that moves linearly toward 1 (fading in) or 0 (fading out) as time advances. */
public class FaderUtil {
    private float brightness, durationIn, durationOut;
    private int dir; // +1 fading in, -1 fading out, 0 idle
    private boolean bounceDown;

    public FaderUtil(float currBrightness, float durationIn, float durationOut) {
        this.brightness = currBrightness;
        this.durationIn = durationIn;
        this.durationOut = durationOut;
    }
    public void fadeIn() {
        dir = 1;
    }
    public void fadeOut() {
        dir = -1;
    }
    public void advance(float amount) {
        if (dir > 0) {
            brightness = durationIn <= 0f ? 1f : Math.min(1f, brightness + amount / durationIn);
            if (brightness >= 1f) dir = bounceDown ? -1 : 0; // a bouncing fader turns round at full
        } else if (dir < 0) {
            brightness = durationOut <= 0f ? 0f : Math.max(0f, brightness - amount / durationOut);
            if (brightness <= 0f) dir = 0;
        }
    }
    public boolean isFadedOut() {
        return brightness <= 0f && dir <= 0;
    }
    public float getBrightness() {
        return brightness;
    }
    public void setBounceDown(boolean bounceDown) {
        this.bounceDown = bounceDown;
    }
    public void setDurationOut(float durationOut) {
        this.durationOut = durationOut;
    }
}
