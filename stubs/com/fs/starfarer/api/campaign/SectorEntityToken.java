// Stand-in for Starsector's com.fs.starfarer.api.campaign.SectorEntityToken, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {
    String getId();
    String getName();
    String getFullName();
    float getFacing();
    void setFacing(float facing);
    Vector2f getLocation();
    Vector2f getLocationInHyperspace();
    void setLocation(float x, float y);
    float getRadius();
    boolean isStar();
    boolean hasTag(String tag);
    MarketAPI getMarket();
    void setMarket(MarketAPI market);
    FactionAPI getFaction();
    void setFaction(String factionId);
    StarSystemAPI getStarSystem();
    LocationAPI getContainingLocation();
    MemoryAPI getMemoryWithoutUpdate();
    SectorEntityToken getOrbitFocus();
    float getCircularOrbitAngle();
    float getCircularOrbitRadius();
    float getCircularOrbitPeriod();
    void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
    void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
    void setCustomDescriptionId(String id);
    void setInteractionImage(String category, String key);
}
