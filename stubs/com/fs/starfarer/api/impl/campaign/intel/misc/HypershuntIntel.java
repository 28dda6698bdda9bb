// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.intel.misc.HypershuntIntel, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public class HypershuntIntel implements IntelInfoPlugin {
    public HypershuntIntel(SectorEntityToken entity, Object second) {
        // TODO-STUB
    }
    public static HypershuntIntel getHypershuntIntel(SectorEntityToken entity) {
        // TODO-STUB
        return null;
    }
}
