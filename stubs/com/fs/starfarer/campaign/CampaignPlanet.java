// Stand-in for Starsector's com.fs.starfarer.campaign.CampaignPlanet, written from the mod's callers only.
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import java.util.Random;
import standin.campaign.Entity;
import standin.campaign.PlanetSpec;

/** A planet or star. Spec edits show (in shown) only after applySpecChanges; changeType resets the look (a type without planet data is refused). */
public class CampaignPlanet extends Entity implements PlanetAPI {
    public String typeId; // host
    public PlanetSpec spec, shown; // host
    private SectorEntityToken lightSource;

    public CampaignPlanet(String first, String id, String typeId, float radius, float x, float y, CampaignEntity lightSource) {
        this(first, id, typeId, radius);
        loc.set(x, y);
        this.lightSource = (SectorEntityToken) lightSource;
    }
    public CampaignPlanet(String first, String id, String typeId, float radius) {
        super(id, id, radius);
        type = "planet";
        changeType(typeId, null);
    }
    public String getTypeId() {
        return typeId;
    }
    /** The given light source, else the star of its system (none for that star itself). */
    public SectorEntityToken getLightSource() {
        if (lightSource != null || getStarSystem() == null) return lightSource;
        PlanetAPI star = getStarSystem().getStar();
        return star == this ? null : star;
    }
    public PlanetSpecAPI getSpec() {
        return spec;
    }
    public void applySpecChanges() {
        shown = spec.copy();
    }
    public void changeType(String typeId, Random random) {
        spec = new PlanetSpec(typeId);
        this.typeId = typeId;
        shown = spec.copy();
    }
    public boolean isStar() {
        return typeId != null && typeId.startsWith("star_");
    }
}
