// Stand-in for Starsector's com.fs.starfarer.api.campaign.AICoreAdminPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public interface AICoreAdminPlugin {
}
