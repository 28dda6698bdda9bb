/*
 * Lists inhabited planets in the player's system as targets for an orbital station, and supplies
 * the rules and placement values for building one. findTargets sorts planets by distance and
 * derives each orbit radius and period. orbitBlockingReason rejects planets that are too small,
 * too close to their focus, or crowded by moons found through getMoons. countPlanetStations drives
 * both orbitAngleFor, which spaces stations 120 degrees apart starting from the player's bearing,
 * and stationNameFor, which picks an ordinal suffix.
 */
package data.scripts.stations;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.List;

/**
 * 行星空间站：挂在有市场的行星轨道上。
 *
 * <p>轨道角度按同颗行星上已有的本 mod 行星站数量以 120° 步长前进。</p>
 */
public class asihn_PlanetStation {

    public static final String TYPE_STATION = "asihn_planet_station_small";
    public static final String TAG = "asihn_planet";
    public static final float MAX_DISTANCE = 500f;
    /** 单颗行星允许的本 mod 行星站数量上限。 */
    public static final int MAX_PER_PLANET = 3;
    public static final float ORBIT_OFFSET = 375f;
    public static final float MIN_PLANET_RADIUS = 125f;
    public static final int MAX_MOONS = 4;

    /**
     * Indexed by the existing station count: the first station gets no suffix, and the second and
     * third get ordinal suffixes.
     */
    private static final String[] ORDINALS = {"", " 二", " 三"};

    private asihn_PlanetStation() {
    }

    public static List<asihn_SiphonStation.Target> findTargets() {
        List<asihn_SiphonStation.Target> out = new ArrayList<asihn_SiphonStation.Target>();
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player == null) {
            return out;
        }
        StarSystemAPI sys = player.getStarSystem();
        if (sys == null) {
            return out;
        }

        // 本星系内所有有市场且市场有势力的非恒星行星，按离玩家的距离排序。
        List<PlanetAPI> planets = new ArrayList<PlanetAPI>();
        // A planet here only needs a market with a faction; ownership and orbitBlockingReason are
        // not checked.
        for (PlanetAPI p : sys.getPlanets()) {
            if (p == null || p.isStar()) {
                continue;
            }
            MarketAPI market = p.getMarket();
            if (market == null || market.getFaction() == null) {
                continue;
            }
            planets.add(p);
        }
        // Distances are recomputed on every comparison, and ties keep list order because List.sort
        // is stable.
        planets.sort((a, b) -> Float.compare(Misc.getDistance(a, player),
                Misc.getDistance(b, player)));

