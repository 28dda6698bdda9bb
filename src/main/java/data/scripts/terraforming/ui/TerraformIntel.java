/*
 * Builds the intel screen for terraforming projects. There is one shared instance, found through
 * the intel manager and created on demand by createIfNeeded (TerraformProgressScript calls it).
 * createLargeDescription draws the player's colonies as a left column of buttons and, for the
 * selected colony, its planet and every project grouped by section in loader order, each with its
 * state: done, active with elapsed and total days, startable with a start button, or the
 * checker's reasons. A project that changes the planet's look shows the new look as a spinning
 * preview. Button values are strings with a prefix; buttonPressConfirmed parses them, selects a
 * colony or starts a project, and asks the UI to rebuild, which runs the drawing again.
 */
package data.scripts.terraforming.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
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
import com.fs.starfarer.ui.newui.Q;

import data.scripts.asihn_Settings;
import data.scripts.terraforming.TerraformAvailabilityChecker;
import data.scripts.terraforming.TerraformProjectDef;
import data.scripts.terraforming.TerraformProjectLoader;
import data.scripts.terraforming.TerraformStateManager;
import data.scripts.terraforming.TerraformVisualApplicator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地貌改造 Intel：左栏列出玩家殖民地，右栏列出选中殖民地的改造项目、状态与开工按钮。
 */
public class TerraformIntel extends BaseIntelPlugin {

    /** 按钮值前缀：选择殖民地，形如 asihn_terra::colony::市场 id */
    private static final String BTN_COLONY = "asihn_terra::colony::";
    /** 按钮值前缀：开工，形如 asihn_terra::start::市场 id::项目 id */
    private static final String BTN_START = "asihn_terra::start::";

    /**
     * Vertical spacing for paragraphs and headings, and also the horizontal gap between the colony
     * column and the project column.
     */
    private static final float GAP = 10f;
    /**
     * DIM and DIM_DARK colour the colony buttons that are not selected. They are also the fallback
     * colours that uiBase and uiDark return when there is no sector or player faction.
     */
    private static final Color DIM = new Color(72, 72, 72);
    private static final Color DIM_DARK = new Color(45, 45, 45);
    /**
     * The background uses this colour when the UI faction is missing or gives a null dark colour,
     * or when darkening returns null. BG_DARKEN and BG_ALPHA are passed to asihn_IntelBackground.
     */
    private static final Color BG_COLOR_FALLBACK = new Color(28, 34, 46);
    private static final float BG_ALPHA = 0.85f;
    private static final float BG_DARKEN = 0.5f;
    /** 行星图的边长与每帧自转角度。 */
    private static final float PLANET_SIZE = 120f;
    /**
     * Handed to bg.setSpin, so previews turn only when a background was created.
     */
    private static final float SPIN_PER_FRAME = 0.2f;

    /** 左栏选中的殖民地市场 id；null 时取第一个殖民地。 */
    private String selectedMarketId = null;

    /**
     * Returns the player faction's base UI colour, used for the selected button, the project names
     * and the start buttons. Falls back to DIM.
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

    /** 返回现有 Intel 实例，没有则 null（纯查询，不创建）。 */
    public static TerraformIntel getInstance() {
        // Pure lookup with no side effects. It returns null before a sector exists and otherwise
        // casts the first intel of this class.
        if (Global.getSector() == null) return null;
        return (TerraformIntel) Global.getSector().getIntelManager().getFirstIntel(TerraformIntel.class);
    }

    /** 确保 Intel 已挂载；无论谁来挂都是同一实例。 */
    public static TerraformIntel createIfNeeded() {
        // Reusing the found instance means repeated calls never register a second copy.
        TerraformIntel existing = getInstance();
        if (existing != null) return existing;

        TerraformIntel intel = new TerraformIntel();
        Global.getSector().getIntelManager().addIntel(intel, false);
        Global.getLogger(TerraformIntel.class).info("已挂载「地貌改造」Intel（排序键 " + intel.getSortString() + "）");
        return intel;
    }

    @Override
    public String getIcon() {
        return "graphics/terraforming/icons/markets/terraforming.png";
    }

    protected String getName() {
        return "地貌改造";
    }

    @Override
    public String getSmallDescriptionTitle() {
        return "地貌改造";
    }

