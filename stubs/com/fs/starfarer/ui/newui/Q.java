// Stand-in for Starsector's com.fs.starfarer.ui.newui.Q, written from the mod's callers only.
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.combat.entities.terrain.Planet;

public class Q {
    public Planet getGraphics() {
        // TODO-STUB
        return null;
    }
}
