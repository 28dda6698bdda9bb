// Stand-in for Starsector's com.fs.starfarer.api.campaign.LocationAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface LocationAPI {
    List getEntities(Class<?> type);
    void addEntity(SectorEntityToken entity);
    void removeEntity(SectorEntityToken entity);
}
