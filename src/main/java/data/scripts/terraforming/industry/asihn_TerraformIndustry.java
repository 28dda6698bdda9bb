/*
 * Implements a family of terraforming industries that share one class and differ only by industry
 * id. Static tables map each id to its commodity demand and, for three ids, to a market condition
 * the industry maintains. apply() posts the demand, and apply(), advance() and buildingFinished()
 * call syncThermalFacilities() to add or remove that condition and, for the orbital thermal id,
 * the orbital structures. These effects are withdrawn only when the industry stops being built and
 * functional, or in notifyBeingRemoved(), never in unapply(); a condition is withdrawn only if the
 * industry added it, not one the market already had. Build eligibility depends on whether
 * the market is a station, on its station kind in memory, and on planet conditions.
 */
package data.scripts.terraforming.industry;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.asihn_ConditionUtil;
import data.scripts.stations.conditions.asihn_StationEnvironment;
import data.scripts.terraforming.asihn_OrbitalStructures;

import java.util.LinkedHashMap;
import java.util.Map;

/** Terraforming industries: per-industry commodity demand, orbital structures and linked market conditions. */
public class asihn_TerraformIndustry extends BaseIndustry {

    /**
     * Keyed by industry id; an id absent from this table posts no demand at all.
     */
    private static final Map<String, Map<String, Integer>> DEMANDS = new LinkedHashMap<>();

    static {
        // Arguments are supplies, heavy machinery, volatiles and fuel in that order. For example,
        // demand(2, 0, 1, 0) becomes supplies 2 and volatiles 1.
        DEMANDS.put("asihn_magnetic_core",          demand(2, 2, 0, 0));
        DEMANDS.put("asihn_magnetic_shield",        demand(2, 0, 1, 0));
        DEMANDS.put("asihn_atmospheric",            demand(2, 1, 0, 0));
        DEMANDS.put("asihn_orbital_thermal",        demand(3, 0, 2, 0));
        DEMANDS.put("asihn_mantle_cooler",          demand(3, 2, 0, 1));
        DEMANDS.put("asihn_core_heater",            demand(3, 2, 0, 1));
        DEMANDS.put("asihn_water_launcher",         demand(2, 0, 3, 0));
        DEMANDS.put("asihn_crust_fracturer",        demand(3, 3, 1, 0));
        DEMANDS.put("asihn_biomass_seeder",         demand(3, 2, 0, 1));
        DEMANDS.put("asihn_equatorial_accelerator", demand(4, 2, 0, 1));
    }

    private static final String ID_ORBITAL_THERMAL = "asihn_orbital_thermal";
    private static final String CONDITION_SOLAR_ARRAY = "solar_array";
    private static final String ID_WATER_LAUNCHER = "asihn_water_launcher";
    private static final String ID_CORE_HEATER = "asihn_core_heater";
    private static final String ID_CRUST_FRACTURER = "asihn_crust_fracturer";
    private static final String ID_EQUATORIAL_ACCELERATOR = "asihn_equatorial_accelerator";
    private static final String MEM_STATION_KIND = "$asihn_station_kind";
    /** Market memory key prefix plus a condition id: true while that condition is on the market because an industry here added it. */
    public static final String MEM_ADDED_CONDITION = "$asihn_added_condition_";
    /**
     * Ids listed here keep their mapped condition on the market while built; the orbital thermal
     * entry uses the same string as CONDITION_SOLAR_ARRAY.
     */
    private static final Map<String, String> INDUSTRY_CONDITIONS = new LinkedHashMap<>();

    static {
        INDUSTRY_CONDITIONS.put("asihn_orbital_thermal", "solar_array");
        INDUSTRY_CONDITIONS.put("asihn_core_heater", "asihn_core_heat_field");
        INDUSTRY_CONDITIONS.put("asihn_equatorial_accelerator", "asihn_equatorial_accelerator");
    }

    /**
     * Zero counts are left out of the map rather than stored, so apply() never posts a zero
     * demand, and LinkedHashMap keeps the commodity order fixed.
     */
    private static Map<String, Integer> demand(int supplies, int heavyMachinery, int volatiles, int fuel) {
        Map<String, Integer> demand = new LinkedHashMap<>();
        if (supplies > 0) demand.put(Commodities.SUPPLIES, supplies);
        if (heavyMachinery > 0) demand.put(Commodities.HEAVY_MACHINERY, heavyMachinery);
        if (volatiles > 0) demand.put(Commodities.VOLATILES, volatiles);
        if (fuel > 0) demand.put(Commodities.FUEL, fuel);
        return demand;
    }

