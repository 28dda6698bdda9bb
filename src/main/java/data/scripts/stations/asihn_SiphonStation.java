/*
 * The shared station panel and the siphon station kind. One intel instance, found through the
 * intel manager and created on demand by createIfNeeded, lists for the player's current star system
 * the targets of the four finders (siphon here, mining, planet, abandoned) with label, distance,
 * cost and the first reason that blocks them, and a build button when nothing does. Below them it
 * lists every player station at its cramped threshold with the expansion cost and a button. Button
 * values are prefixed strings; buttonPressConfirmed finds the target again, re-checks it and builds:
 * a new station entity in orbit with its player market, or the abandoned station's own market taken
 * over, then charges the fleet's cargo.
 */
package data.scripts.stations;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.megastructure.asihn_Megastructure;
import data.scripts.stations.conditions.asihn_CrampedQuarters;
import data.scripts.stations.conditions.asihn_StationEnvironment;
import data.scripts.terraforming.asihn_ResourceTiers;
import data.scripts.terraforming.ui.asihn_IntelBackground;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 空间站建设 Intel：虹吸站、采矿站、行星站与接管废弃空间站的通用面板，兼管拥挤空间站的扩建。
 *
 * <p>虹吸站建在玩家所在星系的气态巨行星轨道上。</p>
 */
public class asihn_SiphonStation extends BaseIntelPlugin {

    /**
     * The custom entity type createStation places for a siphon station.
     */
    public static final String TYPE_STATION = "asihn_siphon_station_small";
    /**
     * hasSiphonStation looks for entities with this tag that orbit the planet to mark a target
     * occupied.
     */
    public static final String TAG = "asihn_siphon";
    /**
     * Largest fleet-to-planet distance at which a siphon target can be built.
     */
    public static final float MAX_DISTANCE = 600f;
    /** 虹吸站轨道半径 = 行星半径 + 此值，周期为半径的十分之一。 */
    public static final float ORBIT_OFFSET = 150f;

    /**
     * Build button id: this prefix, then the kind, "::", and the target entity id.
     * buttonPressConfirmed parses it back.
     */
    private static final String BTN_BUILD = "asihn_station::build::";
    /**
     * Expansion button id: this prefix followed by the market id.
     */
    private static final String BTN_EXPAND = "asihn_station::expand::";
    /**
     * blockingReason treats entities with this tag as jump points for the mining distance rule.
     */
    private static final String JUMP_POINT_TAG = "jump_point";
    /**
     * New stations start at this size; a taken-over market is raised to it when smaller.
     */
    private static final int START_SIZE = 3;

    /**
     * Vertical padding in the panel. The colours are used when no player faction or UI faction
     * colour is available.
     */
    private static final float GAP = 10f;
    private static final Color DIM = new Color(72, 72, 72);
    private static final Color DIM_DARK = new Color(45, 45, 45);
    private static final Color BG_COLOR_FALLBACK = new Color(28, 34, 46);

    /** 面板上的一个建站目标；由各类 findTargets 生成。 */
    public static class Target {
        public final SectorEntityToken entity;
        /** 虹吸目标：该气态巨行星上已有虹吸站（面板只展示，不给建造按钮）。 */
        public final boolean occupied;
        public final String label;
        /**
         * The fleet's distance to the target at the time the finder ran; it is checked again at
         * press time, because the target is found afresh then.
         */
        public final float distance;
        /**
         * One of "siphon", "mining", "planet" or "colonize". It selects the price, the checks in
         * blockingReason and the build path.
         */
        public final String kind;
        /**
         * Orbit radius and period that createStation gives the new station around the target
         * entity.
         */
        public final float orbitRadius;
        public final float orbitPeriod;

        public Target(SectorEntityToken entity, boolean occupied, String label, float distance, String kind, float orbitRadius, float orbitPeriod) {
            this.entity = entity;
            this.occupied = occupied;
            this.label = label;
            this.distance = distance;
            this.kind = kind;
            this.orbitRadius = orbitRadius;
            this.orbitPeriod = orbitPeriod;
        }
    }

