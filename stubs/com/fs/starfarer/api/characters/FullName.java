// Stand-in for Starsector's com.fs.starfarer.api.characters.FullName, written from the mod's callers only.
package com.fs.starfarer.api.characters;


public class FullName {
    public FullName(String first, String last, FullName.Gender gender) {
        // TODO-STUB
    }
    public static enum Gender {
        ANY;
    }
}
