// Stand-in for Starsector's com.fs.starfarer.api.campaign.CoreUITabId, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public enum CoreUITabId {
    ;
}
