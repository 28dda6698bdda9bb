/*
 * Builds a mining-station target from the asteroid terrain the player fleet is currently inside,
 * and supplies per-system counts used alongside it. findTargets finds the containing terrain
 * through asteroidTerrainContaining, anchors on its orbit focus or on the terrain itself, and
 * derives an orbit radius and period for one Target of kind mining. countAsteroidTerrains feeds
 * resourceIndex, which selects an entry of asihn_ResourceTiers.ORE for resourceLevelName.
 * countMiningStations counts the non-neutral tagged stations in a system.
 */
package data.scripts.stations;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.terrain.AsteroidBeltTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.AsteroidFieldTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.terraforming.asihn_ResourceTiers;

import java.util.ArrayList;
import java.util.List;

/**
 * 矿场空间站：在玩家所处的小行星地形里建造的轨道站。
 *
 * <p>沿用 asihn_SiphonStation 通用选点流程，
 * 这里只是按「能否找到小行星地形」决定哪些目标可选。</p>
 */
public class asihn_MiningStation {

    public static final String TYPE_STATION = "asihn_mining_station_small";
    public static final String TAG = "asihn_mining";
    public static final float MIN_JUMP_POINT_DISTANCE = 300f;
    public static final int MAX_PER_SYSTEM = 3;

    private static final float NO_FOCUS_PERIOD = 40f;   // 地形没有轨道焦点时使用的轨道周期
    private static final String NEUTRAL = "neutral";

    private asihn_MiningStation() {
    }

    /**
     * 玩家位于小行星地形内时，返回以该地形轨道焦点（没有焦点时为地形本身）为锚点的目标。
     *
     * <p>找不到任何小行星地形时返回空列表。</p>
     */
    public static List<asihn_SiphonStation.Target> findTargets() {
        List<asihn_SiphonStation.Target> out = new ArrayList<asihn_SiphonStation.Target>();
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player == null) {
            return out;
        }
        // Only star systems qualify; in any other location the list stays empty.
        if (!(player.getContainingLocation() instanceof StarSystemAPI)) {
            return out;
        }
        CampaignTerrainAPI terrain = asteroidTerrainContaining(player);
        if (terrain == null) {
            return out;
        }
        // Falls back to a fixed label when the terrain has no name.
        String label = terrain.getName() != null ? terrain.getName() : "小行星地形";
        SectorEntityToken orbitFocus = terrain.getOrbitFocus();
        SectorEntityToken anchor = orbitFocus != null ? orbitFocus : terrain;
        // 有轨道焦点时，轨道半径取玩家到焦点的距离（至少比焦点半径大 50）。
        float orbitRadius = 0f;
        // Example: with a focus of radius 200 and the player 120 away, the radius starts at 120
        // and is raised to 250, so the period below is 25.
        if (orbitFocus != null) {
            orbitRadius = Misc.getDistance(anchor, player);
            if (orbitRadius < anchor.getRadius() + 50f) {
                orbitRadius = anchor.getRadius() + 50f;
            }
        } else {
            // With no focus, the station orbits the terrain entity itself at least 100 out: a
            // terrain radius of 30 gives 100, and a radius of 80 gives 130. The period is then the
            // fixed NO_FOCUS_PERIOD.
            orbitRadius = Math.max(anchor.getRadius() + 50f, 100f);
        }
        float period = orbitFocus != null ? (orbitRadius / 10f) : NO_FOCUS_PERIOD;
        out.add(new asihn_SiphonStation.Target(anchor, false, label,
                0f, "mining", orbitRadius, period));
        return out;
    }

    /**
     * 玩家舰队当前是否在小行星地形里。
     */
    public static boolean fleetInAsteroidTerrain() {
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        // This checks any containing location, not only star systems, unlike findTargets.
        return player != null && asteroidTerrainContaining(player) != null;
    }

    /**
     * 星系内小行星带地形（AsteroidBeltTerrainPlugin）的数量。
     */
    public static int countAsteroidTerrains(StarSystemAPI sys) {
        if (sys == null) {
            return 0;
        }
        int n = 0;
        // Only belts are counted, so asteroid fields never raise the resource index.
        for (CampaignTerrainAPI t : (List<CampaignTerrainAPI>) sys.getEntities(CampaignTerrainAPI.class)) {
            if (t.getPlugin() instanceof AsteroidBeltTerrainPlugin) {
                n++;
            }
        }
        return n;
    }

    /**
     * 按小行星带数量得出的资源分层索引（0…4）；没有小行星带时为 0。
     */
    public static int resourceIndex(StarSystemAPI sys) {
        // Mapping: 0 or 1 belts give 0, 2 give 1, 3 give 2, 4 give 3, and five or more give 4, so
        // the index stays within 0 to 4.
        int n = countAsteroidTerrains(sys);
        if (n >= 5) {
            return 4;
        }
        if (n >= 4) {
            return 3;
        }
        if (n >= 3) {
            return 2;
        }
        if (n >= 1) {
            return n - 1;
        }
        return 0;
    }

    /** 资源分层对应的市场条件显示名；取不到时返回条件 id。 */
    public static String resourceLevelName(StarSystemAPI sys) {
        String id = asihn_ResourceTiers.ORE[resourceIndex(sys)];
        try {
            // Any failure looking up the condition spec, including a missing spec, falls back to
            // the raw condition id.
            return Global.getSettings().getMarketConditionSpec(id).getName();
        } catch (Throwable t) {
            return id;
        }
    }

    /**
     * 星系内带矿场 tag 且不属于中立势力的空间站数量。
     */
    public static int countMiningStations(StarSystemAPI sys) {
        if (sys == null) {
            return 0;
        }
        int n = 0;
        for (SectorEntityToken e : sys.getAllEntities()) {
            if (e == null || !e.hasTag(TAG)) {
                continue;
            }
            // Stations with no faction are counted too; only those whose faction id is neutral are
            // skipped.
            if (e.getFaction() == null || !NEUTRAL.equals(e.getFaction().getId())) {
                n++;
            }
        }
        return n;
    }

    /**
     * 找到包含 entity 的小行星地形：小行星带优先，否则退回第一个包含它的小行星场。
     */
    private static CampaignTerrainAPI asteroidTerrainContaining(SectorEntityToken entity) {
        if (entity == null || entity.getContainingLocation() == null) {
            return null;
        }
        CampaignTerrainAPI fallback = null;
        // Single pass: the first containing belt returns at once, while only the first containing
        // field is remembered. A belt later in the list therefore still wins over an earlier
        // field.
        for (CampaignTerrainAPI t : (List<CampaignTerrainAPI>) entity.getContainingLocation()
                .getEntities(CampaignTerrainAPI.class)) {
            CampaignTerrainPlugin plugin = t.getPlugin();
            // Terrain without a plugin cannot be tested for containment, so it is skipped.
            if (plugin == null) {
                continue;
            }
            if (plugin instanceof AsteroidFieldTerrainPlugin) {
                if (fallback == null && plugin.containsEntity(entity)) {
                    fallback = t;
                }
                continue;
            }
            if (plugin instanceof AsteroidBeltTerrainPlugin) {
                if (plugin.containsEntity(entity)) {
                    return t;
                }
            }
        }
        return fallback;
    }
}
