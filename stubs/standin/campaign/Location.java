// Host side: a location (hyperspace or a star system) holding entities.
package standin.campaign;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import java.util.ArrayList;
import java.util.List;

public class Location implements LocationAPI {
    public final String id, name;
    public final List<SectorEntityToken> entities = new ArrayList<>();

    public Location(String id, String name) {
        this.id = id;
        this.name = name;
    }
    public List getEntities(Class<?> type) {
        List<Object> out = new ArrayList<>();
        for (SectorEntityToken e : entities) if (type.isInstance(e)) out.add(e);
        return out;
    }
    /** Moves the entity here from wherever it was. */
    public void addEntity(SectorEntityToken entity) {
        Entity e = (Entity) entity;
        if (e.location != null) e.location.removeEntity(e);
        entities.add(e);
        e.location = this;
    }
    public void removeEntity(SectorEntityToken entity) {
        if (entities.remove(entity)) ((Entity) entity).location = null;
    }
}
