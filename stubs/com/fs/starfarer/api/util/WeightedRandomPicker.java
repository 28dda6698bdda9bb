// Stand-in for Starsector's com.fs.starfarer.api.util.WeightedRandomPicker, written from the mod's callers only.
package com.fs.starfarer.api.util;


public class WeightedRandomPicker<T> {
    public WeightedRandomPicker() {
        // TODO-STUB
    }
    public void add(T item) {
        // TODO-STUB
    }
    public T pickAndRemove() {
        // TODO-STUB
        return null;
    }
}
