// Stand-in for Starsector's com.fs.starfarer.api.combat.StatBonus, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public class StatBonus {
    public void modifyFlat(String source, float value, String desc) {
        // TODO-STUB
    }
    public void unmodifyFlat(String source) {
        // TODO-STUB
    }
    public void modifyMult(String source, float value, String desc) {
        // TODO-STUB
    }
    public void unmodifyMult(String source) {
        // TODO-STUB
    }
}
