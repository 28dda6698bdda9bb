// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.procgen.StarAge, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.procgen;


public enum StarAge {
    AVERAGE;
}
