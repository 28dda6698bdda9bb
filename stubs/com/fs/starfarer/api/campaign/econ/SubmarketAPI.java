// Stand-in for Starsector's com.fs.starfarer.api.campaign.econ.SubmarketAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;

public interface SubmarketAPI {
    CargoAPI getCargo();
    SubmarketPlugin getPlugin();
}
