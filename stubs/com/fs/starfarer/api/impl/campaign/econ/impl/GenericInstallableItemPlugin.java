// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.impl.GenericInstallableItemPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;

public class GenericInstallableItemPlugin implements InstallableIndustryItemPlugin {
    public GenericInstallableItemPlugin(Industry industry) {
        // TODO-STUB
    }
    protected Industry industry;
    public boolean isInstallableItem(CargoStackAPI stack) {
        // TODO-STUB
        return false;
    }
    public boolean canBeInstalled(SpecialItemData data) {
        // TODO-STUB
        return false;
    }
}
