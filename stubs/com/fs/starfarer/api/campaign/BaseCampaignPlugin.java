// Stand-in for Starsector's com.fs.starfarer.api.campaign.BaseCampaignPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

/** Answers nothing by default; subclasses answer the picks they provide. */
public class BaseCampaignPlugin implements CampaignPlugin {
    public String getId() {
        return getClass().getName();
    }
    public boolean isTransient() {
        return false;
    }
    public PluginPick<AICoreOfficerPlugin> pickAICoreOfficerPlugin(String commodityId) {
        return null;
    }
    public PluginPick<AICoreAdminPlugin> pickAICoreAdminPlugin(String commodityId) {
        return null;
    }
}