    public static class StationCost {
        public final int credits, metals, rareMetals, crew, machinery;
        public StationCost(int credits, int metals, int rareMetals, int crew, int machinery) {
            this.credits = credits; this.metals = metals; this.rareMetals = rareMetals; this.crew = crew; this.machinery = machinery;
        }
    }

    /** 各类空间站的建站底价；null 或未知种类按虹吸站计。 */
    public static StationCost costFor(String kind) {
        // Unknown or null kinds fall through to the siphon price at the end.
        if ("mining".equals(kind)) {
            return new StationCost(250000, 600, 50, 150, 200);
        }
        if ("planet".equals(kind)) {
            return new StationCost(400000, 1000, 200, 300, 200);
        }
        if ("colonize".equals(kind)) {
            return new StationCost(100000, 200, 0, 200, 50);
        }
        return new StationCost(300000, 800, 100, 200, 150);
    }

    /** 星系里是否有恒星。 */
    public static boolean systemHasStar(StarSystemAPI system) {
        if (system == null) {
            return false;
        }
        // A system with no getStar entity still counts when any of its planets is flagged as a
        // star.
        if (system.getStar() != null) {
            return true;
        }
        for (PlanetAPI p : system.getPlanets()) {
            if (p != null && p.isStar()) {
                return true;
            }
        }
        return false;
    }

    /** 玩家所在星系的气态巨行星；已有虹吸站的目标标记为 occupied。 */
    public static List<Target> findTargets() {
        // Empty when there is no player fleet or it is not in a star system.
        List<Target> out = new ArrayList<Target>();
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        StarSystemAPI sys = player == null ? null : player.getStarSystem();
        if (sys == null) {
            return out;
        }
        for (PlanetAPI p : sys.getPlanets()) {
            if (p == null || p.isStar() || !isGasGiant(p)) {
                continue;
            }
            // A planet of radius 250 gets an orbit of 400 with period 40.
            float orbit = p.getRadius() + ORBIT_OFFSET;
            // The occupied flag is set per planet, and the distance is measured from the planet to
            // the player fleet.
            out.add(new Target(p, hasSiphonStation(p), p.getName(), Misc.getDistance(p, player),
                    "siphon", orbit, orbit / 10f));
        }
        return out;
    }

    private static boolean isGasGiant(PlanetAPI p) {
        // Both gas giants and ice giants qualify.
        return "gas_giant".equals(p.getTypeId()) || "ice_giant".equals(p.getTypeId());
    }

    private static boolean hasSiphonStation(PlanetAPI planet) {
        // Scans every entity in the planet's system for the siphon tag and an orbit around this
        // planet.
        for (SectorEntityToken e : planet.getStarSystem().getAllEntities()) {
            if (e != null && e.hasTag(TAG) && planet.equals(e.getOrbitFocus())) {
                return true;
            }
        }
        return false;
    }

    // ── Intel ──

    /** 返回现有 Intel 实例，没有则 null。 */
    public static asihn_SiphonStation getInstance() {
        // Returns null when no sector exists.
        if (Global.getSector() == null) return null;
        // Looks the intel up by class, so only the first instance is returned.
        return (asihn_SiphonStation) Global.getSector().getIntelManager().getFirstIntel(asihn_SiphonStation.class);
    }

    /** 确保 Intel 已挂载（同一实例）。 */
    public static asihn_SiphonStation createIfNeeded() {
        // Runs on every game load, so it returns the existing intel instead of adding a second
        // one.
        asihn_SiphonStation existing = getInstance();
        if (existing != null) return existing;
        asihn_SiphonStation intel = new asihn_SiphonStation();
        Global.getSector().getIntelManager().addIntel(intel, false);
        Global.getLogger(asihn_SiphonStation.class).info("已挂载「空间站建设」Intel");
        return intel;
    }

    @Override
    public String getIcon() {
        return "graphics/terraforming/icons/markets/station_construction.png";
    }

    @Override
    public String getSmallDescriptionTitle() {
        return "空间站建设";
    }

