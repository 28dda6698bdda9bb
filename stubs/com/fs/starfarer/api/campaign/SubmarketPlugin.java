// Stand-in for Starsector's com.fs.starfarer.api.campaign.SubmarketPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface SubmarketPlugin {
}
