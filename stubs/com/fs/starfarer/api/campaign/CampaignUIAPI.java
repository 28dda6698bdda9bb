// Stand-in for Starsector's com.fs.starfarer.api.campaign.CampaignUIAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface CampaignUIAPI {
    boolean showPlayerFactionConfigDialog();
    void showInteractionDialog(SectorEntityToken entity);
    boolean isShowingDialog();
    CoreUITabId getCurrentCoreTab();
    void addMessage(String text, Color color);
}
