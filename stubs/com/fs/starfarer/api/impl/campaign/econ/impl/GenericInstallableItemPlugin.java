// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.impl.GenericInstallableItemPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;

/** Knows no item of its own: a stack is installable when its special item can be installed. */
public class GenericInstallableItemPlugin implements InstallableIndustryItemPlugin {
    public GenericInstallableItemPlugin(Industry industry) {
        this.industry = industry;
    }
    protected Industry industry;
    public boolean isInstallableItem(CargoStackAPI stack) {
        SpecialItemData data = stack == null ? null : stack.getSpecialDataIfSpecial();
        return data != null && canBeInstalled(data);
    }
    public boolean canBeInstalled(SpecialItemData data) {
        return false;
    }
}
