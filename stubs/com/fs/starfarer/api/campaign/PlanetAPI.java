// Stand-in for Starsector's com.fs.starfarer.api.campaign.PlanetAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import java.util.Random;

public interface PlanetAPI extends SectorEntityToken {
    String getTypeId();
    SectorEntityToken getLightSource();
    PlanetSpecAPI getSpec();
    void applySpecChanges();
    void changeType(String typeId, Random random);
}