    @Override
    public String getSortString() {
        return "asihn_2_空间站建设";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // Adds one tag to the default intel tags.
        Set<String> tags = super.getIntelTags(map);
        tags.add("地貌改造");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        info.addPara(getSmallDescriptionTitle(), this.getTitleColor(mode), 0f);
        // Counts player-owned station markets, as found by playerStations.
        info.addPara("玩家空间站：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                playerStations().size() + "");
    }

    /**
     * Only the large description panel is used, and the intel is never removed.
     */
    @Override public boolean hasSmallDescription() { return false; }
    @Override public boolean hasLargeDescription() { return true; }
    @Override public boolean runWhilePaused() { return false; }
    @Override public boolean shouldRemoveIntel() { return false; }

    /**
     * Button colours come from the player faction, with the fixed colours as fallback.
     */
    private static Color uiBase() {
        if (Global.getSector() != null && Global.getSector().getPlayerFaction() != null) {
            return Global.getSector().getPlayerFaction().getBaseUIColor();
        }
        return DIM;
    }

    private static Color uiDark() {
        if (Global.getSector() != null && Global.getSector().getPlayerFaction() != null) {
            return Global.getSector().getPlayerFaction().getDarkUIColor();
        }
        return DIM_DARK;
    }

    @Override
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        // Any rendering error is logged, and a one-line error panel replaces the normal view.
        try {
            paintBackground(panel, width, height);
            TooltipMakerAPI tt = panel.createUIElement(width, height, true);
            buildView(tt);
            panel.addUIElement(tt).inTL(0, 0);
        } catch (Throwable t) {
            Global.getLogger(asihn_SiphonStation.class).error("空间站面板渲染失败（已拦截）", t);
            try {
                TooltipMakerAPI tt = panel.createUIElement(width, height, true);
                tt.addPara("面板渲染出错：详见 starsector.log", GAP, Misc.getNegativeHighlightColor());
                panel.addUIElement(tt).inTL(0, 0);
            } catch (Throwable ignore) {}
        }
    }

