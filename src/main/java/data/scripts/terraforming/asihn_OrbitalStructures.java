/*
 * Keeps the orbital mirrors (or shades) of the orbital thermal industry: three custom entities of
 * one kind, evenly spaced on a circular orbit around the colony's primary entity. Both entity
 * types carry the TAG from custom_entities.json, which is how count and clear find them among
 * the entities of the star system. ensure replaces a set of the other kind or an incomplete set,
 * and adds nothing when three of the wanted kind already stand.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.ArrayList;
import java.util.List;

/** 轨道镜 / 遮阳板：环绕殖民地星球的三座轨道设施。 */
public class asihn_OrbitalStructures {

    public static final String TYPE_MIRROR = "asihn_orbital_mirror";
    public static final String TYPE_SHADE = "asihn_orbital_shade";
    /** 两种设施共有的标签（custom_entities.json）。 */
    public static final String TAG = "asihn_orbital_structure";

    private static final int COUNT = 3;
    private static final float ORBIT_GAP = 120f;
    private static final float ORBIT_DAYS = 40f;

    /** 保持三座等距的轨道镜（mirrors=false 时为遮阳板）环绕殖民地星球。 */
    public static void ensure(MarketAPI market, boolean mirrors) {
        SectorEntityToken focus = market == null ? null : market.getPrimaryEntity();
        StarSystemAPI sys = focus == null ? null : focus.getStarSystem();
        if (sys == null) return;
        String type = mirrors ? TYPE_MIRROR : TYPE_SHADE;

        List<SectorEntityToken> standing = find(market);
        boolean allWanted = standing.size() == COUNT;
        for (SectorEntityToken e : standing) allWanted &= e.hasTag(type);
        if (allWanted) return;

        remove(standing);
        String name = mirrors ? "轨道镜" : "遮阳板";
        float radius = focus.getRadius() + 150f;
        for (int i = 0; i < COUNT; i++) {
            SectorEntityToken e = sys.addCustomEntity(focus.getId() + "_" + type + "_" + i,
                    name, type, market.getFactionId());
            e.setCircularOrbitPointingDown(focus, i * ORBIT_GAP, radius, ORBIT_DAYS);
        }
        Global.getLogger(asihn_OrbitalStructures.class).info(
                "已布置 " + COUNT + " 座" + name + "：" + market.getName());
    }

    /** 环绕殖民地星球的轨道镜 / 遮阳板数量。 */
    public static int count(MarketAPI market) {
        return find(market).size();
    }

    /** 撤除环绕殖民地星球的全部轨道镜 / 遮阳板。 */
    public static void clear(MarketAPI market) {
        List<SectorEntityToken> standing = find(market);
        if (standing.isEmpty()) return;
        remove(standing);
        Global.getLogger(asihn_OrbitalStructures.class).info(
                "已撤除 " + standing.size() + " 座轨道设施：" + market.getName());
    }

    private static List<SectorEntityToken> find(MarketAPI market) {
        List<SectorEntityToken> out = new ArrayList<>();
        SectorEntityToken focus = market == null ? null : market.getPrimaryEntity();
        StarSystemAPI sys = focus == null ? null : focus.getStarSystem();
        if (sys == null) return out;
        for (SectorEntityToken e : sys.getAllEntities()) {
            if (e.getOrbitFocus() == focus && e.hasTag(TAG)) out.add(e);
        }
        return out;
    }

    private static void remove(List<SectorEntityToken> entities) {
        for (SectorEntityToken e : entities) {
            if (e.getContainingLocation() != null) e.getContainingLocation().removeEntity(e);
        }
    }
}