    @Override
    public String getSortString() {
        return "asihn_1_地貌改造";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // Adds the "地貌改造" tag to the tags from the superclass, so the entry appears under that tag
        // as well.
        Set<String> tags = super.getIntelTags(map);
        tags.add("地貌改造");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        // Recounted on every draw across all player colonies. For example, colonies with 1 and 2
        // active projects show 3.
        int active = 0;
        for (MarketAPI m : colonies()) active += TerraformStateManager.getActiveProjects(m).size();
        info.addPara(getSmallDescriptionTitle(), this.getTitleColor(mode), 0f);
        info.addPara("进行中的项目：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), active + "");
    }

    @Override public boolean hasSmallDescription() { return false; }
    @Override public boolean hasLargeDescription() { return true; }
    @Override public boolean runWhilePaused() { return false; }
    /**
     * Never removed, so the single shared instance stays in the intel list for the whole game.
     */
    @Override public boolean shouldRemoveIntel() { return false; }

    @Override
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        // Any error while building is logged here and replaced by a one-line error message. If
        // that message also fails, the panel stays blank and nothing propagates.
        try {
            buildLargeDescription(panel, width, height);
        } catch (Throwable t) {
            Global.getLogger(TerraformIntel.class).error("地貌改造面板渲染失败（已拦截）", t);
            try {
                TooltipMakerAPI tt = panel.createUIElement(width, height, true);
                tt.addPara("面板渲染出错：详见 starsector.log", GAP, Misc.getNegativeHighlightColor());
                panel.addUIElement(tt).inTL(0, 0);
            } catch (Throwable ignore) {}
        }
    }

    /** 玩家的全部殖民地（经济中的玩家市场，保持经济中的顺序）。 */
    private static List<MarketAPI> colonies() {
        // Returns an empty list when there is no sector or economy yet. Markets keep the order of
        // the economy's copy.
        List<MarketAPI> out = new ArrayList<>();
        if (Global.getSector() == null || Global.getSector().getEconomy() == null) return out;
        for (MarketAPI m : Global.getSector().getEconomy().getMarketsCopy()) {
            if (m.isPlayerOwned()) out.add(m);
        }
        return out;
    }

    private void buildLargeDescription(CustomPanelAPI panel, float width, float height) {
        // Painted first so it lies under both columns added later. It may be null, and then
        // previews do not spin.
        asihn_IntelBackground bg = paintBackground(panel, width, height);

        // The left column is 24% of the width but never narrower than 150. With width 1000 it is
        // 240 and the right column is 1000−240−10=750. With width 500, 0.24×500=120 is raised to
        // 150, leaving 340.
        float leftW = Math.max(150f, width * 0.24f);
        float rightW = width - leftW - GAP;

        List<MarketAPI> colonies = colonies();
        MarketAPI selected = null;
        // A null selectedMarketId never equals an id, so the first-colony fallback below applies.
        for (MarketAPI m : colonies) {
            if (m.getId().equals(selectedMarketId)) selected = m;
        }
        // A missing or vanished selection falls back to the first colony.
        if (selected == null && !colonies.isEmpty()) selected = colonies.get(0);
        // Writing back the resolved id keeps getMapLocation and the next redraw on the colony
        // actually shown. It is null when there are no colonies.
        selectedMarketId = selected == null ? null : selected.getId();

        TooltipMakerAPI tl = panel.createUIElement(leftW, height, true);
        tl.addSectionHeading("殖民地", Alignment.MID, GAP);
        for (MarketAPI m : colonies) {
            boolean sel = m == selected;
            // The button value is the prefix plus the market id, which buttonPressConfirmed strips
            // off to select the colony.
            tl.addButton(m.getName(), BTN_COLONY + m.getId(),
                    sel ? uiBase() : DIM, sel ? uiDark() : DIM_DARK,
                    Alignment.MID, CutStyle.ALL, leftW - 20f, 28f, 4f);
        }
        if (colonies.isEmpty()) {
            tl.addPara("你还没有殖民地。", GAP, Misc.getGrayColor());
        }
        panel.addUIElement(tl).inTL(0, 0);

        TooltipMakerAPI tr = panel.createUIElement(rightW, height, true);
        if (selected == null) {
            tr.addSectionHeading("地貌改造", Alignment.MID, GAP);
            tr.addPara("建立殖民地后才能进行地貌改造。", GAP, Misc.getGrayColor());
        } else {
            tr.addSectionHeading(selected.getName(), Alignment.MID, GAP);
            buildColonyView(tr, selected, bg);
        }
        // Placed at leftW+GAP so the columns never overlap.
        panel.addUIElement(tr).inTL(leftW + GAP, 0);
    }