        for (PlanetAPI p : planets) {
            // The orbit radius is the planet radius plus 375, and the period is a tenth of it:
            // radius 150 gives orbit 525 and period 52.5.
            float orbitRadius = p.getRadius() + ORBIT_OFFSET;
            out.add(new asihn_SiphonStation.Target(p, false,
                    p.getName(),
                    Misc.getDistance(p, player),
                    "planet",
                    orbitRadius,
                    orbitRadius / 10f));
        }
        return out;
    }

    /**
     * 行星市场归玩家所有（isPlayerOwned 或势力 id 为 "player"）时返回 true。
     */
    public static boolean isPlayerHeld(PlanetAPI p) {
        if (p == null) {
            return false;
        }
        MarketAPI m = p.getMarket();
        if (m == null) {
            return false;
        }
        // Either ownership signal is enough; the faction id check covers markets whose owned flag
        // is unset.
        if (m.isPlayerOwned()) {
            return true;
        }
        return "player".equals(m.getFactionId());
    }

    /**
     * 返回该行星无法挂轨道站的原因；可以挂时返回 null。
     *
     * <ul>
     *   <li>行星半径小于 {@link #MIN_PLANET_RADIUS}；</li>
     *   <li>行星离其轨道焦点太近（恒星 {@link #STAR_MARGIN}，其他 {@link #FOCUS_MARGIN}）；</li>
     *   <li>有卫星轨道小于行星半径 + {@link #MOON_MARGIN}，或卫星数达到 4。</li>
     * </ul>
     */
    public static String orbitBlockingReason(PlanetAPI p) {
        if (p == null) {
            return "目标不是行星";
        }
        if (p.getRadius() < MIN_PLANET_RADIUS) {
            return "行星半径过小（" + (int) p.getRadius()
                    + "，需至少 125），无法维持稳定轨道";
        }
        // Planets without an orbit focus skip the distance test entirely.
        SectorEntityToken focus = p.getOrbitFocus();
        if (focus != null) {
            // Example: a planet at orbit radius 1500 around a star of radius 300 is blocked, since
            // 1500 is below 1700.
            float r = p.getCircularOrbitRadius();
            if (focus.isStar()) {
                if (r < focus.getRadius() + STAR_MARGIN) {
                    return "该行星离恒星太近，轨道站无法维持稳定轨道";
                }
            } else {
                if (r < focus.getRadius() + FOCUS_MARGIN) {
                    return "该行星离" + focus.getName() + "太近，轨道站无法维持稳定轨道";
                }
            }
        }
        List<PlanetAPI> moons = getMoons(p);
        // Moon distance is checked before the moon count. A planet with four distant moons reports
        // the count reason, while one with a close moon names that moon.
        for (PlanetAPI moon : moons) {
            if (moon.getCircularOrbitRadius()
                    < p.getRadius() + MOON_MARGIN) {
                return moon.getName() + " 离得太近，会挡住轨道站";
            }
        }
        if (moons.size() >= MAX_MOONS) {
            return "该行星卫星过多（至少 4），轨道站会压在卫星轨道上";
        }
        return null;
    }

    /** 行星绕恒星时轨道半径需超过恒星半径的余量。 */
    public static final float STAR_MARGIN = 1400f;
    /** 行星绕非恒星焦点时轨道半径需超过焦点半径的余量。 */
    public static final float FOCUS_MARGIN = 900f;
    /** 卫星轨道半径需超过行星半径的余量。 */
    public static final float MOON_MARGIN = 500f;

    /**
     * 以该行星为轨道焦点、半径大于 0 的非恒星行星。
     */
    public static List<PlanetAPI> getMoons(PlanetAPI planet) {
        List<PlanetAPI> out = new ArrayList<PlanetAPI>();
        if (planet == null || planet.getStarSystem() == null) {
            return out;
        }
        for (PlanetAPI p : planet.getStarSystem().getPlanets()) {
            if (p == null || p.isStar()) {
                continue;
            }
            SectorEntityToken focus = p.getOrbitFocus();
            if (focus == null || !focus.equals(planet)) {
                continue;
            }
            // Zero-radius planets are excluded, so they neither block the orbit nor count toward
            // the moon limit.
            if (p.getRadius() <= 0f) {
                continue;
            }
            out.add(p);
        }
        return out;
    }

    /**
     * 以该行星为轨道焦点、带 {@link #TAG} 的实体数量。
     */
    public static int countPlanetStations(PlanetAPI planet) {
        if (planet == null || planet.getStarSystem() == null) {
            return 0;
        }
        int count = 0;
        for (SectorEntityToken e : planet.getStarSystem().getAllEntities()) {
            if (e == null || !e.hasTag(TAG)) {
                continue;
            }
            SectorEntityToken focus = e.getOrbitFocus();
            // Any tagged entity orbiting the planet counts, regardless of which faction owns it.
            if (focus != null && focus.equals(planet)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 行星指向玩家舰队的角度，加上同颗行星已有行星站数量 × 120°。
     */
    public static float orbitAngleFor(PlanetAPI planet, CampaignFleetAPI player) {
        if (planet == null || player == null || planet.getLocation() == null
                || player.getLocation() == null) {
            // Without positions the base bearing is 0, so the angle is just the station offset.
            return countPlanetStations(planet) * 120f;
        }
        float dx = player.getLocation().x - planet.getLocation().x;
        float dy = player.getLocation().y - planet.getLocation().y;
        // atan2 returns -180 to 180, and negative results are shifted into 0 to 360. A player due
        // south of the planet gives -90, shifted to 270. With two existing stations the result is
        // 510, which is not wrapped back below 360.
        float a = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (a < 0f) {
            a += 360f;
        }
        return a + countPlanetStations(planet) * 120f;
    }

    /** 按同颗行星已有行星站数量给新站取名。 */
    public static String stationNameFor(PlanetAPI planet) {
        String base = planet != null ? planet.getName() : "行星";
        int idx = countPlanetStations(planet);
        // Counts 0 to 2 use the ordinal table. From the fourth station on, the name ends in a
        // plain number: a count of 3 gives 4.
        if (idx >= 0 && idx < ORDINALS.length) {
            return base + " 行星站" + ORDINALS[idx];
        }
        return base + " 行星站 " + (idx + 1);
    }
}
