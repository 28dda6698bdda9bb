// Host side: the sector: clock, pause, scripts, campaign plugins, memory, economy, player fleet, intel, campaign UI, locations.
package standin.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import java.util.ArrayList;
import java.util.List;
import standin.Game;
import standin.econ.Economy;

/**
 * One frame (advance) while not paused: the clock (10 s of frame time = 1 day), the economy and
 * the custom entity plugins; then the scripts (only those that run while paused when paused;
 * finished ones dropped) and the intel (those that ask to be removed are).
 */
public class Sector implements SectorAPI {
    public static final float SECONDS_PER_DAY = 10f;
    public final Memory memory = new Memory();
    public final CampaignUI ui = new CampaignUI();
    public final IntelManager intel = new IntelManager();
    public final Economy economy = new Economy();
    public final Location hyperspace = new Location("hyperspace", "Hyperspace");
    public final Terrain hyperspaceTerrain = new Terrain("hyperspace_terrain", "Hyperspace", "hyperspace", new HyperspaceTerrainPlugin());
    public final List<LocationAPI> locations = new ArrayList<>();
    public final List<EveryFrameScript> scripts = new ArrayList<>();
    public final List<CampaignPlugin> plugins = new ArrayList<>();
    public final Fleet playerFleet = new Fleet("player_fleet", "Player Fleet", "player");
    public double seconds;
    public boolean paused;
    private final CampaignClockAPI clock = new CampaignClockAPI() {
        public float convertToDays(float realSeconds) {
            return realSeconds / SECONDS_PER_DAY;
        }
        public long getTimestamp() {
            return (long) seconds;
        }
    };

    public Sector() {
        locations.add(hyperspace);
        hyperspace.addEntity(hyperspaceTerrain);
        hyperspace.addEntity(playerFleet);
    }

    /** Campaign days elapsed in the running game. */
    public static float days() {
        return Game.sector == null ? 0f : (float) (((Sector) Game.sector).seconds / SECONDS_PER_DAY);
    }

    public void advance(float amount) {
        if (!paused) {
            seconds += amount;
            economy.advance(amount);
            for (LocationAPI l : new ArrayList<>(locations)) {
                for (SectorEntityToken e : new ArrayList<>(((Location) l).entities)) {
                    if (((Entity) e).plugin != null) ((Entity) e).plugin.advance(amount);
                }
            }
        }
        for (EveryFrameScript s : new ArrayList<>(scripts)) {
            if (!s.isDone() && (!paused || s.runWhilePaused())) s.advance(amount);
        }
        scripts.removeIf(EveryFrameScript::isDone);
        intel.advance();
    }

    public boolean isPaused() {
        return paused;
    }
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    public CampaignUIAPI getCampaignUI() {
        return ui;
    }
    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
    }
    public CampaignFleetAPI getPlayerFleet() {
        return playerFleet;
    }
    public FactionAPI getPlayerFaction() {
        return Game.faction("player");
    }
    public List<LocationAPI> getAllLocations() {
        return new ArrayList<>(locations);
    }
    public CampaignClockAPI getClock() {
        return clock;
    }
    public EconomyAPI getEconomy() {
        return economy;
    }
    public IntelManagerAPI getIntelManager() {
        return intel;
    }
    public StarSystemAPI createStarSystem(String name) {
        StarSystem s = new StarSystem(name);
        locations.add(s);
        return s;
    }
    public SectorEntityToken getEntityById(String id) {
        for (LocationAPI l : locations) {
            for (SectorEntityToken e : ((Location) l).entities) if (e.getId().equals(id)) return e;
        }
        return null;
    }
    public void addTransientScript(EveryFrameScript script) {
        scripts.add(script);
    }
    public void registerPlugin(CampaignPlugin plugin) {
        // Plugins are only kept in this list and nothing here consults them; the game asks
        // registered campaign plugins for interaction dialogs and similar picks.
        plugins.add(plugin);
    }
}
