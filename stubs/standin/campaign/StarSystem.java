// Host side: a star system with its stars, planets, custom entities, ring bands, terrain and jump points.
package standin.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.terrain.AsteroidBeltTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain.RingParams;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignPlanet;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/** Coordinates are in-system with the primary star at the origin; hyperspace shows the system at 1/10 scale. */
public class StarSystem extends Location implements StarSystemAPI {
    public final Set<String> tags = new HashSet<>();
    public final Vector2f hyperspaceLocation = new Vector2f();
    public PlanetAPI star, secondary;
    public StarSystemGenerator.StarSystemType type;

    public StarSystem(String name) {
        super(name.toLowerCase(), name);
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }
    public Vector2f getLocation() {
        return hyperspaceLocation;
    }
    public PlanetAPI getStar() {
        return star;
    }
    public List<PlanetAPI> getPlanets() {
        return getEntities(PlanetAPI.class);
    }
    public List<SectorEntityToken> getAllEntities() {
        return new ArrayList<>(entities);
    }
    public List<SectorEntityToken> getEntitiesWithTag(String tag) {
        List<SectorEntityToken> out = new ArrayList<>();
        for (SectorEntityToken e : entities) if (e.hasTag(tag)) out.add(e);
        return out;
    }

    /** Type, name, tags, layers and plugin come from the type's row in custom_entities.json; the plugin is init at once. */
    public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId) {
        JSONObject row = ((Settings) Global.getSettings()).entityTypes.optJSONObject(type);
        if (row == null) throw new IllegalArgumentException("unknown custom entity type: " + type);
        Entity e = new Entity(id == null ? Misc.genUID() : id, name != null ? name : row.optString("name", type), row.optFloat("radius", 20f));
        e.type = type;
        e.factionId = factionId;
        JSONArray tags = row.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) e.tags.add(tags.getString(i));
        JSONArray layers = row.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length(); i++) e.layers.add(CampaignEngineLayers.valueOf(layers.getString(i)));
        addEntity(e);
        String plugin = row.optString("plugin", "");
        if (!plugin.isEmpty()) {
            try {
                e.plugin = (BaseCustomEntityPlugin) Class.forName(plugin).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException x) {
                throw new IllegalStateException("cannot create plugin " + plugin + " of " + type, x);
            }
            e.plugin.init(e, null);
        }
        return e;
    }
    public void setType(StarSystemGenerator.StarSystemType type) {
        this.type = type;
    }
    /**
     * Ignored here; the game uses it to keep intel from this system off the map.
     */
    public void setDoNotShowIntelFromThisLocationOnMap(boolean b) {
    }
    /**
     * Ignored here; the game draws this texture as the system's background.
     */
    public void setBackgroundTextureFilename(String path) {
    }
    /** The primary star at the origin, named after the system, with its corona. */
    public PlanetAPI initStar(String id, String type, float radius, float coronaSize) {
        CampaignPlanet s = new CampaignPlanet(null, id, type, radius);
        s.name = name;
        addEntity(s);
        star = s;
        if (coronaSize > 0f) addCorona(s, coronaSize, 0f, 0f, 0f);
        return s;
    }
    /**
     * Ignored here; the game tints the system's lighting with this colour.
     */
    public void setLightColor(Color color) {
    }
    public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays) {
        CampaignPlanet p = new CampaignPlanet(null, id, type, radius);
        p.name = name;
        addEntity(p);
        p.setCircularOrbit(focus, angle, orbitRadius, orbitDays);
        return p;
    }
    public void addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays) {
        addRingBand(focus, category, key, bandWidthInTexture, bandIndex, color, bandWidthInEngine, middleRadius, orbitDays, null, null);
    }
    /** A ring band is a visual entity (named by its texture key, radius = middle radius) turning around its focus. */
    public void addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays, String terrainId, String optionalName) {
        Entity band = new Entity(Misc.genUID(), key, middleRadius);
        band.type = "ring_band";
        addEntity(band);
        band.setCircularOrbit(focus, 0f, 0f, orbitDays);
        if (terrainId != null) terrain(terrainId, new BaseRingTerrain(new RingParams(bandWidthInEngine, middleRadius, focus, optionalName)), focus, orbitDays);
    }
    public void addAsteroidBelt(SectorEntityToken focus, int numAsteroids, float orbitRadius, float width, float minOrbitDays, float maxOrbitDays, String terrainId, String optionalName) {
        // No asteroid entities are made, only belt terrain orbiting at the mean of the two
        // periods; the game spawns numAsteroids asteroids, each on its own period within that
        // range.
        terrain(terrainId, new AsteroidBeltTerrainPlugin(new RingParams(width, orbitRadius, focus, optionalName)), focus, (minOrbitDays + maxOrbitDays) / 2f);
    }
    public SectorEntityToken addTerrain(String terrainId, Object param) {
        RingParams p = (RingParams) param;
        return terrain(terrainId, new BaseRingTerrain(p), p.relatedEntity, 0f);
    }
    private Terrain terrain(String type, BaseRingTerrain plugin, SectorEntityToken focus, float days) {
        Terrain t = new Terrain(Misc.genUID(), plugin.params.name, type, plugin);
        addEntity(t);
        if (focus != null) t.setCircularOrbit(focus, 0f, 0f, days);
        return t;
    }
    public void setSecondary(PlanetAPI star) {
        secondary = star;
    }
    public void addCorona(SectorEntityToken star, float size, float windBurnLevel, float flareProbability, float crLossMult) {
        // Wind burn, flare chance and CR loss are dropped; the game's corona terrain uses them for
        // its effects on fleets inside it.
        terrain("corona", new BaseRingTerrain(new RingParams(size, star.getRadius() + size / 2f, star, null)), star, 0f);
    }
    /**
     * Ignored here; the game records the star age on the system.
     */
    public void setAge(StarAge age) {
    }
    /** A jump point beside each star, one at the fringe, and the entrance in hyperspace at the system's location. */
    public void autogenerateHyperspaceJumpPoints(boolean generateEntrances, boolean generateFringeJumpPoint) {
        float fringe = extent() + 2000f;
        for (PlanetAPI s : new PlanetAPI[] {star, secondary}) {
            if (s == null) continue;
            addCustomEntity(null, s.getName() + " Jump-point", "jump_point", null)
                    .setCircularOrbit(s, 0f, s.getRadius() + 1500f, 60f);
        }
        if (generateFringeJumpPoint && star != null) {
            addCustomEntity(null, name + " Fringe Jump-point", "jump_point", null).setCircularOrbit(star, 270f, fringe, 1000f);
        }
        if (generateEntrances) {
            Location hyper = ((Sector) Global.getSector()).hyperspace;
            Entity entrance = new Entity(Misc.genUID(), name, 100f);
            entrance.type = "jump_point";
            entrance.tags.add("jump_point");
            hyper.addEntity(entrance);
            entrance.setLocation(hyperspaceLocation.x, hyperspaceLocation.y);
        }
    }
    public float getMaxRadiusInHyperspace() {
        return extent() / 10f;
    }
    /** How far the outermost entity reaches from the origin. */
    public float extent() { // host
        float max = 0f;
        for (SectorEntityToken e : entities) {
            if (e instanceof Terrain) continue;
            Vector2f p = e.getLocation();
            max = Math.max(max, p.length() + e.getRadius());
        }
        return max;
    }
}
