// Stand-in for Starsector's com.fs.starfarer.api.campaign.BaseCampaignPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public class BaseCampaignPlugin implements CampaignPlugin {
    public String getId() {
        // TODO-STUB
        return null;
    }
    public boolean isTransient() {
        // TODO-STUB
        return false;
    }
    public PluginPick<AICoreOfficerPlugin> pickAICoreOfficerPlugin(String commodityId) {
        // TODO-STUB
        return null;
    }
    public PluginPick<AICoreAdminPlugin> pickAICoreAdminPlugin(String commodityId) {
        // TODO-STUB
        return null;
    }
}