    @Override
    public void apply() {
        super.apply(true);
        Map<String, Integer> demand = DEMANDS.get(getId());
        if (demand != null) {
            for (Map.Entry<String, Integer> entry : demand.entrySet()) {
                demand(entry.getKey(), entry.getValue());
            }
        }

        // Demand is posted on every instance, but only the installed one changes market conditions
        // and structures.
        if (!installedInstance()) return;
        syncThermalFacilities();
    }

    @Override
    public void advance(float days) {
        super.advance(days);
        if (!installedInstance()) return;
        syncThermalFacilities();
    }

    @Override
    public void unapply() {
        // Nothing extra is undone here, so conditions and orbital structures survive each unapply
        // and apply pair and are cleared only by syncThermalFacilities() or notifyBeingRemoved().
        super.unapply();
    }

    @Override
    protected void buildingFinished() {
        super.buildingFinished();
        syncThermalFacilities();
    }

    @Override
    public void notifyBeingRemoved(MarketAPI.MarketInteractionMode mode, boolean forUpkeep) {
        asihn_OrbitalStructures.clear(getMarket());
        if (isOrbitalThermal()) removeSolarArray();
        removeOwnCondition();
        super.notifyBeingRemoved(mode, forUpkeep);
    }

    public boolean isOrbitalThermal() {
        return ID_ORBITAL_THERMAL.equals(getId());
    }

    /**
     * Checks run in order and the first match wins. A market with poor_light and hot gets mirrors,
     * cold beats hot, hot alone gets shades, and a missing market or no temperature condition
     * defaults to mirrors.
     */
    public boolean wantsMirrors() {
        MarketAPI market = getMarket();
        if (market == null) return true;
        if (market.hasCondition("poor_light")) return true;
        if (market.hasCondition("very_cold") || market.hasCondition("cold")) return true;
        if (market.hasCondition("very_hot") || market.hasCondition("hot")) return false;
        return true;
    }

    @Override
    public String getCurrentName() {
        if (!isOrbitalThermal()) return super.getCurrentName();
        // The displayed name follows the same mirror or shade choice as the sprite and the orbital
        // structures.
        return wantsMirrors() ? "轨道镜阵列" : "遮阳板阵列";
    }

    @Override
    public String getCurrentImage() {
        if (isOrbitalThermal()) {
            // Thermal sprites skip the station variant and fall back directly to the default
            // image.
            String sprite = asihn_IndustrySprites.get(wantsMirrors() ? "asihn_orbital_mirror" : "asihn_orbital_shade");
            return sprite != null ? sprite : super.getCurrentImage();
        }
        if (isStationMarket(getMarket())) {
            // On station markets a sprite named with the id plus _station takes precedence; if
            // none is registered, the plain id sprite is tried next.
            String stationSprite = asihn_IndustrySprites.get(getId() + "_station");
            if (stationSprite != null) return stationSprite;
        }
        String sprite = asihn_IndustrySprites.get(getId());
        return sprite != null ? sprite : super.getCurrentImage();
    }

    private boolean builtNow() {
        return isFunctional() && !isBuilding();
    }

    /**
     * Uses an identity comparison, so another instance with the same id that the market does not
     * hold returns false.
     */
    private boolean installedInstance() {
        MarketAPI market = getMarket();
        return market != null && market.getIndustry(getId()) == this;
    }

    private void syncThermalFacilities() {
        MarketAPI market = getMarket();
        if (market == null) return;

        // ensure() is called with the current mirror choice on every pass, so the argument always
        // reflects the market's present light and temperature conditions.
        if (isOrbitalThermal()) {
            if (builtNow()) asihn_OrbitalStructures.ensure(market, wantsMirrors());
            else asihn_OrbitalStructures.clear(market);
        }
        String cond = INDUSTRY_CONDITIONS.get(getId());
        if (cond == null) return;
        // The condition is added only when absent, so it is never duplicated, and the surveyed
        // mark is reapplied on every pass; when not built, for example during construction, the
        // condition is removed if this industry added it.
        if (builtNow()) {
            if (!market.hasCondition(cond)) {
                market.addCondition(cond);
                market.getMemoryWithoutUpdate().set(MEM_ADDED_CONDITION + cond, true);
            }
            asihn_ConditionUtil.markSurveyed(market, cond);
        } else if (market.hasCondition(cond)) {
            removeAddedCondition(market, cond);
        }
    }

