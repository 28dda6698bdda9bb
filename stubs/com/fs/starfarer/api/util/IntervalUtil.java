// Stand-in for Starsector's com.fs.starfarer.api.util.IntervalUtil, written from the mod's callers only.
package com.fs.starfarer.api.util;

import java.util.Random;

/** Counts advanced time; each time it passes a random interval in [min, max] it reports elapsed once. */
public class IntervalUtil {
    private static final Random RNG = new Random();
    private final float min, max;
    private float interval, elapsed;
    private boolean fired;

    public IntervalUtil(float minInterval, float maxInterval) {
        this.min = minInterval;
        this.max = maxInterval;
        this.interval = next();
    }
    private float next() {
        return min + (max - min) * RNG.nextFloat();
    }
    public void advance(float amount) {
        elapsed += amount;
        fired = elapsed >= interval;
        if (fired) {
            elapsed = interval > 0f ? elapsed % interval : 0f; // keep the remainder, drop any backlog
            interval = next();
        }
    }
    /** True when the last advance completed an interval. */
    public boolean intervalElapsed() {
        return fired;
    }
}