    private void buildView(TooltipMakerAPI tt) {
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        StarSystemAPI sys = player == null ? null : player.getStarSystem();
        tt.addSectionHeading("空间站建设", Alignment.MID, GAP);
        // Without a current system, only the expansion section below is shown.
        if (sys == null) {
            tt.addPara("舰队必须停在某个星系内才能建造空间站。", GAP, Misc.getNegativeHighlightColor());
        } else {
            tt.addPara("当前星系：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), sys.getName());
            tt.addPara("建站物资从舰队货舱扣除；新站为规模 %s 的玩家殖民地。", 3f, Misc.getGrayColor(),
                    Misc.getHighlightColor(), "" + START_SIZE);
            addTargets(tt, "虹吸站（气态巨行星）", findTargets(), "本星系没有气态巨行星。");
            // Mining targets are listed only while the fleet is inside asteroid terrain.
            addTargets(tt, "采矿站（小行星地形）", asihn_MiningStation.fleetInAsteroidTerrain()
                    ? asihn_MiningStation.findTargets() : new ArrayList<Target>(), "舰队不在小行星带或小行星场内。");
            addTargets(tt, "行星站（有人居住的行星）", asihn_PlanetStation.findTargets(), "本星系没有有人居住的行星。");
            addTargets(tt, "接管废弃空间站", asihn_AbandonedStation.findTargets(), "本星系没有可接管的废弃空间站。");
        }

        tt.addSectionHeading("空间站扩建", Alignment.MID, GAP);
        boolean any = false;
        for (MarketAPI m : playerStations()) {
            // Only stations at or above their cramped threshold are listed for expansion.
            int threshold = asihn_CrampedQuarters.getThreshold(m);
            if (m.getSize() < threshold) continue;
            any = true;
            tt.addPara("%s：规模 %s / 拥挤上限 %s（已扩建 %s 次）", 6f, Misc.getGrayColor(), Misc.getHighlightColor(),
                    m.getName(), "" + m.getSize(), "" + threshold, "" + asihn_CrampedQuarters.getExpansions(m));
            tt.addPara("扩建造价：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                    costText(asihn_StationExpansion.expansionCost(m)));
            // Shows the first blocking reason, or the expand button when nothing blocks.
            String reason = asihn_StationExpansion.getBlockingReason(m);
            if (reason != null) {
                tt.addPara(reason, 3f, Misc.getNegativeHighlightColor());
            } else {
                tt.addButton("扩建 " + m.getName(), BTN_EXPAND + m.getId(),
                        uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 4f);
            }
        }
        if (!any) {
            tt.addPara("没有达到拥挤上限的空间站。", 3f, Misc.getGrayColor());
        }
    }

    private static void addTargets(TooltipMakerAPI tt, String heading, List<Target> targets, String none) {
        tt.addSectionHeading(heading, Alignment.MID, GAP);
        // An empty target list shows the kind's "none" text instead of rows.
        if (targets.isEmpty()) {
            tt.addPara(none, 3f, Misc.getGrayColor());
            return;
        }
        for (Target t : targets) {
            // Mining targets carry no distance: being inside the terrain is the requirement. They
            // name the ore tier the new station gets from the system's belts.
            if ("mining".equals(t.kind)) {
                tt.addPara("%s（新站矿藏：%s）", 6f, uiBase(), t.label,
                        asihn_MiningStation.resourceLevelName(t.entity.getStarSystem()));
            } else {
                // Distance is shown truncated to a whole number.
                tt.addPara("%s（距离 %s）", 6f, Misc.getGrayColor(), Misc.getHighlightColor(),
                        t.label, "" + (int) t.distance);
            }
            // Shows the base price of the target's kind.
            tt.addPara("造价：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), costText(costFor(t.kind)));
            String reason = blockingReason(t);
            if (reason != null) {
                tt.addPara(reason, 3f, Misc.getNegativeHighlightColor());
            } else {
                // A button appears only when blockingReason passes at render time; the same check
                // runs again on press.
                tt.addButton("建造" + kindName(t.kind) + "：" + t.label, BTN_BUILD + t.kind + "::" + t.entity.getId(),
                        uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 4f);
            }
        }
    }

    private static String kindName(String kind) {
        if ("mining".equals(kind)) return "采矿站";
        if ("planet".equals(kind)) return "行星站";
        // Taking over an abandoned station uses a bracketed word after "建造" instead of a station
        // name.
        if ("colonize".equals(kind)) return "（接管）";
        return "虹吸站";
    }

    private static String costText(StationCost c) {
        StringBuilder sb = new StringBuilder();
        if (c.credits > 0) sb.append(c.credits).append(" 信用点、");
        if (c.metals > 0) sb.append(c.metals).append(" 金属、");
        if (c.rareMetals > 0) sb.append(c.rareMetals).append(" 稀有金属、");
        if (c.crew > 0) sb.append(c.crew).append(" 船员、");
        if (c.machinery > 0) sb.append(c.machinery).append(" 重型机械、");
        // Drops the trailing separator: a cost of only 200 metals shows "200 金属". An all-zero cost
        // shows "无需物资".
        return sb.length() == 0 ? "无需物资" : sb.substring(0, sb.length() - 1);
    }

    /** 目标不能建造的第一个原因；可以建造时返回 null。 */
    static String blockingReason(Target t) {
        // The fleet-in-system check comes first, then the kind's own checks, then the cargo check;
        // only the first failing reason is returned.
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        if (player == null || player.getStarSystem() == null) {
            return "舰队不在星系内";
        }
        if ("siphon".equals(t.kind)) {
            // An occupied planet is reported before any distance failure.
            if (t.occupied) return "该气态巨行星上已有虹吸站";
            if (t.distance > MAX_DISTANCE) return tooFar(t, MAX_DISTANCE);
        } else if ("planet".equals(t.kind)) {
            if (t.distance > asihn_PlanetStation.MAX_DISTANCE) return tooFar(t, asihn_PlanetStation.MAX_DISTANCE);
            // Planet targets carry a PlanetAPI entity, which the PlanetStation helpers need.
            PlanetAPI p = (PlanetAPI) t.entity;
            if (!asihn_PlanetStation.isPlayerHeld(p)) return "只能在玩家自己的殖民地旁建造行星站";
            String orbit = asihn_PlanetStation.orbitBlockingReason(p);
            if (orbit != null) return orbit;
            if (asihn_PlanetStation.countPlanetStations(p) >= asihn_PlanetStation.MAX_PER_PLANET) {
                return "该行星的行星站已达上限（" + asihn_PlanetStation.MAX_PER_PLANET + " 座）";
            }
        } else if ("mining".equals(t.kind)) {
            StarSystemAPI sys = player.getStarSystem();
            // The per-system cap is checked first, then each tagged jump point's distance from the
            // fleet.
            if (asihn_MiningStation.countMiningStations(sys) >= asihn_MiningStation.MAX_PER_SYSTEM) {
                return "本星系的采矿站已达上限（" + asihn_MiningStation.MAX_PER_SYSTEM + " 座）";
            }
            for (SectorEntityToken e : sys.getAllEntities()) {
                if (e != null && e.hasTag(JUMP_POINT_TAG)
                        && Misc.getDistance(e, player) < asihn_MiningStation.MIN_JUMP_POINT_DISTANCE) {
                    return "离跳跃点太近（需至少 " + (int) asihn_MiningStation.MIN_JUMP_POINT_DISTANCE + "）";
                }
            }
        } else if ("colonize".equals(t.kind)) {
            // Taking over a station needs only the distance and cargo checks.
            if (t.distance > asihn_AbandonedStation.MAX_DISTANCE) return tooFar(t, asihn_AbandonedStation.MAX_DISTANCE);
        }
        // Every kind ends with the cargo check against its base price.
        return cargoShortReason(player.getCargo(), costFor(t.kind));
    }

    private static String tooFar(Target t, float max) {
        return "距离过远（" + (int) t.distance + "，需在 " + (int) max + " 以内）";
    }

    private static String cargoShortReason(CargoAPI cargo, StationCost cost) {
        if (cargo == null) return "无法读取货舱";
        // Checked in order: credits, metals, rare metals, crew, heavy machinery. The first
        // shortfall is reported.
        if (cargo.getCredits().get() < cost.credits) return "信用点不足（需要 " + cost.credits + "）";
        if (qty(cargo, "metals") < cost.metals) return "金属不足（需要 " + cost.metals + "）";
        if (qty(cargo, "rare_metals") < cost.rareMetals) return "稀有金属不足（需要 " + cost.rareMetals + "）";
        if (qty(cargo, "crew") < cost.crew) return "船员不足（需要 " + cost.crew + "）";
        if (qty(cargo, "heavy_machinery") < cost.machinery) return "重型机械不足（需要 " + cost.machinery + "）";
        return null;
    }

    private static float qty(CargoAPI cargo, String id) {
        return cargo.getQuantity(CargoAPI.CargoItemType.RESOURCES, id);
    }

    private static List<Target> allTargets() {
        // Combines all four finders. Unlike buildView, the mining list here is not filtered by
        // asteroid terrain; blockingReason applies the mining rules instead.
        List<Target> out = new ArrayList<Target>(findTargets());
        out.addAll(asihn_MiningStation.findTargets());
        out.addAll(asihn_PlanetStation.findTargets());
        out.addAll(asihn_AbandonedStation.findTargets());
        return out;
    }

    private static List<MarketAPI> playerStations() {
        List<MarketAPI> out = new ArrayList<MarketAPI>();
        // Scans every market in the economy for player-owned station markets.
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            if (m != null && m.isPlayerOwned() && asihn_StationEnvironment.isStationMarket(m)) {
                out.add(m);
            }
        }
        return out;
    }

    // ── 建造 ──

    /** 建站（或接管废弃站）并扣费；失败返回 null，此时不扣费。 */
    static MarketAPI build(Target t) {
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        MarketAPI m;
        // Any exception while building is logged and returns null before anything is charged.
        try {
            m = "colonize".equals(t.kind) ? takeOver(t.entity) : createStation(t, player);
        } catch (Throwable ex) {
            Global.getLogger(asihn_SiphonStation.class).error("建造空间站失败：" + t.label, ex);
            return null;
        }
        if (m == null) {
            return null;
        }
        // Charged like asihn_StationExpansion.expand, only once the station stands.
        StationCost c = costFor(t.kind);
        CargoAPI cargo = player.getCargo();
        // Payment comes only after the market exists and does not re-check the cargo;
        // buttonPressConfirmed runs blockingReason first.
        cargo.getCredits().subtract(c.credits);
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "metals", c.metals);
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "rare_metals", c.rareMetals);
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "crew", c.crew);
        cargo.removeItems(CargoAPI.CargoItemType.RESOURCES, "heavy_machinery", c.machinery);

