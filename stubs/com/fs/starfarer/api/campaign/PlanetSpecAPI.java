// Stand-in for Starsector's com.fs.starfarer.api.campaign.PlanetSpecAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface PlanetSpecAPI {
    Color getIconColor();
    void setGlowTexture(String texture);
    void setGlowColor(Color color);
    void setUseReverseLightForGlow(boolean reverse);
    void setPlanetColor(Color color);
    void setCloudColor(Color color);
    void setAtmosphereColor(Color color);
}
