/*
 * Construction records for megastructure sites, kept in sector memory as an insertion-ordered map
 * from record id to record. asihn_Megastructure starts a record when it places a site (start with
 * a spec, startBase with only a base label); asihn_MegaIntel reads and acts on records through the
 * static methods. An instance of this class is the campaign script (added by the mod plugin) that
 * advances every record one day at a time: the base phase, then for a record with a spec the
 * remainder payment (retried daily while short), the main phase, and at its end completeSite, after
 * which the record goes. Each record has a construction crew, a player fleet sent to the site; when
 * that fleet is gone or has lost more than half its ships, work pauses until payRebuild sends a
 * new crew.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 巨构施工记录与逐日施工脚本。 */
public class asihn_MegaConstruction implements EveryFrameScript {

    /** 施工记录在 sector memory 中的 key。 */
    private static final String MEM_RECORDS = "$asihn_mega_construction";
    /** 基底工期（天）。 */
    private static final float BASE_STAGE_DAYS = 30f;
    /** 重建施工队的费用。 */
    private static final int REBUILD_CREDITS = 300000;
    /** 施工队：每艘船的变体与船数。 */
    private static final String CREW_VARIANT = "crig_Standard";
    /**
     * Also the size the loss check measures against, through crewSize: with 4 ships, 1 left (1×2 <
     * 4) pauses work, while 2 left (2×2 = 4) does not.
     */
    private static final int CREW_SHIPS = 4;

    /**
     * chooseMegastructure compares a record's baseKind with this label to decide which buildable
     * list applies: the stable-point list on a match, the star list otherwise.
     */
    private static final String STABLE_BASE = "稳定点基底";

    /**
     * Stored in Record.phase. A record started with a spec goes BASE, then PAY, then MAIN. A
     * base-only record goes BASE, then CHOOSE, and chooseMegastructure then moves it straight to
     * MAIN.
     */
    private static final int PHASE_BASE = 0;   // 基底施工
    private static final int PHASE_CHOOSE = 1; // 基底完工，等待选定巨构
    private static final int PHASE_PAY = 2;    // 等待支付余款
    private static final int PHASE_MAIN = 3;   // 主体施工

    /** 一条施工记录。 */
    private static class Record {
        /**
         * Null until a megastructure is chosen. It is resolved through asihn_MegastructureLoader
         * each day; if the id does not resolve, stepRecord returns false every day after the base
         * phase.
         */
        String specId;
        String baseKind;
        StarSystemAPI system;
        SectorEntityToken site;
        MarketAPI host;
        int phase = PHASE_BASE;
        /**
         * Counts down by one per daily step in BASE and MAIN. It is 0 while the record waits in
         * CHOOSE or PAY.
         */
        float days;
        /**
         * Set by sendCrew; crewSize holds the number of ships actually added, which crewLost
         * compares with the current member count.
         */
        CampaignFleetAPI crew;
        int crewSize;
        /**
         * Latched by stepRecord when crew loss is first seen. Only sendCrew clears it, so the
         * record does nothing until payRebuild.
         */
        boolean rebuild;
        /**
         * Makes the shortfall message appear once per record instead of on every daily retry.
         */
        boolean warnedShort;
    }

    /** 本帧之前累计、尚未走完一整天的天数。 */
    private float dayAcc = 0f;

    /**
     * The script never finishes; the mod plugin adds it as a transient script on every load.
     */
    public boolean isDone() { return false; }

    /**
     * Construction days pass only in unpaused game time.
     */
    public boolean runWhilePaused() { return false; }

