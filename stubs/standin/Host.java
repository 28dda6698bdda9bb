// Host side: the example main and the game's own screens (new game, time, colony, fleet, cargo, intel, battle) for tests and tries.
package standin;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.apache.log4j.Logger;
import standin.campaign.Cargo;
import standin.campaign.Entity;
import standin.campaign.Location;
import standin.campaign.Sector;
import standin.campaign.StarSystem;
import standin.campaign.Terrain;
import standin.combat.Battle;
import standin.econ.Condition;
import standin.econ.Market;
import standin.ui.Panel;

public class Host {
    private static final Logger log = Logger.getLogger(Host.class);

    static Sector sector() {
        return (Sector) Game.sector;
    }

    /** Loads the mod as the game does and starts a new game with the player fleet in Elysium. */
    public static void newGame() {
        HostLog.lines.clear();
        Game.reset();
        try {
            String cls = ModData.json("mod_info.json").getString("modPlugin");
            BaseModPlugin plugin = (BaseModPlugin) Class.forName(cls).getDeclaredConstructor().newInstance();
            log.info("onApplicationLoad: " + cls);
            // onApplicationLoad runs again on every newGame here, whereas Starsector calls it only
            // once, when the application starts, before any game is created or loaded.
            plugin.onApplicationLoad();
            log.info("onNewGame");
            plugin.onNewGame();
            log.info("economy load: " + sector().economy.getMarketsCopy().size() + " markets");
            sector().economy.advance(0f);
            log.info("onNewGameAfterEconomyLoad");
            plugin.onNewGameAfterEconomyLoad();
            log.info("onGameLoad(true)");
            plugin.onGameLoad(true);
        } catch (Exception e) {
            throw new IllegalStateException("mod start failed", e);
        }
        for (LocationAPI l : sector().locations) {
            if (l instanceof StarSystem && "Elysium".equals(((StarSystem) l).name) && ((StarSystem) l).star != null) {
                PlanetAPI star = ((StarSystem) l).star;
                moveFleetTo(star);
                sector().playerFleet.setLocation(star.getRadius() + 600f, 0f);
            }
        }
    }

    public static void advanceDays(float days) {
        advanceSeconds(days * Sector.SECONDS_PER_DAY);
    }

    /** Frames of 0.1 s (the last one shorter). */
    public static void advanceSeconds(float seconds) {
        int frames = (int) Math.floor(seconds / 0.1f + 1e-4f);
        for (int i = 0; i < frames; i++) sector().advance(0.1f);
        float rest = seconds - frames * 0.1f;
        if (rest > 1e-4f) sector().advance(rest);
    }

    /** As the colony screen: the planet's market (its conditions kept) becomes a size-3 player colony. */
    public static MarketAPI colonize(String entityId) {
        Entity e = (Entity) sector().getEntityById(entityId);
        MarketAPI m = e.getMarket();
        if (m == null) {
            m = new Market(entityId + "_market", e.getName(), 3);
            m.setPrimaryEntity(e);
            e.setMarket(m);
        }
        m.setSize(3);
        m.setPlanetConditionMarketOnly(false);
        m.setFactionId("player");
        m.setPlayerOwned(true);
        m.setSurveyLevel(MarketAPI.SurveyLevel.FULL);
        m.addIndustry("population");
        m.addIndustry("spaceport");
        m.addSubmarket("storage");
        ((StoragePlugin) m.getSubmarket("storage").getPlugin()).setPlayerPaidToUnlock(true);
        e.factionId = "player";
        sector().economy.addMarket(m, true);
        sector().ui.playerFactionSetUp = true;
        return m;
    }

    public static void moveFleetTo(String entityId) {
        moveFleetTo(sector().getEntityById(entityId));
    }

    /** The player fleet jumps to the entity's location and position. */
    public static void moveFleetTo(SectorEntityToken entity) {
        ((Location) entity.getContainingLocation()).addEntity(sector().playerFleet);
        sector().playerFleet.setLocation(entity.getLocation().x, entity.getLocation().y);
    }

    public static void addCargo(String commodityId, float quantity) {
        sector().playerFleet.cargo.addCommodity(commodityId, quantity);
    }

    public static void addCredits(float credits) {
        sector().playerFleet.cargo.credits.add(credits);
    }

    /** The intel's large description drawn once into a recording panel. */
    public static Panel renderIntel(IntelInfoPlugin intel) {
        Panel panel = new Panel(1000f, 700f, null);
        ((BaseIntelPlugin) intel).createLargeDescription(panel, 1000f, 700f);
        panel.render(1f);
        return panel;
    }

    /** Presses a button; returns the panel drawn again by recreateIntelUI, or null when the intel did not redraw. */
    public static Panel press(IntelInfoPlugin intel, Object buttonValue) {
        Panel[] redrawn = {null};
        ((BaseIntelPlugin) intel).buttonPressConfirmed(buttonValue, () -> redrawn[0] = renderIntel(intel));
        return redrawn[0];
    }

