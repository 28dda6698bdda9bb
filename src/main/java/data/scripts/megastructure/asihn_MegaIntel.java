/*
 * Builds the intel screen for megastructure construction, where the player starts a base on a star
 * or a free stable point, picks a megastructure for a finished base, pays to rebuild a lost
 * construction crew, or places a stargate outright. There is one shared instance, found through
 * the intel manager and created on demand by createIfNeeded. createLargeDescription draws a left
 * column of buttons and a right pane chosen by the two selection fields. Each button's value is a
 * string; buttonPressConfirmed parses it by prefix, calls asihn_Megastructure or
 * asihn_MegaConstruction, updates the selection and asks the UI to rebuild, which runs the drawing
 * again.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.terraforming.ui.asihn_IntelBackground;

import java.awt.Color;
import java.util.List;
import java.util.Set;

/**
 * Megastructure Intel
 * 
 * 巨构基底建设、在建基底条目与星门直建的统一入口。
 */
public class asihn_MegaIntel extends BaseIntelPlugin {

    /** 星门直建按钮前缀：按钮值形如 asihn_mega_build::specId::稳定点实体 id */
    private static final String BTN_PREFIX = "asihn_mega_build::";

    /** 左栏：建造入口 */
    private static final String BUILD_ID = "asihn_mega::build";
    /** 面板按钮值的公共前缀 */
    private static final String BTN = "asihn_mega::";

    private static final float GAP = 10f;
    /**
     * Grey pair used for unselected left-column buttons, and as the fallback for uiBase and uiDark
     * when no player faction is available.
     */
    private static final Color DIM = new Color(72, 72, 72);
    private static final Color DIM_DARK = new Color(45, 45, 45);

    /** 背景兜底色（阵营色不可用时）。 */
    private static final Color BG_COLOR_FALLBACK = new Color(28, 34, 46);
    /**
     * Opacity handed to asihn_IntelBackground together with the darkened base colour in
     * paintBackground.
     */
    private static final float BG_ALPHA = 0.85f;
    /** 背景在阵营深色基础上再压暗的幅度。 */
    private static final float BG_DARKEN = 0.5f;

    /** 当前右侧：true = 建造入口；false = 某个在建基底的条目。 */
    private boolean buildSelected = true;
    /** 左栏选中项的定位锚点 id；buildSelected=false 时生效。 */
    private String selectedAnchorId = null;

    /** 按钮配色取自玩家阵营，阵营色没就绪时退回灰色。 */
    private static Color uiBase() {
        // Guards against there being no sector or player faction at that moment, so drawing a
        // button never fails on the colour lookup.
        if (Global.getSector() != null && Global.getSector().getPlayerFaction() != null) {
            return Global.getSector().getPlayerFaction().getBaseUIColor();
        }
        return DIM;
    }

    /** 深色端，配 uiBase()。 */
    private static Color uiDark() {
        if (Global.getSector() != null && Global.getSector().getPlayerFaction() != null) {
            return Global.getSector().getPlayerFaction().getDarkUIColor();
        }
        return DIM_DARK;
    }

    /** 返回现有 Intel 实例，没有则 null（纯查询，不创建）。 */
    public static asihn_MegaIntel getInstance() {
        if (Global.getSector() == null) return null;
        return (asihn_MegaIntel) Global.getSector().getIntelManager().getFirstIntel(asihn_MegaIntel.class);
    }

    /**
     * 确保 Intel 已挂载。
     * 无论谁来挂都是同一实例。
     */
    public static asihn_MegaIntel createIfNeeded() {
        // getInstance comes first, so repeated calls return the already registered instance
        // instead of adding a second intel of this class.
        asihn_MegaIntel existing = getInstance();
        if (existing != null) return existing;

        asihn_MegaIntel intel = new asihn_MegaIntel();
        Global.getSector().getIntelManager().addIntel(intel, false);
        Global.getLogger(asihn_MegaIntel.class).info("已挂载「巨构建造」Intel（排序键 " + intel.getSortString() + "）");
        return intel;
    }

    @Override
    public String getIcon() {
        return "graphics/terraforming/icons/markets/mega_construction.png";
    }

    protected String getName() {
       return "巨构建造";
    }

