// Stand-in for Starsector's com.fs.starfarer.api.EveryFrameScript, written from the mod's callers only.
package com.fs.starfarer.api;


public interface EveryFrameScript {
    boolean isDone();
    boolean runWhilePaused();
    void advance(float amount);
}
