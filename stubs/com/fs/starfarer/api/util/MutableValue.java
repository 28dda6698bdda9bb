// Stand-in for Starsector's com.fs.starfarer.api.util.MutableValue, written from the mod's callers only.
package com.fs.starfarer.api.util;


public class MutableValue {
    public float get() {
        // TODO-STUB
        return 0f;
    }
    public void subtract(float amount) {
        // TODO-STUB
    }
}
