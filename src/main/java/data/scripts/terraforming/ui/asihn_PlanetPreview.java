/*
 * Builds a detached CampaignPlanet that takes its radius, location and light source from an
 * existing planet but uses a chosen planet type. Any failure is logged and returns null.
 */
package data.scripts.terraforming.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEntity;
import com.fs.starfarer.campaign.CampaignPlanet;

import org.lwjgl.util.vector.Vector2f;

public class asihn_PlanetPreview {

	private asihn_PlanetPreview() {}

	public static PlanetAPI create(PlanetAPI source, String targetTypeId) {
		if (source == null) return null;
		try {
			// A null or empty target type falls back to the source planet's own type.
			String tid = (targetTypeId == null || targetTypeId.isEmpty())
					? source.getTypeId() : targetTypeId;
			if (tid == null || tid.isEmpty()) return null;

			float radius = source.getRadius();
			Vector2f loc = source.getLocation();
			CampaignEntity lightSource = lightSourceOf(source);

			// Picks the fullest constructor that the available data allows: location and light
			// source, then location only, then radius only.
			if (lightSource != null && loc != null) {
				return new CampaignPlanet(null, "asihn_preview", tid, radius, loc.x, loc.y, lightSource);
			}
			if (loc != null) {
				return new CampaignPlanet(null, "asihn_preview", tid, radius, loc.x, loc.y, null);
			}
			return new CampaignPlanet(null, "asihn_preview", tid, radius);
		} catch (Throwable t) {
			Global.getLogger(asihn_PlanetPreview.class)
					.warn("创建预览行星失败（类型 " + targetTypeId + "）", t);
			return null;
		}
	}

	/**
	 * Prefers the planet's own light source, then the star of its system; returns null if neither
	 * is a CampaignEntity or if a lookup throws.
	 */
	private static CampaignEntity lightSourceOf(PlanetAPI source) {
		try {
			SectorEntityToken ls = source.getLightSource();
			if (ls instanceof CampaignEntity) return (CampaignEntity) ls;
			if (source.getStarSystem() == null) return null;
			PlanetAPI star = source.getStarSystem().getStar();
			return (star instanceof CampaignEntity) ? (CampaignEntity) star : null;
		} catch (Throwable t) {
			return null;
		}
	}
}
