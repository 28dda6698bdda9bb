// Stand-in for Starsector's com.fs.starfarer.api.util.WeightedRandomPicker, written from the mod's callers only.
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Items added without a weight count equally; picks are random. */
public class WeightedRandomPicker<T> {
    private final List<T> items = new ArrayList<>();
    private final Random random = new Random();

    public WeightedRandomPicker() {
    }
    public void add(T item) {
        items.add(item);
    }
    public T pickAndRemove() {
        return items.isEmpty() ? null : items.remove(random.nextInt(items.size()));
    }
}
