// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/** The plugin of a custom entity: created from its type's row, init once, then advanced every frame. */
public class BaseCustomEntityPlugin {
    public void init(SectorEntityToken entity, Object pluginParams) {
    }
    public void advance(float amount) {
    }
}