    @Override
    public String getSmallDescriptionTitle() { 
        return "巨构建造"; 
    }

    @Override
    public String getSortString() {
        // The intel list orders entries by this string, so the "asihn_3_" prefix fixes this
        // entry's place among entries that use the same scheme.
        return "asihn_3_巨构建造";
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // Adds the tag to the set returned by the base class rather than building a new one, so
        // the default tags are kept.
        Set<String> tags = super.getIntelTags(map);
        tags.add("地貌改造");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        // The list entry is the title plus two counters: built megastructures and records under
        // construction. The counts are turned into strings so %s can highlight them.
        info.addPara(getSmallDescriptionTitle(), this.getTitleColor(mode), 0f);
        info.addPara("已建巨构：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                asihn_Megastructure.builtCount() + "");
        info.addPara("在建基底：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                asihn_MegaConstruction.recordsCopy().size() + "");
    }

    /**
     * Only the large description is used, the intel is never removed, and it does not advance
     * while the game is paused.
     */
    @Override public boolean hasSmallDescription() { return false; }
    @Override public boolean hasLargeDescription() { return true; }
    @Override public boolean runWhilePaused() { return false; }
    @Override public boolean shouldRemoveIntel() { return false; }

    @Override
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        // Any exception from the real drawing is logged and replaced by a single red line. The
        // inner catch also swallows a failure of that fallback, so no exception ever leaves this
        // method.
        try {
            buildLargeDescription(panel, width, height);
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaIntel.class).error("巨构面板渲染失败（已拦截）", t);
            try {
                TooltipMakerAPI tt = panel.createUIElement(width, height, true);
                tt.addPara("面板渲染出错：详见 starsector.log", GAP, Misc.getNegativeHighlightColor());
                panel.addUIElement(tt).inTL(0, 0);
            } catch (Throwable ignore) {}
        }
    }

    /**
     * Draws the background first, then the left column from the construction records, then the
     * right pane for the current selection. Every button that is drawn routes back to
     * buttonPressConfirmed.
     */
    private void buildLargeDescription(CustomPanelAPI panel, float width, float height) {
        // The background is added before the two columns, so it is the first component on the
        // panel.
        paintBackground(panel, width, height);
        
        // 布局，80%压缩
        float leftW = Math.max(150f, width * 0.30f * 0.80f);
        // Left width is 24% of the panel, with at least 150; the gap is taken from what remains.
        // At width 1000: leftW = 240, rightW = 1000 - 240 - 10 = 750. At width 500: 120 is raised
        // to 150, so rightW = 340.
        float rightW = width - leftW - GAP;

        List<String> records = asihn_MegaConstruction.recordsCopy();
        // 没有在建基底时回到建造入口；条目页未选中任何锚点时默认选第一项。
        if (records.isEmpty()) {
            buildSelected = true;
            selectedAnchorId = null;
        } else if (!buildSelected && selectedAnchorId == null) {
            selectedAnchorId = asihn_MegaConstruction.anchorIdOf(records.get(0));
        }

        // ── 左栏：建造入口在前，其后是每个在建基底的条目 ──
        TooltipMakerAPI tl = panel.createUIElement(leftW, height, true);
        tl.addSectionHeading("巨构", Alignment.MID, GAP);
        // Highlighted in faction colours only while the build view is selected. Its value,
        // BUILD_ID, is the first id checked on a button press.
        tl.addButton("巨构基底建设", BUILD_ID,
                buildSelected ? uiBase() : DIM,
                buildSelected ? uiDark() : DIM_DARK,
                Alignment.MID, CutStyle.ALL, leftW - 20f, 28f, 4f);
        
        
        // Each record's button uses the anchor id as its value. That bare id is what the last
        // branch of buttonPressConfirmed matches, so an anchor id must not start with any of the
        // handled prefixes.
        for (String recordId : records) {
            String anchor = asihn_MegaConstruction.anchorIdOf(recordId);
            boolean sel = !buildSelected && anchor.equals(selectedAnchorId);
            String baseKind = asihn_MegaConstruction.baseKindOf(recordId);
            asihn_MegastructureSpec s = asihn_MegaConstruction.specOf(recordId);
            // When no megastructure has been chosen yet, specOf gives null and the label is only
            // the base kind.
            String label = s == null ? baseKind : baseKind + "：" + s.name;
            tl.addButton(label, anchor,
                    sel ? uiBase() : DIM, sel ? uiDark() : DIM_DARK,
                    Alignment.MID, CutStyle.ALL, leftW - 20f, 28f, 4f);
        }
        if (records.isEmpty()) {
            tl.addPara("你还没有建造中的基底。", GAP, Misc.getGrayColor());
        }
        panel.addUIElement(tl).inTL(0, 0);

        // ── 右栏：按左侧选择切换 ──
        TooltipMakerAPI tr = panel.createUIElement(rightW, height, true);
        // 与选中的锚点对应的在建项（取最后一个匹配项）。
        String selectedRecordId = null;
        for (String recordId : records) {
            if (asihn_MegaConstruction.anchorIdOf(recordId).equals(selectedAnchorId)) { selectedRecordId = recordId; }
        }

        // If the selected anchor is no longer among the records, selectedRecordId stays null. The
        // build view is then shown even though buildSelected is false.
        if (!buildSelected && selectedRecordId != null) {
            asihn_MegastructureSpec s = asihn_MegaConstruction.specOf(selectedRecordId);
            tr.addSectionHeading(s == null ? asihn_MegaConstruction.baseKindOf(selectedRecordId) : s.name,
                    Alignment.MID, GAP);
            buildEntryView(tr, selectedRecordId, rightW, GAP);
        } else {
            // 建造入口（默认）
            tr.addSectionHeading("巨构基底建设", Alignment.MID, GAP);
            // Null when the player fleet is not inside a star system; buildBuildView then shows
            // only a warning.
            StarSystemAPI systemNow = sysOfPlayer();
            buildBuildView(tr, systemNow, rightW, GAP);
        }
        panel.addUIElement(tr).inTL(leftW + GAP, 0);
    }