    /** The campaign map of the fleet's location drawn once: each custom entity's plugin renders on its type's layers. */
    public static void renderMap() {
        for (SectorEntityToken e : ((Location) sector().playerFleet.getContainingLocation()).entities)
            if (((Entity) e).plugin != null)
                for (CampaignEngineLayers layer : ((Entity) e).layers) ((Entity) e).plugin.render(layer, () -> 1f);
    }

    /** What saving and loading the game do to custom entity plugins: their transient fields come back empty, and init is not run again. */
    public static void saveAndLoad() throws IllegalAccessException {
        // No save is written or read back here: only the transient fields of custom entity plugins
        // are reset to null, 0 or false, and readResolve is never called. Starsector's
        // XStream-based loading does call readResolve on loaded objects, so a plugin that rebuilds
        // its transient state there can do so in the game but not here.
        for (LocationAPI l : sector().locations) {
            for (SectorEntityToken e : ((Location) l).entities) {
                Object plugin = ((Entity) e).plugin;
                for (Class<?> c = plugin == null ? Object.class : plugin.getClass(); c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (!Modifier.isTransient(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
                        f.setAccessible(true);
                        f.set(plugin, Array.get(Array.newInstance(f.getType(), 1), 0)); // null, or 0 / false
                    }
                }
            }
        }
    }

    public static void queueIndustry(MarketAPI market, String industryId) {
        market.getConstructionQueue().addToEnd(industryId);
    }

    /** As the game makes an AI core captain: the core's officer plugin creates the person. */
    public static PersonAPI makeCoreCaptain(String coreId) {
        AICoreOfficerPlugin plugin = Misc.getAICoreOfficerPlugin(coreId);
        return plugin == null ? null : plugin.createPerson(coreId, "player", new Random());
    }

    public static CombatEngineAPI startBattle(List<FleetMemberAPI> player, List<FleetMemberAPI> enemy) {
        return Battle.start(player, enemy);
    }

    public static void advanceBattle(float seconds) {
        Battle.advance(seconds);
    }

    /** Log lines since newGame. */
    public static List<String> log() {
        return new ArrayList<>(HostLog.lines);
    }

    /** A new game, args[0] days (default 30), then what Elysium holds and what the mod registered. */
    public static void main(String[] args) {
        float days = args.length > 0 ? Float.parseFloat(args[0]) : 30f;
        newGame();
        advanceDays(days);
        System.out.println("== day " + Sector.days());
        for (LocationAPI l : sector().locations) {
            if (!(l instanceof StarSystem)) continue;
            StarSystem s = (StarSystem) l;
            System.out.println("== " + s.name + " (" + s.type + " at " + s.getLocation() + " in hyperspace)");
            for (SectorEntityToken e : s.entities) System.out.println("  " + describe(e));
        }
        for (float[] a : ((HyperspaceTerrainPlugin) sector().hyperspaceTerrain.terrain).cleared) {
            System.out.println("== hyperspace nebula cleared around " + a[0] + ", " + a[1] + " out to " + a[3]);
        }
        System.out.println("== scripts");
        for (Object o : sector().scripts) System.out.println("  " + o.getClass().getName());
        System.out.println("== campaign plugins");
        for (Object o : sector().plugins) System.out.println("  " + o.getClass().getName());
        System.out.println("== intel");
        for (Object o : sector().intel.intel) System.out.println("  " + o.getClass().getName());
    }

    static String describe(SectorEntityToken e) {
        Entity en = (Entity) e;
        StringBuilder sb = new StringBuilder();
        if (e instanceof PlanetAPI) sb.append(e.isStar() ? "star " : "planet ").append(e.getName()).append(" (").append(((PlanetAPI) e).getTypeId()).append(", r ").append(Math.round(e.getRadius())).append(")");
        else if (e instanceof Terrain) {
            BaseRingTerrain t = (BaseRingTerrain) ((Terrain) e).terrain;
            sb.append("terrain ").append(en.type).append(t.params.name == null ? "" : " " + t.params.name).append(" at ").append(Math.round(t.params.middleRadius)).append(" width ").append(Math.round(t.params.bandWidthInEngine));
        } else sb.append(en.type).append(" ").append(e.getName()).append(" ").append(en.tags).append(e.getFaction() == null ? "" : " " + e.getFaction().getId());
        if (e.getOrbitFocus() != null) sb.append(" orbits ").append(e.getOrbitFocus().getName()).append(" at ").append(Math.round(e.getCircularOrbitRadius())).append(" angle ").append(Math.round(e.getCircularOrbitAngle()));
        MarketAPI m = e.getMarket();
        if (m != null) {
            List<String> conds = new ArrayList<>();
            for (MarketConditionAPI c : ((Market) m).getConditions()) conds.add(((Condition) c).getId());
            sb.append("\n    market ").append(m.getId()).append(" ").append(m.getFactionId()).append(" size ").append(m.getSize()).append(" conditions ").append(conds);
            if (m.getSubmarket("storage") != null) {
                Cargo c = (Cargo) m.getSubmarket("storage").getCargo();
                sb.append("\n    storage specials ").append(c.specials).append("\n    storage ships");
                for (FleetMemberAPI f : c.mothballed) sb.append(" ").append(f.getShipName());
            }
        }
        return sb.toString();
    }
}
