// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;


public interface InstallableIndustryItemPlugin {
}
