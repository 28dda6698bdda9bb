// Stand-in for Starsector's com.fs.starfarer.api.combat.MutableStat, written from the mod's callers only.
package com.fs.starfarer.api.combat;

/** A base value under StatBonus's keyed modifiers (the stand-in shares their bookkeeping). */
public class MutableStat extends StatBonus {
    private float base;

    public MutableStat(float base) {
        this.base = base;
    }
    public void modifyMult(String source, float value) {
        modifyMult(source, value, null);
    }

    // host readers
    public float getModifiedValue() {
        return computeEffective(base);
    }
}
