// Stand-in for Starsector's com.fs.starfarer.ui.newui.Q, written from the mod's callers only.
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.combat.entities.terrain.Planet;

/** A UI widget that shows a planet graphic. */
public class Q {
    private final Planet graphics;

    public Q(Planet graphics) { // host
        this.graphics = graphics;
    }
    public Planet getGraphics() {
        return graphics;
    }
}
