// Stand-in for Starsector's com.fs.starfarer.api.campaign.FactionAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface FactionAPI {
    String getId();
    Color getBaseUIColor();
    Color getDarkUIColor();
}
