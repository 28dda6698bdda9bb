// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.awt.Color;
import java.util.Set;

public class BaseIntelPlugin implements IntelInfoPlugin {
    public String getIcon() {
        // TODO-STUB
        return null;
    }
    public String getSmallDescriptionTitle() {
        // TODO-STUB
        return null;
    }
    public String getSortString() {
        // TODO-STUB
        return null;
    }
    public Set<String> getIntelTags(SectorMapAPI map) {
        // TODO-STUB
        return null;
    }
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        // TODO-STUB
    }
    public Color getTitleColor(IntelInfoPlugin.ListInfoMode mode) {
        // TODO-STUB
        return null;
    }
    public boolean hasSmallDescription() {
        // TODO-STUB
        return false;
    }
    public boolean hasLargeDescription() {
        // TODO-STUB
        return false;
    }
    public boolean runWhilePaused() {
        // TODO-STUB
        return false;
    }
    public boolean shouldRemoveIntel() {
        // TODO-STUB
        return false;
    }
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        // TODO-STUB
    }
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        // TODO-STUB
    }
    public Color getBackgroundGlowColor() {
        // TODO-STUB
        return null;
    }
    public FactionAPI getFactionForUIColors() {
        // TODO-STUB
        return null;
    }
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // TODO-STUB
        return null;
    }
}
