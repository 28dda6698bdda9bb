// Stand-in for Starsector's com.fs.starfarer.api.campaign.StarSystemAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import java.awt.Color;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public interface StarSystemAPI extends LocationAPI {
    String getId();
    String getName();
    boolean hasTag(String tag);
    Vector2f getLocation();
    PlanetAPI getStar();
    List<PlanetAPI> getPlanets();
    List<SectorEntityToken> getAllEntities();
    List<SectorEntityToken> getEntitiesWithTag(String tag);
    SectorEntityToken addCustomEntity(String id, String name, String type, String factionId);
    void setType(StarSystemGenerator.StarSystemType type);
    void setDoNotShowIntelFromThisLocationOnMap(boolean b);
    void setBackgroundTextureFilename(String path);
    PlanetAPI initStar(String id, String type, float radius, float coronaSize);
    void setLightColor(Color color);
    PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays);
    void addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays);
    void addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays, String terrainId, String optionalName);
    void addAsteroidBelt(SectorEntityToken focus, int numAsteroids, float orbitRadius, float width, float minOrbitDays, float maxOrbitDays, String terrainId, String optionalName);
    SectorEntityToken addTerrain(String terrainId, Object param);
    void setSecondary(PlanetAPI star);
    void addCorona(SectorEntityToken star, float size, float windBurnLevel, float flareProbability, float crLossMult);
    void setAge(StarAge age);
    void autogenerateHyperspaceJumpPoints(boolean generateEntrances, boolean generateFringeJumpPoint);
    float getMaxRadiusInHyperspace();
}