    /**
     * Converts frame time to in-game days and runs one stepDay per whole day, keeping the
     * fraction: a frame worth 2.3 days runs two steps and carries 0.3.
     */
    public void advance(float amount) {
        try {
            dayAcc += Global.getSector().getClock().convertToDays(amount);
            while (dayAcc >= 1f) {
                dayAcc -= 1f;
                stepDay();
            }
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaConstruction.class).warn("巨构施工脚本异常（不影响游戏）", t);
        }
    }

    /** 所有记录推进一天；完工的记录移除。 */
    private static void stepDay() {
        Map<String, Record> recs = records();
        // Iterates over a copy of the keys because finished records are removed from the map
        // inside the loop. The per-record try keeps one failing record from stopping the rest.
        for (String id : new ArrayList<String>(recs.keySet())) {
            try {
                if (stepRecord(recs.get(id))) recs.remove(id);
            } catch (Throwable t) {
                Global.getLogger(asihn_MegaConstruction.class).warn("巨构施工推进失败：" + id, t);
            }
        }
    }

    /** 推进一条记录一天；完工（记录可移除）时返回 true。 */
    private static boolean stepRecord(Record r) {
        // A null value counts as finished, so stepDay drops it.
        if (r == null) return true;
        // Crew loss is checked before any phase work. Once rebuild is set, even the remainder
        // payment waits.
        if (!r.rebuild && crewLost(r)) {
            r.rebuild = true;
            notify("施工队已被击毁或损失过半，" + label(r) + "（" + systemName(r) + "）施工暂停，需要重建施工队");
        }
        if (r.rebuild) return false;
        // Null for a base-only record before a choice is made, and for an id the loader does not
        // know.
        asihn_MegastructureSpec spec = asihn_MegastructureLoader.get(r.specId);
        if (r.phase == PHASE_BASE) {
            // A base phase of 30 days reaches 0 on the 30th step. Any overshoot is clamped to 0
            // below.
            r.days -= 1f;
            if (r.days > 0f) return false;
            r.days = 0f;
            // A base-only record parks in CHOOSE. On later days spec is null, so the check below
            // keeps it idle until chooseMegastructure.
            if (r.specId == null) {
                r.phase = PHASE_CHOOSE;
                notify(r.baseKind + "已完工（" + systemName(r) + "），可在「巨构建造」中选定要建的巨构");
                return false;
            }
            // Falls through on the same day, so the first payment attempt happens at once.
            r.phase = PHASE_PAY;
        }
        if (spec == null) return false;
        if (r.phase == PHASE_PAY) {
            // payRemainder returns null on success, or a reason otherwise. On failure the record
            // stays in PAY and tries again the next day.
            String err = asihn_Megastructure.payRemainder(spec);
            if (err != null) {
                if (!r.warnedShort) notify(spec.name + "等待支付余款：" + err);
                r.warnedShort = true;
                return false;
            }
            // The main countdown starts with the next daily step.
            startMain(r, spec);
            return false;
        }
        if (r.phase == PHASE_MAIN) {
            // With effectiveDays 60, completion comes on the 60th step after startMain. With 0 it
            // comes on the first step, since days drops to -1.
            r.days -= 1f;
            if (r.days > 0f) return false;
            // A null entity is reported as a failure, but the record is removed either way and the
            // crew is withdrawn.
            SectorEntityToken e = asihn_Megastructure.completeSite(spec, r.system, r.site);
            dismissCrew(r);
            notify(e != null ? spec.name + "已完工（" + systemName(r) + "）"
                    : spec.name + "完工失败（详见日志）");
            return true;
        }
        return false;
    }

    /** 余款已付：进入主体施工。 */
    private static void startMain(Record r, asihn_MegastructureSpec spec) {
        // Also sets specId for records chosen through chooseMegastructure, so from then on label()
        // and specOf show the spec.
        r.specId = spec.id;
        r.phase = PHASE_MAIN;
        // The main-phase length comes from asihn_Megastructure.effectiveDays rather than straight
        // from spec.days.
        r.days = asihn_Megastructure.effectiveDays(spec);
        // 施工点记下巨构种类，完工换实体时据此找回 spec
        if (r.site != null && r.site.getMemoryWithoutUpdate() != null)
            r.site.getMemoryWithoutUpdate().set(asihn_Megastructure.MEM_MEGA_KIND, spec.id);
        // The day count in the message is truncated by the int cast.
        notify(spec.name + "余款已付清，主体开工（" + (int) r.days + " 天，" + systemName(r) + "）");
    }

    /* ---------------- 记录 ---------------- */

    @SuppressWarnings("unchecked")
    private static Map<String, Record> records() {
        // Records live in sector memory, so they persist with the save. The map is created and
        // stored on first access, so callers never get null.
        MemoryAPI mem = Global.getSector().getMemoryWithoutUpdate();
        Object o = mem.get(MEM_RECORDS);
        if (o instanceof Map) return (Map<String, Record>) o;
        Map<String, Record> m = new LinkedHashMap<String, Record>();
        mem.set(MEM_RECORDS, m);
        return m;
    }

    /**
     * A null id returns null without touching sector memory.
     */
    private static Record rec(String id) {
        return id == null ? null : records().get(id);
    }

    /** 在建记录 id，按开工顺序。 */
    public static List<String> recordsCopy() {
        // Returns a copy so callers can start or finish records while iterating. On any error it
        // returns an empty list.
        try {
            return new ArrayList<String>(records().keySet());
        } catch (Throwable t) {
            return new ArrayList<String>();
        }
    }

    /** 施工点实体 id；找不到记录时为空串。 */
    public static String anchorIdOf(String id) {
        // Returns an empty string, not null, when either the record or its site is missing.
        Record r = rec(id);
        return r == null || r.site == null ? "" : r.site.getId();
    }

    /** "恒星基底" 或 "稳定点基底"。 */
    public static String baseKindOf(String id) {
        Record r = rec(id);
        return r == null ? "" : r.baseKind;
    }

    /** 已选定的巨构；尚未选定时 null。 */
    public static asihn_MegastructureSpec specOf(String id) {
        Record r = rec(id);
        return r == null ? null : asihn_MegastructureLoader.get(r.specId);
    }

    /**
     * Also the initial value of asihn_MegastructureSpec.baseDays.
     */
    public static float baseStageDays() { return BASE_STAGE_DAYS; }

    public static String systemNameOf(String id) {
        Record r = rec(id);
        return r == null ? "" : systemName(r);
    }

    public static String phaseName(String id) {
        Record r = rec(id);
        if (r == null) return "";
        String p;
        if (r.phase == PHASE_BASE) p = "基底施工中";
        else if (r.phase == PHASE_CHOOSE) p = "基底已完工，待选定巨构";
        else if (r.phase == PHASE_PAY) p = "等待支付余款";
        else p = "主体施工中";
        // Uses needsRebuild, so a crew lost since the last daily step already shows the paused
        // suffix.
        return needsRebuild(id) ? p + "（施工暂停）" : p;
    }

    public static int daysLeft(String id) {
        Record r = rec(id);
        // Rounds remaining days up and never goes below 0: 12.4 shows as 13.
        return r == null ? 0 : (int) Math.ceil(Math.max(0f, r.days));
    }

    /** 施工队被击毁或损失过半。 */
    public static boolean needsRebuild(String id) {
        Record r = rec(id);
        // Combines the latched flag with a live check, so the UI sees a loss before stepRecord
        // latches it.
        return r != null && (r.rebuild || crewLost(r));
    }

    /** 在战役界面提示一条消息并记入日志。 */
    public static void notify(String message) {
        // Logged first, so the message is kept even when the campaign UI is unavailable and
        // addMessage throws.
        Global.getLogger(asihn_MegaConstruction.class).info(message);
        try {
            Global.getSector().getCampaignUI().addMessage(message, Misc.getHighlightColor());
        } catch (Throwable ignored) {}
    }

    /** 在已完工的基底上选定巨构并付清余款；成功返回 null，否则返回原因。 */
    public static String chooseMegastructure(String id, asihn_MegastructureSpec spec) {
        // The checks run in order: record, spec, not yet chosen, base finished, crew intact,
        // offered on this base kind, shunt rule. Payment comes last, so nothing is charged when an
        // earlier check fails.
        Record r = rec(id);
        if (r == null) return "找不到该基底";
        if (spec == null) return "未知巨构";
        if (r.specId != null) return "该基底已选定巨构";
        if (r.phase != PHASE_CHOOSE) return "基底尚未完工";
        if (needsRebuild(id)) return "施工队需要先重建";
        boolean offered = false;
        // Passes true only for stable-point bases, to get that base kind's list.
        for (asihn_MegastructureSpec s : asihn_Megastructure.buildableOn(STABLE_BASE.equals(r.baseKind))) {
            if (s.id.equals(spec.id)) offered = true;
        }
        if (!offered) return spec.name + "不能建在" + r.baseKind + "上";
        String shunt = asihn_Megastructure.shuntBlockingReason(spec.id, r.system);
        if (shunt != null) return shunt;
        // A successful payment goes straight to MAIN through startMain, skipping PAY.
        String err = asihn_Megastructure.payRemainder(spec);
        if (err != null) return err;
        startMain(r, spec);
        return null;
    }

    /** 支付 REBUILD_CREDITS 重建施工队；成功返回 null，否则返回原因。 */
    public static String payRebuild(String id) {
        Record r = rec(id);
        if (r == null) return "找不到该基底";
        if (!needsRebuild(id)) return "施工队完好，无需重建";
        // The credit check and the deduction use the same source list, so the check covers the
        // whole amount taken.
        List<CargoAPI> sources = asihn_MegaCostSources.all();
        if (asihn_MegaCostSources.credits(sources) < REBUILD_CREDITS)
            return "信用点不足（需要 " + REBUILD_CREDITS + "；背包与殖民地仓库合并计算）";
        asihn_MegaCostSources.deductCredits(sources, REBUILD_CREDITS);
        // The old crew is removed before a new one is sent. sendCrew clears rebuild; if it cannot
        // create the fleet, crew stays null, which crewLost treats as not lost, so work resumes.
        dismissCrew(r);
        sendCrew(r);
        notify("新的施工队已抵达" + label(r) + "（" + systemName(r) + "），施工继续");
        return null;
    }

    /** 带巨构开工：先建基底（spec 的基底工期），之后付余款、建主体。 */
    public static void start(asihn_MegastructureSpec spec, StarSystemAPI system, SectorEntityToken site, MarketAPI host) {
        // Without a site nothing is recorded and no crew is sent.
        if (spec == null || site == null) return;
        Record r = add(asihn_Megastructure.baseKindLabel(spec), system, site, host);
        r.specId = spec.id;
        // Replaces the 30 days that add set with the spec's base length. A non-positive baseDays
        // falls back to BASE_STAGE_DAYS.
        r.days = spec.baseDays > 0f ? spec.baseDays : BASE_STAGE_DAYS;
    }

    /** 只建基底，完工后再选定巨构。 */
    public static void startBase(String label, StarSystemAPI system, SectorEntityToken site, MarketAPI host) {
        if (site == null) return;
        // Leaves specId null, so the base phase ends in CHOOSE.
        add(label, system, site, host);
    }

    private static Record add(String label, StarSystemAPI system, SectorEntityToken site, MarketAPI host) {
        Record r = new Record();
        r.baseKind = label;
        r.system = system;
        r.site = site;
        r.host = host;
        r.days = BASE_STAGE_DAYS;
        // The key is a fixed prefix plus a generated UID. The LinkedHashMap keeps start order,
        // which recordsCopy reports.
        records().put("asihn_mega_rec_" + Misc.genUID(), r);
        // Every new record gets its crew at the moment it starts.
        sendCrew(r);
        Global.getLogger(asihn_MegaConstruction.class).info("巨构施工开始：" + label + "（" + systemName(r) + "）");
        return r;
    }

    /* ---------------- 施工队 ---------------- */

    /** 从宿主殖民地派出施工队，停在施工点旁。 */
    private static void sendCrew(Record r) {
        // Resets the crew fields first, so any failure below leaves the record with no crew and
        // rebuild cleared.
        r.crew = null;
        r.crewSize = 0;
        r.rebuild = false;
        try {
            if (r.site == null || r.site.getContainingLocation() == null) return;
            String name = r.host == null ? "巨构施工队" : r.host.getName() + " 巨构施工队";
            CampaignFleetAPI f = Global.getFactory().createEmptyFleet("player", name, true);
            if (f == null) return;
            int n = 0;
            try {
                // Ships that fail to create are skipped, and n counts only those added. An
                // exception stops adding ships, but the fleet is still placed.
                for (int i = 0; i < CREW_SHIPS; i++) {
                    FleetMemberAPI m = Global.getFactory().createFleetMember(FleetMemberType.SHIP, CREW_VARIANT);
                    if (m == null) continue;
                    f.getFleetData().addFleetMember(m);
                    n++;
                }
            } catch (Throwable t) {
                Global.getLogger(asihn_MegaConstruction.class).warn("施工队舰船变体不可用：" + CREW_VARIANT, t);
            }
            // The fleet is placed even with zero ships. crewSize is then 0, and crewLost never
            // reports a loss (0×2 < 0 is false).
            r.site.getContainingLocation().addEntity(f);
            // Random start angle, 60 units beyond the site's radius, orbit period 20.
            f.setCircularOrbit(r.site, (float) (Math.random() * 360.0), r.site.getRadius() + 60f, 20f);
            r.crew = f;
            r.crewSize = n;
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaConstruction.class).warn("派出施工队失败", t);
        }
    }

    /** 施工队已不在星图上（被击毁），或剩余船数不到一半。 */
    private static boolean crewLost(Record r) {
        try {
            if (r.crew == null) return false;
            // A fleet no longer in any location, for example one that was destroyed, counts as
            // lost.
            if (r.crew.getContainingLocation() == null) return true;
            // Lost when fewer than half the original ships remain: 2 of 4 is still enough, 1 is
            // not.
            return r.crew.getFleetData().getMembersListCopy().size() * 2 < r.crewSize;
        } catch (Throwable t) {
            // Errors count as not lost, so they never pause work.
            return false;
        }
    }

    private static void dismissCrew(Record r) {
        try {
            // Removed only if still in a location; a fleet already gone needs no removal.
            if (r.crew != null && r.crew.getContainingLocation() != null)
                r.crew.getContainingLocation().removeEntity(r.crew);
        } catch (Throwable t) {
            Global.getLogger(asihn_MegaConstruction.class).warn("撤回施工队失败", t);
        }
        // Cleared even if removal failed, so later checks ignore the old fleet.
        r.crew = null;
    }

    private static String label(Record r) {
        asihn_MegastructureSpec s = asihn_MegastructureLoader.get(r.specId);
        // Shows the chosen megastructure's name, or the base label before a choice.
        return s == null ? r.baseKind : s.name;
    }

    private static String systemName(Record r) {
        return r.system == null ? "" : r.system.getName();
    }
}
