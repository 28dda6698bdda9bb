// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BaseCustomEntityPlugin {
    public void init(SectorEntityToken entity, Object pluginParams) {
        // TODO-STUB
    }
    public void advance(float amount) {
        // TODO-STUB
    }
}
