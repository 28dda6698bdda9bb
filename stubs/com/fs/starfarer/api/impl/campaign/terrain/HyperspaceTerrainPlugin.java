// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;
import standin.Game;
import standin.campaign.Sector;

/** Hyperspace is nebula everywhere except the arcs cleared by a NebulaEditor. */
public class HyperspaceTerrainPlugin implements CampaignTerrainPlugin {
    /** Cleared arcs: x, y, inner radius, outer radius, start angle, end angle. */
    public final List<float[]> cleared = new ArrayList<>(); // host

    public float getTileSize() {
        return 200f;
    }
    public boolean containsEntity(SectorEntityToken entity) {
        return entity != null && entity.getContainingLocation() == ((Sector) Game.sector).hyperspace
                && !isCleared(entity.getLocation());
    }
    public boolean isCleared(Vector2f p) { // host
        for (float[] a : cleared) {
            float dx = p.x - a[0], dy = p.y - a[1];
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360.0) % 360.0);
            boolean inArc = a[5] - a[4] >= 360f || ((angle - a[4] + 360f) % 360f) <= a[5] - a[4];
            if (d >= a[2] && d <= a[3] && inArc) return true;
        }
        return false;
    }
}
