// Stand-in for Starsector's com.fs.starfarer.api.util.Misc, written from the mod's callers only.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import org.lwjgl.util.vector.Vector2f;
import standin.campaign.Sector;
import standin.econ.Market;

public class Misc {
    public static Random random = new Random();

    public static Color getHighlightColor() {
        return new Color(255, 200, 0);
    }
    public static Color getNegativeHighlightColor() {
        return new Color(255, 80, 60);
    }
    public static Color getGrayColor() {
        return new Color(140, 140, 140);
    }
    /** "a", "a and b", "a, b and c". */
    public static String getAndJoined(List<String> strings) {
        int n = strings.size();
        if (n <= 1) return n == 0 ? "" : strings.get(0);
        return String.join(", ", strings.subList(0, n - 1)) + " and " + strings.get(n - 1);
    }
    public static String ucFirst(String s) {
        return s == null || s.isEmpty() ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }
    /** Set up once the player faction setup dialog has been closed (or a colony founded from the colony screen). */
    public static boolean isPlayerFactionSetUp() {
        return sector().ui.playerFactionSetUp;
    }
    /**
     * The boolean argument is ignored here, while the real method uses it to choose which markets
     * count as the player's.
     */
    public static List<MarketAPI> getPlayerMarkets(boolean b) {
        List<MarketAPI> out = new ArrayList<>();
        for (MarketAPI m : sector().economy.getMarketsCopy()) if (m.isPlayerOwned()) out.add(m);
        return out;
    }
    /** Economy markets whose primary entity is in the location. */
    public static List<MarketAPI> getMarketsInLocation(LocationAPI location) {
        List<MarketAPI> out = new ArrayList<>();
        for (MarketAPI m : sector().economy.getMarketsCopy()) {
            if (m.getPrimaryEntity() != null && m.getPrimaryEntity().getContainingLocation() == location) out.add(m);
        }
        return out;
    }
    /** Centre to centre. */
    public static float getDistance(SectorEntityToken from, SectorEntityToken to) {
        return getDistance(from.getLocation(), to.getLocation());
    }
    public static float getDistance(Vector2f v1, Vector2f v2) {
        return (float) Math.hypot(v1.x - v2.x, v1.y - v2.y);
    }
    /** Asks the registered campaign plugins; the highest priority pick wins. */
    public static AICoreOfficerPlugin getAICoreOfficerPlugin(String commodityId) {
        PluginPick<AICoreOfficerPlugin> best = null;
        for (CampaignPlugin p : sector().plugins) {
            if (!(p instanceof BaseCampaignPlugin)) continue;
            PluginPick<AICoreOfficerPlugin> pick = ((BaseCampaignPlugin) p).pickAICoreOfficerPlugin(commodityId);
            // On equal priority the first plugin found keeps the pick.
            if (pick != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) best = pick;
        }
        return best == null ? null : best.plugin;
    }
    public static boolean isAutomated(FleetMemberAPI member) {
        return member.getVariant().getHullSpec().hasTag("automated");
    }
    /** A neutral size-0 market with the abandoned_station condition and an unlocked storage, in the economy. */
    public static void setAbandonedStationMarket(String marketId, SectorEntityToken station) {
        MarketAPI m = new Market(marketId, station.getName(), 0);
        m.setFactionId("neutral");
        m.addCondition("abandoned_station");
        m.addSubmarket("storage");
        if (m.getSubmarket("storage").getPlugin() instanceof StoragePlugin) {
            ((StoragePlugin) m.getSubmarket("storage").getPlugin()).setPlayerPaidToUnlock(true);
        }
        m.setPrimaryEntity(station);
        station.setMarket(m);
        sector().economy.addMarket(m, false);
    }
    public static CampaignTerrainAPI getHyperspaceTerrain() {
        return sector().hyperspaceTerrain;
    }
    public static String genUID() {
        return UUID.randomUUID().toString();
    }
    /** Uniform over the disc of radius r. */
    public static Vector2f getPointWithinRadius(Vector2f from, float r) {
        return getPointWithinRadiusUniform(from, 0f, r, random);
    }
    /** Uniform over the area between the two radii. */
    public static Vector2f getPointWithinRadiusUniform(Vector2f from, float minR, float maxR, Random random) {
        float r = (float) Math.sqrt(minR * minR + random.nextFloat() * (maxR * maxR - minR * minR));
        Vector2f u = getUnitVectorAtDegreeAngle(random.nextFloat() * 360f);
        return new Vector2f(from.x + u.x * r, from.y + u.y * r);
    }
    public static Vector2f getUnitVector(Vector2f from, Vector2f to) {
        float d = getDistance(from, to);
        return d == 0f ? new Vector2f() : new Vector2f((to.x - from.x) / d, (to.y - from.y) / d);
    }
    /** 0 to 360, counter-clockwise from +x. */
    public static float getAngleInDegrees(Vector2f v) {
        return (float) ((Math.toDegrees(Math.atan2(v.y, v.x)) + 360.0) % 360.0);
    }
    public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
        double a = Math.toRadians(degrees);
        return new Vector2f((float) Math.cos(a), (float) Math.sin(a));
    }
    public static Vector2f rotateAroundOrigin(Vector2f v, float angle) {
        double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
        return new Vector2f((float) (v.x * c - v.y * s), (float) (v.x * s + v.y * c));
    }

    private static Sector sector() {
        return (Sector) Global.getSector();
    }
}
