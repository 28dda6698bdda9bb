// Stand-in for Starsector's com.fs.starfarer.api.combat.StatBonus, written from the mod's callers only.
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.Map;

/** Flat and multiplier modifiers, each keyed by its source; a source set again replaces its value. */
public class StatBonus {
    private final Map<String, Float> flat = new HashMap<>(), mult = new HashMap<>();

    public void modifyFlat(String source, float value, String desc) {
        flat.put(source, value);
    }
    public void unmodifyFlat(String source) {
        flat.remove(source);
    }
    public void modifyMult(String source, float value, String desc) {
        mult.put(source, value);
    }
    public void unmodifyMult(String source) {
        mult.remove(source);
    }
    public void unmodify(String source) {
        flat.remove(source);
        mult.remove(source);
    }

    // host readers
    public float getFlatBonus() {
        float s = 0f;
        for (float v : flat.values()) s += v;
        return s;
    }
    public float getMult() {
        float m = 1f;
        for (float v : mult.values()) m *= v;
        return m;
    }
    /** (base + flat) * mult */
    public float computeEffective(float base) {
        return (base + getFlatBonus()) * getMult();
    }
}