    /** 选中殖民地：星球图，然后按分区与顺序列出每个项目及其状态。 */
    private void buildColonyView(TooltipMakerAPI tt, MarketAPI market, asihn_IntelBackground bg) {
        // Without a planet entity, the type line and image are skipped. The null planet is still
        // passed on so addProject skips look previews.
        PlanetAPI planet = market.getPlanetEntity();
        if (planet != null) {
            tt.addPara("星球类型：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), planet.getTypeId());
            showPlanet(tt, planet, bg);
        }

        // Sections in order of first appearance; the loader already sorted the projects by order.
        Map<String, List<TerraformProjectDef>> sections = new LinkedHashMap<>();
        for (TerraformProjectDef def : TerraformProjectLoader.getAll().values()) {
            // A null or empty section falls under the default heading. For example, definitions
            // with sections A, "", A give heading A with two projects, then the default heading
            // with one.
            String s = def.section == null || def.section.isEmpty() ? "改造项目" : def.section;
            sections.computeIfAbsent(s, k -> new ArrayList<>()).add(def);
        }
        if (sections.isEmpty()) {
            tt.addPara("没有可用的改造项目（见 data/config/asihn_terraform_projects.json）。",
                    GAP, Misc.getNegativeHighlightColor());
        }
        for (Map.Entry<String, List<TerraformProjectDef>> e : sections.entrySet()) {
            tt.addSectionHeading(e.getKey(), Alignment.MID, GAP);
            for (TerraformProjectDef def : e.getValue()) addProject(tt, market, planet, def, bg);
        }
    }

    private void addProject(TooltipMakerAPI tt, MarketAPI market, PlanetAPI planet,
                            TerraformProjectDef def, asihn_IntelBackground bg) {
        tt.addPara("%s", GAP, uiBase(), def.name);
        // Rounded up from the configured duration, for example 12.3 days → 13. The same total
        // appears in the active line and the duration line.
        int total = (int) Math.ceil(asihn_Settings.projectDays(def));

        // Completed is checked before active, so a project that is both shows only "已完成". Neither
        // branch shows effects, a preview or a button.
        if (TerraformStateManager.isCompleted(market, def.id)) {
            tt.addPara("已完成", 3f, Misc.getHighlightColor());
            return;
        }
        if (TerraformStateManager.isActive(market, def.id)) {
            // Elapsed days are rounded to the nearest day, for example 4.6 → "5 / 13 天".
            int elapsed = Math.round(TerraformStateManager.getElapsedDays(market, def.id));
            tt.addPara("进行中：%s / %s 天", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                    "" + elapsed, "" + total);
            return;
        }

        addEffects(tt, def);
        tt.addPara("工期：%s 天", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), "" + total);
        String target = TerraformVisualApplicator.targetType(def.id);
        // A preview is shown only when the look would change. On a planet already of type
        // asihn_semi_terran, the water and habitable projects show none.
        if (planet != null && target != null && !target.equals(planet.getTypeId())) {
            tt.addPara("完成后星球类型：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), target);
            showPlanet(tt, asihn_PlanetPreview.create(planet, target), bg);
        }

        // The same checker runs again when the button is pressed. The button value packs both ids,
        // for example asihn_terra::start::m1::asihn_water.
        List<String> reasons = TerraformAvailabilityChecker.reasons(market, def);
        if (reasons.isEmpty()) {
            tt.addButton("开始：" + def.name, BTN_START + market.getId() + "::" + def.id,
                    uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 4f);
        } else {
            for (String r : reasons) tt.addPara(r, 3f, Misc.getNegativeHighlightColor());
        }
    }

    /** 完成后加入 / 移除的星球条件。 */
    private static void addEffects(TooltipMakerAPI tt, TerraformProjectDef def) {
        // Each line is skipped when its list is empty, so a project with no condition changes
        // shows only its duration.
        if (!def.effectAddConditions.isEmpty()) {
            tt.addPara("完成后加入：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                    conditionNames(def.effectAddConditions));
        }
        if (!def.effectRemoveConditions.isEmpty()) {
            tt.addPara("完成后消除：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                    conditionNames(def.effectRemoveConditions));
        }
    }

    private static String conditionNames(List<String> ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids) names.add(TerraformAvailabilityChecker.conditionName(id));
        // For example, two ids become "A、B" using the checker's display names.
        return String.join("、", names);
    }

    /** 在提示框中画出行星，并交给背景每帧转动；失败只记日志。 */
    private static void showPlanet(TooltipMakerAPI tt, PlanetAPI planet, asihn_IntelBackground bg) {
        if (planet == null) return;
        try {
            // The widget spins only when a background exists and the returned widget is a Q. Any
            // failure is logged and the rest of the panel still draws.
            Object widget = tt.showPlanetInfo(planet, PLANET_SIZE, PLANET_SIZE, false, 3f);
            if (bg != null && widget instanceof Q) bg.setSpin((Q) widget, SPIN_PER_FRAME);
        } catch (Throwable t) {
            Global.getLogger(TerraformIntel.class).warn("行星图显示失败：" + planet.getTypeId(), t);
        }
    }

    @Override
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        // String.valueOf turns a null id into "null", which matches neither prefix, so the press
        // does nothing.
        String id = String.valueOf(buttonId);

        if (id.startsWith(BTN_COLONY)) {
            // The id is stored without validation. An unknown id falls back to the first colony on
            // the redraw.
            selectedMarketId = id.substring(BTN_COLONY.length());
            ui.recreateIntelUI();
            return;
        }

        if (id.startsWith(BTN_START)) {
            String rest = id.substring(BTN_START.length());
            // "m1::asihn_water" splits at the first "::" into market "m1" and project
            // "asihn_water". Without a separator the project id is "".
            int sep = rest.indexOf("::");
            String marketId = sep < 0 ? rest : rest.substring(0, sep);
            String projectId = sep < 0 ? "" : rest.substring(sep + 2);
            MarketAPI market = null;
            // The market is looked up only among current player colonies. A colony lost since the
            // draw yields null, which goes to the checker.
            for (MarketAPI m : colonies()) {
                if (m.getId().equals(marketId)) market = m;
            }
            TerraformProjectDef def = TerraformProjectLoader.get(projectId);
            // The requirements are checked again at press time; a refusal is logged and the
            // redraw shows the reasons.
            List<String> reasons = TerraformAvailabilityChecker.reasons(market, def);
            // On success the project is started and logged. Otherwise the reasons are logged
            // joined by "；" and nothing starts.
            if (reasons.isEmpty()) {
                TerraformStateManager.startProject(market, projectId);
                Global.getLogger(TerraformIntel.class).info(
                        "改造项目开工：" + def.name + "（" + market.getName() + "）");
            } else {
                Global.getLogger(TerraformIntel.class).info(
                        "改造项目无法开工：" + projectId + " —— " + String.join("；", reasons));
            }
            // An unknown market keeps the previous selection. Otherwise the pressed colony becomes
            // selected so the redraw shows its new state.
            selectedMarketId = market == null ? selectedMarketId : marketId;
            ui.recreateIntelUI();
        }
    }

    /** 阵营深色再压暗的半透明底板；返回其插件（供行星图转动），失败返回 null。 */
    private asihn_IntelBackground paintBackground(CustomPanelAPI panel, float width, float height) {
        // Tiny or missing panels get no background, and the null return disables preview spinning.
        if (panel == null || width < 32f || height < 32f) return null;
        try {
            // The colour is the UI faction's dark colour darkened by BG_DARKEN. The fallback
            // colour covers a missing faction or a null at either step.
            Color base = (getFactionForUIColors() != null)
                    ? getFactionForUIColors().getDarkUIColor()
                    : BG_COLOR_FALLBACK;
            if (base == null) base = BG_COLOR_FALLBACK;
            base = asihn_IntelBackground.darkened(base, BG_DARKEN);
            if (base == null) base = BG_COLOR_FALLBACK;

            asihn_IntelBackground bg = new asihn_IntelBackground(base, BG_ALPHA);
            // The background plugin drives a custom panel covering the whole area at the top-left.
            CustomPanelAPI bgPanel = panel.createCustomPanel(width, height, bg);
            panel.addComponent(bgPanel).inTL(0f, 0f);
            return bg;
        } catch (Throwable t) {
            Global.getLogger(TerraformIntel.class).warn("背景底板创建失败", t);
            return null;
        }
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // Points the map at the selected colony's primary entity. Returns null when nothing is
        // selected or that colony is no longer player-owned.
        for (MarketAPI m : colonies()) {
            if (m.getId().equals(selectedMarketId)) return m.getPrimaryEntity();
        }
        return null;
    }
}
