/*
 * Builds the Elysium star system when generate is called with the sector. It is a binary with a
 * yellow primary and a white companion, and it holds planets whose markets carry only planet
 * conditions, visual ring bands and asteroid belts, ring terrain, and an abandoned station whose
 * storage is stocked with mothballed ships and special items. It also places sensor, nav, relay
 * and gate entities. Objects are created parent first, because each orbit needs an existing focus.
 * Jump points are generated only after every body exists, and the private cleanup then clears
 * hyperspace nebula around the system's hyperspace location.
 */
package data.scripts.world.systems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Submarkets;
import com.fs.starfarer.api.impl.campaign.ids.Terrain;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * [asihn] Elysium 星系生成
 * 双星系统：恒星、行星、卫星、废弃补给站、
 * comm relay, nav buoy, sensor array, inactive gate.
 */
public class Elysium {

    /**
     * Records each stocked ship and item, and any ship variant id that is not found.
     */
    private static final Logger log = Global.getLogger(Elysium.class);

    /**
     * Every body, market and entity is created with a fixed id, and the order below follows orbit
     * dependencies: a focus always exists before anything orbits it.
     */
    public void generate(SectorAPI sector) {
        // Create the star system
        StarSystemAPI system = sector.createStarSystem("Elysium");
        // BINARY_FAR matches the layout below, where the companion Vela orbits the primary at
        // 12000 units.
        system.setType(StarSystemGenerator.StarSystemType.BINARY_FAR);
        system.setDoNotShowIntelFromThisLocationOnMap(true);
        // Sets the position in hyperspace coordinates; the nebula cleanup at the end is centred on
        // this point.
        system.getLocation().set(20670, -40500);
        
        system.setBackgroundTextureFilename("graphics/backgrounds/background5.jpg");
        
        // Create the star
        PlanetAPI star = system.initStar("Elysium", "star_yellow", 1000, 350);

        system.setLightColor(new Color(255, 245, 220)); // light yellow
        
        // Create Pyre - lava world with rare ore richness
        PlanetAPI pyre = system.addPlanet("asihn_pyre", star, "Pyre", "lava", 0, 90, 1800, 80);

        // 设置熔岩世界光晕效果 - 橙红色光晕
        pyre.getSpec().setGlowTexture(Global.getSettings().getSpriteName("hab_glows", "banded"));
        pyre.getSpec().setGlowColor(new Color(255, 40, 10, 200)); // 橙红色光晕
        pyre.getSpec().setUseReverseLightForGlow(true);
        // Spec edits take effect only once applySpecChanges runs, so it must follow the glow
        // settings.
        pyre.applySpecChanges();

        // Size-0 market flagged as condition-only: it carries the planet's conditions and is not
        // an inhabited colony.
        MarketAPI pyreMarket = Global.getFactory().createMarket("pyre_market", pyre.getName(), 0);
        pyreMarket.setPlanetConditionMarketOnly(true);
        pyreMarket.addCondition(Conditions.ORE_RICH);
        pyreMarket.addCondition(Conditions.RARE_ORE_RICH);
        pyreMarket.addCondition(Conditions.TECTONIC_ACTIVITY);
        pyreMarket.addCondition(Conditions.NO_ATMOSPHERE);
        pyreMarket.addCondition(Conditions.VERY_HOT);
        pyreMarket.setPrimaryEntity(pyre);
        // The link goes both ways: setPrimaryEntity points the market at the planet, and setMarket
        // points the planet at the market.
        pyre.setMarket(pyreMarket);
        
        // Add ring bands and asteroid belts around the star
        system.addRingBand(star, "misc", "rings_dust0", 256f, 0, Color.white, 256f, 8200, 300f);
        // The integer argument picks the band index within the texture; these bands span 8200 to
        // 8750 units, the same distances as the asteroid belts and the ring terrain.
        system.addRingBand(star, "misc", "rings_asteroids0", 256f, 1, Color.white, 256f, 8400, 350f);
        system.addRingBand(star, "misc", "rings_dust0", 256f, 1, Color.white, 256f, 8300, 320f);
        system.addRingBand(star, "misc", "rings_asteroids0", 256f, 2, Color.white, 256f, 8400, 350f);
        system.addRingBand(star, "misc", "rings_dust0", 256f, 1, Color.white, 256f, 8500, 380f);
        system.addRingBand(star, "misc", "rings_asteroids0", 256f, 3, Color.white, 256f, 8600, 450f);
        system.addRingBand(star, "misc", "rings_dust0", 256f, 1, Color.white, 256f, 8750, 500f);
        // 100 asteroids at radius 8300 in a band 180 wide, each orbiting in 300 to 400 days.
        system.addAsteroidBelt(star, 100, 8300, 180, 300, 400, "asteroid_belt", null);
        system.addAsteroidBelt(star, 140, 8500, 180, 350, 450, "asteroid_belt", null);
        system.addAsteroidBelt(star, 80, 8700, 180, 400, 500, "asteroid_belt", null);
        
        // Add ring terrain around the star
        SectorEntityToken aetherRing = system.addTerrain("ring", new BaseRingTerrain.RingParams(900, 8500, null, "Aether Ring"));
        // The ring terrain centres on the star with a zero orbit radius; its 900-wide band around
        // 8500 holds the station added next.
        aetherRing.setCircularOrbit(star, 0, 0, 100);

        // Add hidden station
        SectorEntityToken asthrell = system.addCustomEntity("asihn_hidden_station", "废弃的补给站", "station_side05", "neutral");
        // Circles the star at 8500 units, starting at 45 degrees, one lap per 360 days, inside the
        // Aether Ring.
        asthrell.setCircularOrbitPointingDown(star, 45, 8500, 360);
        asthrell.setCustomDescriptionId("asihn_hidden_station_desc");
        asthrell.setInteractionImage("illustrations", "abandoned_station2");

        // Create station market
        Misc.setAbandonedStationMarket("asihn_hidden_station_market", asthrell);

        // 添加预建舰船数据（仅在变体存在时）
        String[] shipVariants = {
            "anubis_mlk_asihn_special",
            "skyrend_ht_asihn_special",
            "hyperion_mmn_asihn_special",
            "maze_l_asihn_special",
            "workstation_alan_asihn_special",
            "tale_ylk_asihn_special",
            "zzd_nnn_asihn_special",
            "brilliant_mlku_asihn_special",        
            "cwfz_asihn_special" 
        };

        // The storage submarket read here comes from setAbandonedStationMarket above, so that call
        // must come first; each variant is checked first, so a missing one is logged and skipped
        // instead of added.
        for (String variantId : shipVariants) {
            if (Global.getSettings().doesVariantExist(variantId)) {
                // 通过仓库子市场的货物添加封存舰船
                asthrell.getMarket().getSubmarket(Submarkets.SUBMARKET_STORAGE).getCargo().addMothballedShip(
                    FleetMemberType.SHIP, // 舰船类型
                    variantId, // 变体ID
                    null // 舰船名称（null表示使用默认）
                );

                log.info("成功添加舰船: " + variantId);
            } else {
                log.error("舰船变体不存在: " + variantId);
            }
        }

        // 添加特殊物品，每种5个
        String[] specialItems = {
            "corrupted_nanoforge",
            "pristine_nanoforge",
            "synchrotron",
            "orbital_fusion_lamp",
            "coronal_portal",
            "mantle_bore",
            "catalytic_core",
            "soil_nanites",
            "biofactory_embryo",
            "fullerene_spool",
            "plasma_dynamo",
            "cryoarithmetic_engine",
            "drone_replicator",
            "dealmaker_holosuite"
        };

        // Item ids get no existence check; five of each are added to the same storage cargo as the
        // ships.
        for (String itemId : specialItems) {
            // 对于Special Item，使用addSpecial来存储，SpecialItemData的data为null
            asthrell.getMarket().getSubmarket(Submarkets.SUBMARKET_STORAGE).getCargo().addSpecial(new SpecialItemData(itemId, null), 5f);
            log.info("成功添加特殊物品 x5: " + itemId);
        }

        // Create Aurelia - habitable planet (earth-like)
        PlanetAPI aurelia = system.addPlanet("asihn_aurelia", star, "Aurelia", "terran", 215, 150, 3500, 365);
        // Same condition-only pattern as Pyre: create the market, flag it, add conditions, then
        // link it both ways.
        MarketAPI aureliaMarket = Global.getFactory().createMarket("aurelia_market", aurelia.getName(), 0);
        aureliaMarket.setPlanetConditionMarketOnly(true);
        aureliaMarket.addCondition(Conditions.RUINS_VAST);
        aureliaMarket.addCondition(Conditions.HABITABLE);
        aureliaMarket.addCondition(Conditions.MILD_CLIMATE);
        aureliaMarket.addCondition(Conditions.FARMLAND_RICH);
        aureliaMarket.addCondition(Conditions.ORE_MODERATE);
        aureliaMarket.addCondition(Conditions.ORGANICS_COMMON);
        aureliaMarket.setPrimaryEntity(aurelia);
        aurelia.setMarket(aureliaMarket);
        
        // Create gas giant - purple gas giant
        PlanetAPI gasGiant = system.addPlanet("asihn_empyrean", star, "Empyrean", "gas_giant", 60, 350, 6100, 500);
        gasGiant.getSpec().setPlanetColor(new Color(180, 130, 255, 255)); // Purple color
        gasGiant.getSpec().setCloudColor(new Color(200, 160, 255, 150));
        gasGiant.getSpec().setAtmosphereColor(new Color(170, 120, 240, 150));
        // The purple planet, cloud and atmosphere colours show only after this call.
        gasGiant.applySpecChanges();
        // Add rings around gas giant
        system.addRingBand(gasGiant, "misc", "rings_ice0", 256f, 3, Color.white, 256f, 1100, 30f, Terrain.RING, null);
        system.addRingBand(gasGiant, "misc", "rings_dust0", 256f, 2, Color.white, 256f, 1250, 33f, Terrain.RING, null);

        // Create a moon around gas giant with high ore richness
        PlanetAPI moon = system.addPlanet("asihn_empyrean_i", gasGiant, "Empyrean I", "rocky_metallic", 0, 40, 830, 40);
        // The moon orbits the gas giant at 830 units, just inside the ice ring at 1100, and
        // follows the same market pattern.
        MarketAPI moonMarket = Global.getFactory().createMarket("empyrean_i_market", moon.getName(), 0);
        moonMarket.setPlanetConditionMarketOnly(true);
        moonMarket.addCondition(Conditions.RARE_ORE_ABUNDANT);
        moonMarket.addCondition(Conditions.ORE_ABUNDANT);
        moonMarket.addCondition(Conditions.NO_ATMOSPHERE);
        moonMarket.addCondition(Conditions.LOW_GRAVITY);
        moonMarket.setPrimaryEntity(moon);
        moon.setMarket(moonMarket);
        
        // Create Stygia - frozen planet with ruins
        PlanetAPI stygia = system.addPlanet("asihn_stygia", star, "Stygia", "frozen", 30, 80, 9200, 600);
        // Stygia orbits at 9200, outside the star's rings and belts, which end near 8750.
        MarketAPI stygiaMarket = Global.getFactory().createMarket("stygia_market", stygia.getName(), 0);
        stygiaMarket.setPlanetConditionMarketOnly(true);
        stygiaMarket.addCondition(Conditions.VOLATILES_ABUNDANT);
        stygiaMarket.addCondition(Conditions.RUINS_VAST);
        stygiaMarket.addCondition(Conditions.COLD);
        stygiaMarket.setPrimaryEntity(stygia);
        stygia.setMarket(stygiaMarket);
        
        // Create double star system
        // 创建伴星
        PlanetAPI secondaryStar = system.addPlanet("asihn_vela", star, "Vela", "star_white", 180, 100, 12000, 16000);
        // Vela is added as a planet with a star type, orbiting the primary at 12000 units over
        // 16000 days and starting opposite Pyre at 180 degrees; setSecondary registers it as the
        // system's second star.
        system.setSecondary(secondaryStar);
        // Adds corona terrain around Vela.
        system.addCorona(secondaryStar, 25, 2, 0.1f, 2); // 白色日冕
        
        // 设置伴星光晕效果 - 淡蓝色光晕
        secondaryStar.getSpec().setGlowTexture(Global.getSettings().getSpriteName("hab_glows", "banded"));
        secondaryStar.getSpec().setGlowColor(new Color(200, 220, 255, 180)); // 淡蓝色光晕
        // As with Pyre, the glow settings take effect only through applySpecChanges.
        secondaryStar.applySpecChanges();
        
        // 在伴星周围添加冰冻行星
        PlanetAPI icePlanet = system.addPlanet("asihn_fimbul", secondaryStar, "Fimbul", "tundra", 0, 70, 400, 45);
        // Fimbul orbits Vela at 400 units, inside Vela's ring bands at 650 and 750.
        MarketAPI icePlanetMarket = Global.getFactory().createMarket("fimbul_market", icePlanet.getName(), 0);
        icePlanetMarket.setPlanetConditionMarketOnly(true);
        icePlanetMarket.addCondition(Conditions.COLD);
        icePlanetMarket.addCondition(Conditions.ORGANICS_TRACE);
        icePlanetMarket.setPrimaryEntity(icePlanet);
        icePlanet.setMarket(icePlanetMarket);
        
        // 添加一些星环到伴星周围
        system.addRingBand(secondaryStar, "misc", "rings_dust0", 256f, 0, Color.white, 256f, 650, 40f);
        system.addRingBand(secondaryStar, "misc", "rings_asteroids0", 256f, 1, Color.white, 256f, 750, 60f);
        // 50 asteroids at radius 750 share the distance of Vela's asteroid ring band, inside the
        // sensor's 1000-unit orbit.
        system.addAsteroidBelt(secondaryStar, 50, 750, 250, 80, 120, "asteroid_belt", null);
        
        // Add deep space sensor array around Vela
        SectorEntityToken velaSensor = system.addCustomEntity("asihn_vela_sensor", 
                                                     "Vela 深空传感器", "sensor_array_makeshift", "neutral");
        // The sensor orbits Vela at 1000 units and starts at 0 degrees.
        velaSensor.setCircularOrbitPointingDown(secondaryStar, 0, 1000, 120);
        velaSensor.setCustomDescriptionId("asihn_vela_sensor_desc");
        
        // Add navigation buoy around Aurelia
        SectorEntityToken aureliaNav = system.addCustomEntity("asihn_aurelia_nav", 
                                                     "Aurelia 导航浮标", "nav_buoy_makeshift", "neutral");
        // The nav buoy circles Aurelia at 1000 units, starting at 30 degrees, one lap per 90 days.
        aureliaNav.setCircularOrbitPointingDown(aurelia, 30, 1000, 90);
        aureliaNav.setCustomDescriptionId("asihn_aurelia_nav_desc");
        
        // Add communication relay near star
        SectorEntityToken commRelay = system.addCustomEntity("asihn_relay", null, "comm_relay", null);
        // Writes the $patrolAllowTOff flag straight into the relay's memory, before the relay is
        // placed in orbit.
        MemoryAPI commRelayMem = commRelay.getMemoryWithoutUpdate();
        commRelayMem.set("$patrolAllowTOff", true);
        commRelay.setCircularOrbitPointingDown(star, 30, 2800, 160);
        
        
        // Add inactive gate in the system
        SectorEntityToken gate = system.addCustomEntity("asihn_gate", "星门", "inactive_gate", null);
        // The gate orbits Aurelia rather than the star, at 4000 units, one lap per 360 days.
        gate.setCircularOrbit(aurelia, 0, 4000, 360);
        
        // Set system properties
        system.setAge(StarAge.AVERAGE);
                
        // Generate nebula
        StarSystemGenerator.addSystemwideNebula(system, StarAge.AVERAGE);

        // Auto-generate hyperspace jump points
        system.autogenerateHyperspaceJumpPoints(true, true);

        // 清理跳点上的星云
        cleanupHyperspaceNebula(system);
    }

    /**
     * Runs last, after jump points are generated, so the cleared area is centred on the system's
     * final hyperspace location.
     */
    private void cleanupHyperspaceNebula(StarSystemAPI system) {
        // The cast expects the hyperspace terrain plugin to be a HyperspaceTerrainPlugin;
        // NebulaEditor edits its tile grid.
        HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
        NebulaEditor editor = new NebulaEditor(plugin);
        // minRadius is two hyperspace tiles, so minRadius * 0.5 is one tile.
        float minRadius = plugin.getTileSize() * 2f;
        float maxRadiusInHyperspace = system.getMaxRadiusInHyperspace();
        // The first pass clears a full 360-degree disc from the centre out to the system's
        // hyperspace radius plus one tile.
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, maxRadiusInHyperspace + minRadius * 0.5f, 0, 360f);
        // The second pass reaches one tile further, with the extra 0.25 argument; for example, a
        // tile size of 200 and a radius of 1000 clear out to 1200 and then 1400.
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, maxRadiusInHyperspace + minRadius, 0, 360f, 0.25f);
    }
}
