// Stand-in for Starsector's com.fs.starfarer.api.ui.TooltipMakerAPI, written from the mod's callers only.
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.PlanetAPI;
import java.awt.Color;

public interface TooltipMakerAPI {
    void addPara(String text, float pad);
    void addPara(String text, Color color, float pad);
    void addPara(String format, float pad, Color hl, String... highlights);
    void addPara(String format, float pad, Color color, Color hl, String... highlights);
    void addSectionHeading(String text, Alignment align, float pad);
    /** Draws the planet; returns the planet widget. */
    Object showPlanetInfo(PlanetAPI planet, float width, float height, boolean withName, float pad);
    void addButton(String text, Object data, Color base, Color dark, Alignment align, CutStyle style, float width, float height, float pad);
}