    private static StarSystemAPI sysOfPlayer() {
        CampaignFleetAPI pf = Global.getSector() == null ? null : Global.getSector().getPlayerFleet();
        return pf == null ? null : pf.getStarSystem();
    }

    /**
     * 建造页：先在恒星或空余稳定点上立基底；基底建成后，再到该基底的条目页挑选具体巨构。
     * 星门另列一段，选定稳定点后直接建成，不走施工流程。
     */
    private void buildBuildView(TooltipMakerAPI tt, StarSystemAPI sys, float width, float pad) {
        // Without a system there is nowhere to build, so no cost lines or buttons are drawn.
        if (sys == null) {
            tt.addPara("舰队必须停在某个星系内才能动工。", pad, Misc.getNegativeHighlightColor());
            return;
        }
        tt.addPara("当前星系：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), sys.getName());
        tt.addPara("巨构是巨型结构而非普通殖民地：造价为大量物资与 AI 核心，建成后长期提供效益；它们只进不出，无法拆除。",
                3f, Misc.getGrayColor());
        // These three base prices are the same constants that addCostLine subtracts when it shows
        // the remainder.
        tt.addPara("基底统一造价：%s 信用点、%s 金属、%s 稀有金属。",
                6f, Misc.getGrayColor(), Misc.getHighlightColor(),
                "" + asihn_Megastructure.BASE_CREDITS,
                "" + asihn_Megastructure.BASE_METALS,
                "" + asihn_Megastructure.BASE_RARE);
        tt.addPara("先建基底（%s 天），基底建成后再在它上面选一座巨构并付清余款。",
                3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                "" + (int) asihn_MegaConstruction.baseStageDays());

        // A null point asks for the blocking reason of a star base. The button appears only when
        // no reason is returned.
        String hint = asihn_Megastructure.getBaseBlockingReason(sys, null);
        if (hint != null) {
            tt.addPara(hint, 6f, Misc.getNegativeHighlightColor());
        } else {
            tt.addButton("恒星基底建设", "asihn_mega::base::star::",
                    uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 6f);
        }

        List<SectorEntityToken> points = asihn_Megastructure.sortedFreeStablePoints(sys);
        tt.addPara("稳定点基底建设（剩余 %s 个空余稳定点）", 6f, Misc.getGrayColor(), Misc.getHighlightColor(),
                "" + points.size());
        if (points.isEmpty()) {
            tt.addPara("本星系没有空余的稳定点。", 3f, Misc.getNegativeHighlightColor());
        } else {
            // A single check against the first sorted point decides for the whole list: if it
            // blocks, its reason replaces every stable-point button.
            String blk = asihn_Megastructure.getBaseBlockingReason(sys, points.get(0));
            if (blk != null) {
                tt.addPara(blk, 3f, Misc.getNegativeHighlightColor());
            } else {
                for (SectorEntityToken sp : points) {
                    String lbl = asihn_Megastructure.stablePointLabel(sys, sp);
                    tt.addButton(lbl.isEmpty() ? "稳定点基底建设" : "稳定点基底建设（" + lbl + "）",
                            "asihn_mega::base::stable::" + sp.getId(),
                            uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 4f);
                }
            }
        }
        // 本星系有建成的稳定器（带市场的那座）时，可用它引导出新的稳定点
        for (SectorEntityToken e : sys.getAllEntities()) {
            if (e.getMarket() == null) continue;
            if (!"stabilizer".equals(e.getMemoryWithoutUpdate().get(asihn_Megastructure.MEM_MEGA_KIND))) continue;
            int made = asihn_Megastructure.stablePointsMade(sys);
            tt.addButton("引导新稳定点（门槛 " + asihn_Megastructure.stablePointAlphaNeeded(made) +
                    " 个 alpha 核心，耗燃料 " + asihn_Megastructure.stablePointFuelCost(made) + "）",
                    "asihn_mega::stabilize::", uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 6f);
            break;
        }

        // 星门是例外：不走施工流程，单列一栏，选定稳定点直接建成
        List<asihn_MegastructureSpec> direct = asihn_Megastructure.buildableDirect();
        if (!direct.isEmpty()) {
            tt.addSectionHeading("星门", Alignment.MID, pad);
            tt.addPara("星门不走施工流程：选定位置后直接建成，不需要基底与施工队。", 3f, Misc.getGrayColor());
            for (asihn_MegastructureSpec sp : direct) {
                addCostLine(tt, sp, false);
                if (points.isEmpty()) {
                    tt.addPara("本星系没有空余的稳定点。", 3f, Misc.getNegativeHighlightColor());
                    continue;
                }
                // For each direct spec, the first free point again stands for all points. A
                // blocked spec prints its reason and moves on to the next spec.
                String blk = asihn_Megastructure.getBlockingReason(sp.id, points.get(0));
                if (blk != null) {
                    tt.addPara(blk, 3f, Misc.getNegativeHighlightColor());
                    continue;
                }
                for (SectorEntityToken sp2 : points) {
                    String lbl = asihn_Megastructure.stablePointLabel(sys, sp2);
                    String label = "建造 " + sp.name + (lbl.isEmpty() ? "" : "（" + lbl + "）");
                    // Value format is BTN_PREFIX + spec id + "::" + point id; buttonPressConfirmed
                    // splits it at the first "::".
                    tt.addButton(label, BTN_PREFIX + sp.id + "::" + sp2.getId(),
                            uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 4f);
                }
            }
        }
    }

    /**
     * 在建基底条目页：
     *  显示基底类型、所在星系、当前阶段与剩余天数；施工队需要重建时给出重建按钮；
     *  已选定巨构则显示其说明，否则列出该类基底可建的巨构供挑选。
     */
    private void buildEntryView(TooltipMakerAPI tt, String recordId, float width, float pad) {
        String baseKind = asihn_MegaConstruction.baseKindOf(recordId);
        asihn_MegastructureSpec pending = asihn_MegaConstruction.specOf(recordId);
        // The base kind is told apart only by this exact label text from baseKindOf. It selects
        // which megastructures buildableOn offers.
        boolean stable = "稳定点基底".equals(baseKind);

        tt.addPara("基底类型：%s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(), baseKind);
        tt.addPara("位于 %s", 3f, Misc.getGrayColor(), Misc.getHighlightColor(),
                asihn_MegaConstruction.systemNameOf(recordId));
        // Shows the current phase name and the days left in it, both taken from the record.
        tt.addPara("%s（剩余 %s 天）", 5f, Misc.getGrayColor(), Misc.getHighlightColor(),
                asihn_MegaConstruction.phaseName(recordId), "" + asihn_MegaConstruction.daysLeft(recordId));

        // 施工队被击毁 / 失去过半 → 不能再接着造，给出一个按钮来"重建施工队"。
        if (asihn_MegaConstruction.needsRebuild(recordId)) {
            tt.addPara("施工队已被击毁或损失过半，需要重建才能继续。", 5f, Misc.getNegativeHighlightColor());
            // The price appears only in this label; the actual charge and its checks happen in
            // payRebuild, which is reached through the rebuild branch using this anchor id.
            tt.addButton("支付 300000 重建施工队",
                    "asihn_mega::rebuild::" + asihn_MegaConstruction.anchorIdOf(recordId),
                    uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 6f);
        }

        // Once a megastructure has been chosen, the page only describes it and returns before the
        // list of choices.
        if (pending != null) {
            if (pending.description != null && !pending.description.isEmpty()) {
                tt.addPara(pending.description, 6f, Misc.getGrayColor());
            }
            for (String line : pending.extraLines) {
                tt.addPara(line, 3f, Misc.getGrayColor());
            }
            return;
        }

        // 尚未选定巨构：可建造的巨构各自列出，逐一带按钮
        tt.addPara("可以建造的巨构：", 6f, Misc.getGrayColor());
        List<asihn_MegastructureSpec> choices = asihn_Megastructure.buildableOn(stable);
        if (choices.isEmpty()) {
            tt.addPara("这类基底目前没有可建造的巨构。", 3f, Misc.getGrayColor());
            return;
        }
        for (asihn_MegastructureSpec sp : choices) {
            tt.addPara("%s", 6f, uiBase(), sp.name);
            if (sp.description != null && !sp.description.isEmpty()) {
                tt.addPara(sp.description, 2f, Misc.getGrayColor());
            }
            addCostLine(tt, sp, true);
            // Value format is "asihn_mega::choose::" + anchor id + "::" + spec id. The choose
            // branch finds the record by anchor and passes the spec to chooseMegastructure.
            tt.addButton("建造 " + sp.name,
                    "asihn_mega::choose::" + asihn_MegaConstruction.anchorIdOf(recordId) + "::" + sp.id,
                    uiBase(), uiDark(), Alignment.MID, CutStyle.ALL, 260f, 24f, 4f);
        }
    }

    /**
     * 一行造价：
     * finalStage 为 true 时显示扣除基底统一造价后的余款；另列所需核心。
     */
    private static void addCostLine(TooltipMakerAPI tt, asihn_MegastructureSpec sp, boolean finalStage) {
        // Any failure while reading or formatting the cost becomes one red line, so one bad spec
        // does not break the rest of the page.
        try {
            asihn_Megastructure.Cost cost = asihn_Megastructure.costFor(sp.id);
            // With finalStage set, the amount shown is what remainder returns for the full cost
            // and the base price already paid. Direct builds show the full cost.
            int c = finalStage ? asihn_Megastructure.remainder(cost.credits, asihn_Megastructure.BASE_CREDITS) : cost.credits;
            int m = finalStage ? asihn_Megastructure.remainder(cost.metals, asihn_Megastructure.BASE_METALS) : cost.metals;
            int r = finalStage ? asihn_Megastructure.remainder(cost.rareMetals, asihn_Megastructure.BASE_RARE) : cost.rareMetals;
            StringBuilder sb = new StringBuilder();
            // Only positive parts are listed. Example: credits 500000, metals 0, rare metals 300,
            // machinery 50 gives "500000 信用点、300 稀有金属、50 重型机械"; if every part is zero, "无需额外物资" is
            // shown instead.
            if (c > 0) sb.append(c).append(" 信用点、");
            if (m > 0) sb.append(m).append(" 金属、");
            if (r > 0) sb.append(r).append(" 稀有金属、");
            if (cost.machinery > 0) sb.append(cost.machinery).append(" 重型机械");
            tt.addPara((finalStage ? "余款：" : "造价：") + "%s", 3f, Misc.getGrayColor(),
                    Misc.getHighlightColor(),
                    sb.length() == 0 ? "无需额外物资" : sb.toString());

            // The core line appears if the main core count is positive or an alternative core with
            // a positive count exists. The alternative is added in parentheses after the main
            // core.
            if (cost.coreCount > 0 || (cost.altCoreId != null && cost.altCoreCount > 0)) {
                String cores = coreName(cost.coreId) + " " + cost.coreCount;
                if (cost.altCoreId != null && cost.altCoreCount > 0) {
                    cores += "（或 " + coreName(cost.altCoreId) + " " + cost.altCoreCount + "）";
                }
                tt.addPara("需要核心：%s", 2f, Misc.getGrayColor(), Misc.getHighlightColor(), cores);
            }
        } catch (Throwable t) {
            tt.addPara("（造价读取失败，详见日志）", 3f, Misc.getNegativeHighlightColor());
        }
    }

    /** 核心提示用商品显示名；读不到就退回 id —— 造价行绝不能因此抛异常。 */
    private static String coreName(String id) {
        try {
            // Any failure of the commodity lookup falls back to the raw id, so addCostLine always
            // gets a string.
            return Global.getSettings().getCommoditySpec(id).getName();
        } catch (Throwable t) {
            return id;
        }
    }

    /**
     * Prefixes are tested in a fixed order: build entry, base, choose, rebuild, direct build.
     * Anything left over is treated as an anchor id from the left column. Every path except a
     * refused direct build ends by rebuilding the intel UI, which redraws from the updated fields.
     */
    @Override
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        String id = String.valueOf(buttonId);
        if (id == null) return;

        // ── 左栏：建造入口 ──
        if (id.equals(BUILD_ID)) {
            buildSelected = true;
            selectedAnchorId = null;
            ui.recreateIntelUI();
            return;
        }

        // ── 建基底 ──
        if (id.startsWith("asihn_mega::base::")) {
            String rest = id.substring("asihn_mega::base::".length());
            StarSystemAPI sys = sysOfPlayer();
            if (rest.startsWith("star::")) {
                String err = asihn_Megastructure.startStarBase(sys);
                if (err != null) asihn_MegaConstruction.notify("无法建造恒星基底：" + err);
            } else if (rest.startsWith("stable::")) {
                String spId = rest.substring("stable::".length());
                // The point is looked up again by id at press time, and startStableBase decides
                // whether it is still usable. Any error text is passed on as a notification.
                SectorEntityToken sp = Global.getSector().getEntityById(spId);
                String err = asihn_Megastructure.startStableBase(sys, sp);
                if (err != null) asihn_MegaConstruction.notify("无法建造稳定点基底：" + err);
            }
            // After any base attempt the right pane returns to the build view, whether or not the
            // attempt succeeded.
            buildSelected = true;
            ui.recreateIntelUI();
            return;
        }

        // ── 基底定下后再选一座巨构开工 ──
        if (id.startsWith("asihn_mega::choose::")) {
            String rest = id.substring("asihn_mega::choose::".length());
            int sep = rest.indexOf("::");
            // Split at the first "::". For example, "anchorA::specX" gives anchor "anchorA" and
            // mega id "specX"; with no separator, the whole rest is the anchor and the mega id is
            // empty.
            String anchorId = sep < 0 ? rest : rest.substring(0, sep);
            String megaId = sep < 0 ? "" : rest.substring(sep + 2);
            asihn_MegastructureSpec sp = asihn_Megastructure.spec(megaId);
            // Only the first record whose anchor matches is acted on. A fresh copy of the records
            // is scanned, so it reflects the state at press time.
            for (String recordId : asihn_MegaConstruction.recordsCopy()) {
                if (!anchorId.equals(asihn_MegaConstruction.anchorIdOf(recordId))) continue;
                String err = asihn_MegaConstruction.chooseMegastructure(recordId, sp);
                if (err != null) asihn_MegaConstruction.notify("无法选定巨构：" + err);
                break;
            }
            ui.recreateIntelUI();
            return;
        }

        // ── 重建施工队（玩家付一笔钱把被毁的施工队补回来） ──
        if (id.startsWith("asihn_mega::rebuild::")) {
            String anchorId = id.substring("asihn_mega::rebuild::".length());
            for (String recordId : asihn_MegaConstruction.recordsCopy()) {
                if (!anchorId.equals(asihn_MegaConstruction.anchorIdOf(recordId))) continue;
                String err = asihn_MegaConstruction.payRebuild(recordId);
                if (err != null) asihn_MegaConstruction.notify("无法重建施工队：" + err);
                break;
            }
            ui.recreateIntelUI();
            return;
        }

        // ── 用已建成的稳定器引导新稳定点 ──
        if (id.startsWith("asihn_mega::stabilize::")) {
            String err = asihn_Megastructure.createStablePointWithStabilizer(sysOfPlayer());
            if (err != null) asihn_MegaConstruction.notify("无法引导稳定点：" + err);
            ui.recreateIntelUI();
            return;
        }

        // ── 星门直建（就地建造，不进施工流程） ──
        if (id.startsWith("asihn_mega_build::")) {
            String rest = id.substring("asihn_mega_build::".length());
            int sep = rest.indexOf("::");
            String specId = sep < 0 ? rest : rest.substring(0, sep);
            String tokenId = sep < 0 ? "" : rest.substring(sep + 2);
            // An empty point part gives a null token. getBlockingReason then judges the spec
            // without a location.
            SectorEntityToken token = tokenId.isEmpty() ? null : Global.getSector().getEntityById(tokenId);

            String blocking = asihn_Megastructure.getBlockingReason(specId, token);
            if (blocking != null) {
                Global.getLogger(asihn_MegaIntel.class).info("巨构建造被拒：" +
                        asihn_Megastructure.displayName(specId) + " —— " + blocking);
                asihn_MegaConstruction.notify("无法建造：" + blocking);
                // A refused build is logged and reported, and the method returns without redrawing
                // because nothing changed.
                return;
            }
            asihn_Megastructure.build(specId, token);
            ui.recreateIntelUI();
            return;
        }

        // 其余：左侧某个在建基底，切换右侧
        boolean isConstruction = false;
        // Only an id that matches a current record switches the right pane. Any other leftover id
        // just redraws with the selection unchanged.
        for (String recordId : asihn_MegaConstruction.recordsCopy()) {
            if (id.equals(asihn_MegaConstruction.anchorIdOf(recordId))) {
                isConstruction = true;
                break;
            }
        }
        if (isConstruction) {
            selectedAnchorId = id;
            buildSelected = false;
        }
        ui.recreateIntelUI();
    }

    @Override
    public Color getBackgroundGlowColor() {
        // The glow uses the base UI colour of the faction the intel reports for its UI colours, or
        // none if there is no such faction.
        FactionAPI f = getFactionForUIColors();
        return f == null ? null : f.getBaseUIColor();
    }

    /**
     * 画一块半透明底板：阵营深色再压暗，取不到时用兜底色；失败只记日志。
     */
    private void paintBackground(CustomPanelAPI panel, float width, float height) {
        // A missing panel, or one smaller than 32 in either dimension, gets no background.
        if (panel == null || width < 32f || height < 32f) return;
        try {
            // Faction dark colour first, then the fallback colour if the faction or its colour is
            // missing. The colour is darkened by BG_DARKEN, and the fallback is used again if
            // darkening returns null.
            Color base = (getFactionForUIColors() != null)
                    ? getFactionForUIColors().getDarkUIColor()
                    : BG_COLOR_FALLBACK;
            if (base == null) base = BG_COLOR_FALLBACK;
            base = asihn_IntelBackground.darkened(base, BG_DARKEN);
            if (base == null) base = BG_COLOR_FALLBACK;

            CustomPanelAPI bg = panel.createCustomPanel(width, height,
                new asihn_IntelBackground(base, BG_ALPHA));
            panel.addComponent(bg).inTL(0f, 0f);
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaIntel.class).warn("背景底板创建失败", t);
        }
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // The map marker follows only the entry view. It resolves the same anchor id that the
        // selected left button carries, and any lookup failure means no marker.
        if (buildSelected || selectedAnchorId == null) return null;
        // 地图指向选中基底的锚点（与条目按钮同 id）
        try {
            return Global.getSector().getEntityById(selectedAnchorId);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