    private void addSolarArray() {
        MarketAPI market = getMarket();
        if (market == null) return;
        if (!market.hasCondition(CONDITION_SOLAR_ARRAY)) {
            market.addCondition(CONDITION_SOLAR_ARRAY);
        }
        asihn_ConditionUtil.markSurveyed(market, CONDITION_SOLAR_ARRAY);
    }

    private void removeSolarArray() {
        MarketAPI market = getMarket();
        if (market == null) return;
        if (market.hasCondition(CONDITION_SOLAR_ARRAY)) {
            removeAddedCondition(market, CONDITION_SOLAR_ARRAY);
        }
    }

    private void removeOwnCondition() {
        MarketAPI market = getMarket();
        if (market == null) return;
        String cond = INDUSTRY_CONDITIONS.get(getId());
        if (cond == null || !market.hasCondition(cond)) return;
        removeAddedCondition(market, cond);
    }

    /** Removes the condition only if an industry added it (MEM_ADDED_CONDITION), and clears that mark. */
    public static void removeAddedCondition(MarketAPI market, String cond) {
        if (!market.getMemoryWithoutUpdate().getBoolean(MEM_ADDED_CONDITION + cond)) return;
        market.getMemoryWithoutUpdate().set(MEM_ADDED_CONDITION + cond, false);
        market.removeCondition(cond);
    }

    @Override
    protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, IndustryTooltipMode mode) {
        if (!isFunctional()) return;
        tooltip.addPara("地貌改造设施：为改造项目提供作业条件。",
                10f, Misc.getGrayColor());
    }

    @Override
    public boolean isAvailableToBuild() {
        MarketAPI market = getMarket();
        // A station market blocks every terraforming id except the crust fracturer on planet
        // stations and the water launcher on mining stations.
        if (market != null && isStationMarket(market) && !allowedOnThisStation(getId(), market)) {
            return false;
        }
        // The water source check applies only off stations; on a station the kind check above has
        // already decided.
        if (ID_WATER_LAUNCHER.equals(getId()) && !isStationMarket(market) && !canLaunchWater(market)) {
            return false;
        }
        if (ID_EQUATORIAL_ACCELERATOR.equals(getId()) && market != null && !market.hasCondition("high_gravity")) {
            return false;
        }
        // Each rejection here has a matching message in getUnavailableReason(), checked in the
        // same order, so the two methods must be changed together.
        return super.isAvailableToBuild();
    }

    @Override
    public String getUnavailableReason() {
        MarketAPI market = getMarket();
        if (market != null && isStationMarket(market) && !allowedOnThisStation(getId(), market)) {
            return "地貌改造设施需要行星地表与地壳，"
                    + "基本不能在空间站上建造（例外：行星站可建地壳破碎装置、采矿站可建水体发射）。";
        }
        if (ID_WATER_LAUNCHER.equals(getId()) && !isStationMarket(market) && !canLaunchWater(market)) {
            return "只能建造在冰封、冰火山或海洋行星上：需要就近的冰质天体或液态水来源。";
        }
        if (ID_EQUATORIAL_ACCELERATOR.equals(getId()) && market != null && !market.hasCondition("high_gravity")) {
            return "该行星不是高重力世界，没有需要抵消的重力。";
        }
        return super.getUnavailableReason();
    }

    private static boolean isStationMarket(MarketAPI market) {
        return asihn_StationEnvironment.isStationMarket(market);
    }

    private static boolean allowedOnThisStation(String industryId, MarketAPI market) {
        String kind = stationKindOf(market);
        // The station kind is read from market memory; an unknown or missing kind allows nothing.
        if ("planet".equals(kind)) {
            return ID_CRUST_FRACTURER.equals(industryId);
        }
        if ("mining".equals(kind)) {
            return ID_WATER_LAUNCHER.equals(industryId);
        }
        return false;
    }

    private static String stationKindOf(MarketAPI market) {
        if (market == null || market.getMemoryWithoutUpdate() == null) return null;
        Object value = market.getMemoryWithoutUpdate().get(MEM_STATION_KIND);
        // Non-string values, a null market and missing memory all read as no kind.
        return value instanceof String ? (String) value : null;
    }

    private static boolean canLaunchWater(MarketAPI market) {
        // With no market the water check passes, leaving the decision to the other checks.
        if (market == null) return true;
        return market.hasCondition("ice") || market.hasCondition("cryovolcanic")
                || market.hasCondition("water") || market.hasCondition("water_surface");
    }
}
