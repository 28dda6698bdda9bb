// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CargoStackAPI;

public interface InstallableIndustryItemPlugin {
    boolean isInstallableItem(CargoStackAPI stack); // host: the industry screen asks which cargo stacks it may install
}
