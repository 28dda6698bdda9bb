// Stand-in for Starsector's com.fs.starfarer.api.util.MutableValue, written from the mod's callers only.
package com.fs.starfarer.api.util;


public class MutableValue {
    private float value;

    public float get() {
        return value;
    }
    public void subtract(float amount) {
        value -= amount;
    }
    public void add(float amount) { // host
        value += amount;
    }
}
