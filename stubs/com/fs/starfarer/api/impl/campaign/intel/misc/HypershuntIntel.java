// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.intel.misc.HypershuntIntel, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import standin.campaign.IntelManager;

/** The intel entry of a usable hypershunt entity. */
public class HypershuntIntel extends BaseIntelPlugin {
    public final SectorEntityToken entity; // host

    public HypershuntIntel(SectorEntityToken entity, Object second) {
        this.entity = entity;
    }
    /** The entry already added for this entity, or null. */
    public static HypershuntIntel getHypershuntIntel(SectorEntityToken entity) {
        for (IntelInfoPlugin p : ((IntelManager) Global.getSector().getIntelManager()).intel) {
            if (p instanceof HypershuntIntel && ((HypershuntIntel) p).entity == entity) return (HypershuntIntel) p;
        }
        return null;
    }
}
