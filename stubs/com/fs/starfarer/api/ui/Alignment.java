// Stand-in for Starsector's com.fs.starfarer.api.ui.Alignment, written from the mod's callers only.
package com.fs.starfarer.api.ui;


public enum Alignment {
    MID;
}
