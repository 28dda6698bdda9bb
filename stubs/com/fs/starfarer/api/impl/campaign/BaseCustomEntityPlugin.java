// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ViewportAPI;

/** The plugin of a custom entity: created from its type's row, init once, then advanced every frame and rendered on its type's layers. */
public class BaseCustomEntityPlugin {
    public void init(SectorEntityToken entity, Object pluginParams) {
    }
    public void advance(float amount) {
    }
    public void render(CampaignEngineLayers layer, ViewportAPI viewport) {
    }
}