        // Adds the two helper scripts after each successful build.
        Global.getSector().addTransientScript(new asihn_PlayerFactionSetupScript());
        Global.getSector().addTransientScript(new asihn_NewStationInteractionScript(m));
        Global.getLogger(asihn_SiphonStation.class).info("已建成空间站：" + m.getName() + "（" + t.kind + "）");
        notify("已建成空间站：" + m.getName());
        return m;
    }

    private static MarketAPI createStation(Target t, CampaignFleetAPI player) {
        // blockingReason has already required this system to be non-null.
        StarSystemAPI sys = player.getStarSystem();
        String type;
        String name;
        float angle;
        // Angle and name of a planet station depend on the stations already there, so both are
        // taken before the new entity exists.
        if ("planet".equals(t.kind)) {
            PlanetAPI p = (PlanetAPI) t.entity;
            type = asihn_PlanetStation.TYPE_STATION;
            // Planet stations take their angle and name from the asihn_PlanetStation helpers.
            angle = asihn_PlanetStation.orbitAngleFor(p, player);
            name = asihn_PlanetStation.stationNameFor(p);
        } else if ("mining".equals(t.kind)) {
            type = asihn_MiningStation.TYPE_STATION;
            // The angle points from the target toward the fleet, so the new station appears on the
            // fleet's side.
            angle = angleTo(t.entity, player);
            name = t.label + " 采矿站";
        } else {
            type = TYPE_STATION;
            angle = angleTo(t.entity, player);
            name = t.label + " 虹吸站";
        }
        // The type's row in custom_entities.json gives the entity the "station" tag and the kind's TAG.
        SectorEntityToken e = sys.addCustomEntity(Misc.genUID(), name, type, "player");
        // The modulo keeps the start angle below 360.
        e.setCircularOrbitPointingDown(t.entity, angle % 360f, t.orbitRadius, t.orbitPeriod);

        // The market id is derived from the new entity's id, which ties the two together.
        MarketAPI m = Global.getFactory().createMarket("asihn_station_market_" + e.getId(), name, START_SIZE);
        m.setSize(START_SIZE);
        m.setPrimaryEntity(e);
        if ("mining".equals(t.kind)) {
            // An ore condition is added only when the system's index falls inside the ORE table.
            int idx = asihn_MiningStation.resourceIndex(sys);
            if (idx < asihn_ResourceTiers.ORE.length) {
                m.addCondition(asihn_ResourceTiers.ORE[idx]);
            }
        }
        // The market is set up as a player market before it is attached to the entity and added to
        // the economy.
        setUpPlayerMarket(m, t.kind);
        e.setMarket(m);
        Global.getSector().getEconomy().addMarket(m, true);
        // The storage submarket is created, then unlocked.
        m.addSubmarket("storage");
        asihn_Megastructure.unlockStorage(m);
        return m;
    }

    /** 接管废弃空间站自带的市场：去掉 abandoned_station，种类取自站点 tag，否则为 colonize。 */
    private static MarketAPI takeOver(SectorEntityToken station) {
        MarketAPI m = station == null ? null : station.getMarket();
        if (m == null) {
            return null;
        }
        // The kind comes from the abandoned station; when there is none, the market is marked
        // "colonize".
        String kind = asihn_AbandonedStation.sourceKind(station);
        m.removeCondition("abandoned_station");
        // Only raises the size; a larger market keeps its size.
        if (m.getSize() < START_SIZE) {
            m.setSize(START_SIZE);
        }
        setUpPlayerMarket(m, kind != null ? kind : "colonize");
        station.setFaction("player");
        // Added to the economy only if it is not already there, so no duplicate entry appears.
        if (!Global.getSector().getEconomy().getMarketsCopy().contains(m)) {
            Global.getSector().getEconomy().addMarket(m, true);
        }
        if (m.getSubmarket("storage") == null) {
            m.addSubmarket("storage");
        }
        asihn_Megastructure.unlockStorage(m);
        return m;
    }

    private static void setUpPlayerMarket(MarketAPI m, String kind) {
        // Conditions and industries are added only when missing, so a taken-over market that
        // already has them does not get them twice.
        m.setSurveyLevel(MarketAPI.SurveyLevel.FULL);
        m.setFactionId("player");
        m.setPlayerOwned(true);
        m.getMemoryWithoutUpdate().set(asihn_StationEnvironment.MEM_STATION_KIND, kind);
        if (!m.hasCondition(asihn_StationEnvironment.ID)) m.addCondition(asihn_StationEnvironment.ID);
        if (!m.hasCondition(asihn_CrampedQuarters.ID)) m.addCondition(asihn_CrampedQuarters.ID);
        if (!m.hasIndustry("population")) m.addIndustry("population");
        if (!m.hasIndustry("spaceport")) m.addIndustry("spaceport");
    }

    private static float angleTo(SectorEntityToken from, SectorEntityToken to) {
        if (from.getLocation() == null || to.getLocation() == null) {
            return 0f;
        }
        // atan2 gives -180..180 degrees; negative results are shifted, so -90 becomes 270.
        float a = (float) Math.toDegrees(Math.atan2(to.getLocation().y - from.getLocation().y,
                to.getLocation().x - from.getLocation().x));
        return a < 0f ? a + 360f : a;
    }

    private static void notify(String text) {
        // UI errors are ignored; the build result stands either way.
        try {
            Global.getSector().getCampaignUI().addMessage(text, Misc.getHighlightColor());
        } catch (Throwable ignore) {}
    }

    @Override
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        // "asihn_station::build::siphon::abc" gives kind "siphon" and entity id "abc". Without a
        // separator the entity id is empty.
        String id = String.valueOf(buttonId);
        if (id.startsWith(BTN_BUILD)) {
            String rest = id.substring(BTN_BUILD.length());
            int sep = rest.indexOf("::");
            String kind = sep < 0 ? rest : rest.substring(0, sep);
            String entityId = sep < 0 ? "" : rest.substring(sep + 2);
            // The target is found again at press time, so the checks see the current state.
            Target target = null;
            for (Target t : allTargets()) {
                if (t.kind.equals(kind) && t.entity != null && entityId.equals(t.entity.getId())) {
                    target = t;
                    break;
                }
            }
            // A target that vanished or is now blocked only produces a message; nothing is built
            // or charged.
            String err = target == null ? "目标已不存在" : blockingReason(target);
            if (err != null) {
                notify("无法建造空间站：" + err);
            } else if (build(target) == null) {
                notify("建造空间站失败：详见日志");
            }
        } else if (id.startsWith(BTN_EXPAND)) {
            // The market is found again among the current player stations and re-checked before
            // expansion.
            String marketId = id.substring(BTN_EXPAND.length());
            MarketAPI market = null;
            for (MarketAPI m : playerStations()) {
                if (marketId.equals(m.getId())) market = m;
            }
            String err = market == null ? "空间站已不存在" : asihn_StationExpansion.getBlockingReason(market);
            if (err != null) {
                notify("无法扩建：" + err);
            } else {
                // Charging is left to asihn_StationExpansion.expand.
                asihn_StationExpansion.expand(market);
            }
        }
        // Rebuilds the panel so the lists show the new state after any press.
        ui.recreateIntelUI();
    }

    private void paintBackground(CustomPanelAPI panel, float width, float height) {
        // Skips missing panels and panels smaller than 32 in either dimension.
        if (panel == null || width < 32f || height < 32f) return;
        try {
            Color base = getFactionForUIColors() != null ? getFactionForUIColors().getDarkUIColor() : null;
            // The faction's dark UI colour at half brightness; the fixed colour is used when none
            // is available.
            base = base == null ? BG_COLOR_FALLBACK : asihn_IntelBackground.darkened(base, 0.5f);
            if (base == null) base = BG_COLOR_FALLBACK;
            // This background panel is added before createLargeDescription adds the tooltip
            // element.
            CustomPanelAPI bg = panel.createCustomPanel(width, height, new asihn_IntelBackground(base, 0.85f));
            panel.addComponent(bg).inTL(0f, 0f);
        } catch (Throwable t) {
            Global.getLogger(asihn_SiphonStation.class).warn("背景底板创建失败", t);
        }
    }
}
