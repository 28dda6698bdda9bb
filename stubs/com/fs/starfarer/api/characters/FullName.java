// Stand-in for Starsector's com.fs.starfarer.api.characters.FullName, written from the mod's callers only.
package com.fs.starfarer.api.characters;


public class FullName {
    public final String first, last; // host

    public FullName(String first, String last, FullName.Gender gender) {
        this.first = first == null ? "" : first;
        this.last = last == null ? "" : last;
    }
    public static enum Gender {
        ANY;
    }
}
