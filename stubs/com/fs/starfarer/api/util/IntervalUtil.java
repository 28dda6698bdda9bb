// Stand-in for Starsector's com.fs.starfarer.api.util.IntervalUtil, written from the mod's callers only.
package com.fs.starfarer.api.util;


public class IntervalUtil {
    public IntervalUtil(float minInterval, float maxInterval) {
        // TODO-STUB
    }
    public void advance(float amount) {
        // TODO-STUB
    }
    public boolean intervalElapsed() {
        // TODO-STUB
        return false;
    }
}
