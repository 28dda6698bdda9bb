/*
 * Finds a target for taking over an existing abandoned station in the player's current star
 * system. findTargets filters tagged stations through isColonizable, keeps the one closest to the
 * player fleet, and wraps it as a single colonize Target for the shared panel in
 * asihn_SiphonStation. sourceKind separately maps this mod's station tags to a kind string.
 */
package data.scripts.stations;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.List;

/**
 * 废弃空间站目标发现。
 *
 * <p>在玩家当前所在星系里查找带 {@code abandoned_station} 市场条件且仍中立的 station，
 * 交给 {@link asihn_SiphonStation} 通用面板作为 {@code colonize} 目标展示。</p>
 */
public class asihn_AbandonedStation {

    public static final float MAX_DISTANCE = 400f;

    private asihn_AbandonedStation() {
    }

    /**
     * 在玩家当前所在星系查出最近一个带 {@code abandoned_station} 条件且中立的 station。
     */
    public static List<asihn_SiphonStation.Target> findTargets() {
        // An empty list, never null, is returned when there is no player fleet, the fleet is
        // outside a star system, or no station qualifies.
        List<asihn_SiphonStation.Target> out = new ArrayList<asihn_SiphonStation.Target>();
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player == null) {
            return out;
        }
        StarSystemAPI system = player.getStarSystem();
        if (system == null) {
            return out;
        }
        SectorEntityToken best = null;
        // Starting at Float.MAX_VALUE lets the first qualifying station always win, and the strict
        // less-than keeps the earlier of two equally distant stations.
        float bestDist = Float.MAX_VALUE;
        for (SectorEntityToken st : system.getEntitiesWithTag("station")) {
            if (!isColonizable(st)) {
                continue;
            }
            float d = Misc.getDistance(st, player);
            if (d < bestDist) {
                bestDist = d;
                best = st;
            }
        }
        // 只取同星系内最近的一个，不按距离上限过滤。
        if (best != null) {
            // The measured distance goes into the Target. Orbit radius and period are passed as
            // zero, unlike the mining and planet targets, which compute them.
            out.add(new asihn_SiphonStation.Target(best, false, best.getName(), bestDist, "colonize", 0f, 0f));
        }
        return out;
    }

    /**
     * 带 station tag、市场含 {@code abandoned_station} 条件且仍属中立势力时视为可接管。
     */
    public static boolean isColonizable(SectorEntityToken entity) {
        if (entity == null || !entity.hasTag("station")) {
            return false;
        }
        MarketAPI m = entity.getMarket();
        if (m == null) {
            return false;
        }
        if (!m.hasCondition("abandoned_station")) {
            return false;
        }
        // Putting the literal first means a null faction id simply yields false.
        return "neutral".equals(m.getFactionId());
    }

    /**
     * 按本 mod 的 tag 判定空间站种类：{@code asihn_mining} → "mining"，
     * {@code asihn_siphon} → "siphon"，其余返回 {@code null}。
     */
    public static String sourceKind(SectorEntityToken entity) {
        if (entity == null) {
            return null;
        }
        // The mining tag is checked first, so an entity carrying both tags reports mining.
        if (entity.hasTag(asihn_MiningStation.TAG)) {
            return "mining";
        }
        if (entity.hasTag("asihn_siphon")) {
            return "siphon";
        }
        return null;
    }
}
