// Stand-in for Starsector's com.fs.starfarer.campaign.CampaignPlanet, written from the mod's callers only.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.*;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import org.lwjgl.util.vector.Vector2f;
import java.util.Random;

public class CampaignPlanet extends CampaignEntity implements PlanetAPI {
    public CampaignPlanet(String first, String id, String typeId, float radius, float x, float y, CampaignEntity lightSource) {
        // TODO-STUB
    }
    public CampaignPlanet(String first, String id, String typeId, float radius) {
        // TODO-STUB
    }
    public String getTypeId() {
        // TODO-STUB
        return null;
    }
    public SectorEntityToken getLightSource() {
        // TODO-STUB
        return null;
    }
    public PlanetSpecAPI getSpec() {
        // TODO-STUB
        return null;
    }
    public void applySpecChanges() {
        // TODO-STUB
    }
    public void changeType(String typeId, Random random) {
        // TODO-STUB
    }
    public String getId() {
        // TODO-STUB
        return null;
    }
    public String getName() {
        // TODO-STUB
        return null;
    }
    public String getFullName() {
        // TODO-STUB
        return null;
    }
    public float getFacing() {
        // TODO-STUB
        return 0f;
    }
    public void setFacing(float facing) {
        // TODO-STUB
    }
    public Vector2f getLocation() {
        // TODO-STUB
        return null;
    }
    public void setLocation(float x, float y) {
        // TODO-STUB
    }
    public float getRadius() {
        // TODO-STUB
        return 0f;
    }
    public boolean isStar() {
        // TODO-STUB
        return false;
    }
    public boolean hasTag(String tag) {
        // TODO-STUB
        return false;
    }
    public MarketAPI getMarket() {
        // TODO-STUB
        return null;
    }
    public void setMarket(MarketAPI market) {
        // TODO-STUB
    }
    public FactionAPI getFaction() {
        // TODO-STUB
        return null;
    }
    public StarSystemAPI getStarSystem() {
        // TODO-STUB
        return null;
    }
    public LocationAPI getContainingLocation() {
        // TODO-STUB
        return null;
    }
    public MemoryAPI getMemoryWithoutUpdate() {
        // TODO-STUB
        return null;
    }
    public SectorEntityToken getOrbitFocus() {
        // TODO-STUB
        return null;
    }
    public float getCircularOrbitAngle() {
        // TODO-STUB
        return 0f;
    }
    public float getCircularOrbitRadius() {
        // TODO-STUB
        return 0f;
    }
    public float getCircularOrbitPeriod() {
        // TODO-STUB
        return 0f;
    }
    public void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        // TODO-STUB
    }
    public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        // TODO-STUB
    }
    public void setCustomDescriptionId(String id) {
        // TODO-STUB
    }
    public void setInteractionImage(String category, String key) {
        // TODO-STUB
    }
}
