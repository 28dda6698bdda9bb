// Stand-in for Starsector's com.fs.starfarer.api.combat.MutableStat, written from the mod's callers only.
package com.fs.starfarer.api.combat;


public class MutableStat {
    public void modifyFlat(String source, float value, String desc) {
        // TODO-STUB
    }
    public void unmodifyFlat(String source) {
        // TODO-STUB
    }
    public void modifyMult(String source, float value, String desc) {
        // TODO-STUB
    }
    public void modifyMult(String source, float value) {
        // TODO-STUB
    }
    public void unmodifyMult(String source) {
        // TODO-STUB
    }
    public void unmodify(String source) {
        // TODO-STUB
    }
}
