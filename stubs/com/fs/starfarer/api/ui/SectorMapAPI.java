// Stand-in for Starsector's com.fs.starfarer.api.ui.SectorMapAPI, written from the mod's callers only.
package com.fs.starfarer.api.ui;


public interface SectorMapAPI {
}
