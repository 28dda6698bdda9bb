// Stand-in for Starsector's com.fs.starfarer.api.util.Misc, written from the mod's callers only.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.awt.Color;
import java.util.List;
import java.util.Random;
import org.lwjgl.util.vector.Vector2f;

public class Misc {
    public static Random random;
    public static Color getHighlightColor() {
        // TODO-STUB
        return null;
    }
    public static Color getNegativeHighlightColor() {
        // TODO-STUB
        return null;
    }
    public static Color getGrayColor() {
        // TODO-STUB
        return null;
    }
    public static String getAndJoined(List<String> strings) {
        // TODO-STUB
        return null;
    }
    public static String ucFirst(String s) {
        // TODO-STUB
        return null;
    }
    public static boolean isPlayerFactionSetUp() {
        // TODO-STUB
        return false;
    }
    public static List<MarketAPI> getPlayerMarkets(boolean b) {
        // TODO-STUB
        return null;
    }
    public static List<MarketAPI> getMarketsInLocation(LocationAPI location) {
        // TODO-STUB
        return null;
    }
    public static float getDistance(SectorEntityToken from, SectorEntityToken to) {
        // TODO-STUB
        return 0f;
    }
    public static float getDistance(Vector2f v1, Vector2f v2) {
        // TODO-STUB
        return 0f;
    }
    public static AICoreOfficerPlugin getAICoreOfficerPlugin(String commodityId) {
        // TODO-STUB
        return null;
    }
    public static boolean isAutomated(FleetMemberAPI member) {
        // TODO-STUB
        return false;
    }
    public static void setAbandonedStationMarket(String marketId, SectorEntityToken station) {
        // TODO-STUB
    }
    public static CampaignTerrainAPI getHyperspaceTerrain() {
        // TODO-STUB
        return null;
    }
    public static String genUID() {
        // TODO-STUB
        return null;
    }
    public static Vector2f getPointWithinRadius(Vector2f from, float r) {
        // TODO-STUB
        return null;
    }
    public static Vector2f getPointWithinRadiusUniform(Vector2f from, float minR, float maxR, Random random) {
        // TODO-STUB
        return null;
    }
    public static Vector2f getUnitVector(Vector2f from, Vector2f to) {
        // TODO-STUB
        return null;
    }
    public static float getAngleInDegrees(Vector2f v) {
        // TODO-STUB
        return 0f;
    }
    public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
        // TODO-STUB
        return null;
    }
    public static Vector2f rotateAroundOrigin(Vector2f v, float angle) {
        // TODO-STUB
        return null;
    }
}
