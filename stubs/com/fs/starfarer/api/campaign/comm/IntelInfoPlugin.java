// Stand-in for Starsector's com.fs.starfarer.api.campaign.comm.IntelInfoPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign.comm;


public interface IntelInfoPlugin {
    public static enum ListInfoMode {
        ;
    }
}
