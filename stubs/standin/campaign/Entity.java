// Host side: a campaign entity (custom entity, planet, terrain, fleet) with id, type, tags, faction, orbit and memory.
package standin.campaign;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin;
import com.fs.starfarer.campaign.CampaignEntity;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.lwjgl.util.vector.Vector2f;
import standin.Game;

/**
 * An entity on a circular orbit sits at its focus plus the orbit radius at the current angle; the
 * angle turns 360 degrees per orbit period of campaign days. One pointing down faces its focus.
 */
public class Entity extends CampaignEntity implements SectorEntityToken {
    public String id, name, type, factionId;
    public final Set<String> tags = new LinkedHashSet<>();
    public final Memory memory = new Memory();
    public final Vector2f loc = new Vector2f();
    public float radius, facing;
    public MarketAPI market;
    public Location location;
    public BaseCustomEntityPlugin plugin;
    /** The map layers its plugin renders on, from its type's row. */
    public final List<CampaignEngineLayers> layers = new ArrayList<>();
    private SectorEntityToken focus;
    private float angle, orbitRadius, orbitDays, since;
    private boolean pointingDown;

    public Entity(String id, String name, float radius) {
        this.id = id;
        this.name = name;
        this.radius = radius;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getFullName() {
        return name;
    }
    public float getFacing() {
        return focus != null && pointingDown ? (getCircularOrbitAngle() + 180f) % 360f : facing;
    }
    public void setFacing(float facing) {
        this.facing = facing;
    }
    public Vector2f getLocation() {
        if (focus != null) {
            Vector2f f = focus.getLocation();
            double a = Math.toRadians(getCircularOrbitAngle());
            loc.set(f.x + (float) (orbitRadius * Math.cos(a)), f.y + (float) (orbitRadius * Math.sin(a)));
        }
        return loc;
    }
    /** In a star system, the system's place in hyperspace; elsewhere the entity's own location. */
    public Vector2f getLocationInHyperspace() {
        return location instanceof StarSystem ? ((StarSystem) location).hyperspaceLocation : getLocation();
    }
    public void setLocation(float x, float y) {
        loc.set(x, y);
    }
    public float getRadius() {
        return radius;
    }
    public boolean isStar() {
        return false;
    }
    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }
    public MarketAPI getMarket() {
        return market;
    }
    public void setMarket(MarketAPI market) {
        this.market = market;
    }
    public FactionAPI getFaction() {
        return factionId == null ? null : Game.faction(factionId);
    }
    public void setFaction(String factionId) {
        this.factionId = factionId;
    }
    public StarSystemAPI getStarSystem() {
        return location instanceof StarSystemAPI ? (StarSystemAPI) location : null;
    }
    public LocationAPI getContainingLocation() {
        return location;
    }
    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
    }
    public SectorEntityToken getOrbitFocus() {
        return focus;
    }
    public float getCircularOrbitAngle() {
        float days = Sector.days() - since;
        return orbitDays > 0f ? (angle + 360f * days / orbitDays) % 360f : angle;
    }
    public float getCircularOrbitRadius() {
        return orbitRadius;
    }
    public float getCircularOrbitPeriod() {
        return orbitDays;
    }
    public void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        this.focus = focus;
        this.angle = angle;
        this.orbitRadius = orbitRadius;
        this.orbitDays = orbitDays;
        since = Sector.days();
        pointingDown = false;
    }
    public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        setCircularOrbit(focus, angle, orbitRadius, orbitDays);
        pointingDown = true;
    }
    /**
     * The id is dropped here; the game keeps it to pick the entity's description text.
     */
    public void setCustomDescriptionId(String id) {
    }
    /**
     * Ignored here; the game shows this image when the player interacts with the entity.
     */
    public void setInteractionImage(String category, String key) {
    }
}
