// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.Set;

/** An intel entry with nothing to show; subclasses draw their list entry and descriptions. */
public class BaseIntelPlugin implements IntelInfoPlugin {
    /**
     * Keeps none of the real class's ending and timing state, so most methods here return a fixed
     * default or do nothing.
     */
    public String getIcon() {
        return null;
    }
    public String getSmallDescriptionTitle() {
        return getClass().getSimpleName();
    }
    public String getSortString() {
        return getSmallDescriptionTitle();
    }
    public Set<String> getIntelTags(SectorMapAPI map) {
        return new LinkedHashSet<>();
    }
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
    }
    public Color getTitleColor(IntelInfoPlugin.ListInfoMode mode) {
        return getFactionForUIColors().getBaseUIColor();
    }
    public boolean hasSmallDescription() {
        return true;
    }
    public boolean hasLargeDescription() {
        return false;
    }
    public boolean runWhilePaused() {
        return false;
    }
    /**
     * Never asks for removal here, whereas the real class lets intel go once it has ended.
     */
    public boolean shouldRemoveIntel() {
        return false;
    }
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
    }
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
    }
    public Color getBackgroundGlowColor() {
        return null;
    }
    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getPlayerFaction();
    }
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return null;
    }
}
