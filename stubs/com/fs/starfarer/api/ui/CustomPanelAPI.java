// Stand-in for Starsector's com.fs.starfarer.api.ui.CustomPanelAPI, written from the mod's callers only.
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;

public interface CustomPanelAPI {
    TooltipMakerAPI createUIElement(float width, float height, boolean withScroller);
    PositionAPI addUIElement(TooltipMakerAPI element);
    CustomPanelAPI createCustomPanel(float width, float height, CustomUIPanelPlugin plugin);
    PositionAPI addComponent(CustomPanelAPI component);
}
