// Stand-in for Starsector's com.fs.starfarer.api.campaign.SectorAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.List;

public interface SectorAPI {
    boolean isPaused();
    void setPaused(boolean paused);
    CampaignUIAPI getCampaignUI();
    MemoryAPI getMemoryWithoutUpdate();
    CampaignFleetAPI getPlayerFleet();
    FactionAPI getPlayerFaction();
    List<LocationAPI> getAllLocations();
    CampaignClockAPI getClock();
    EconomyAPI getEconomy();
    IntelManagerAPI getIntelManager();
    StarSystemAPI createStarSystem(String name);
    SectorEntityToken getEntityById(String id);
    void addTransientScript(EveryFrameScript script);
    void registerPlugin(CampaignPlugin plugin);
}
