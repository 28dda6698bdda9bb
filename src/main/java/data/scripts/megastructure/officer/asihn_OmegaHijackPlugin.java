/*
 * Combat plugin that performs the Omega conversion. Each frame it finds the highest
 * asihn_omega_hijack level among the player side's commanders and captains, deployed or in
 * reserve. While that level is above 0, a timer counts down INTERVAL seconds. When it expires,
 * convertOne takes the first live, non-fighter, non-player automated ship, gives it the
 * asihn_ghost_shroud perma-mod, hands it to the player and respawns it in place. At level 2 the
 * ship also gets an Omega-core captain. A line is then sent to the Chatter mod through reflection
 * only, so no compile-time link to that mod exists.
 */
package data.scripts.megastructure.officer;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.util.Misc;

import data.scripts.megastructure.dialog.asihn_OmegaLines;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

/**
 * Omega 的"转化"：战斗中每 INTERVAL 秒，若场上存活敌舰（不含战机、不含残骸）
 * ≥ MIN_ENEMY_SHIPS 艘，就把找到的第一艘装有【自动化 (automated)】船插的敌舰
 * 的所有者改成我方（玩家 owner），并在原位重生为我方舰船。
 *
 * 转化的舰船会被永久加上 asihn_ghost_shroud 船插。
 */
public class asihn_OmegaHijackPlugin extends BaseEveryFrameCombatPlugin {

    /** Omega 转化技能的 id */
    public static final String SKILL_ID = "asihn_omega_hijack";

    /** 转化的舰船加上的 hullmod id */
    public static final String HULLMOD_ID = "asihn_ghost_shroud";

    /**
     * The countdown only moves on frames where an ally holds the skill, so this means 20 seconds
     * of combat with the skill present.
     */
    private static final float INTERVAL = 20.0f;               // 每 20 秒
    /**
     * Checked before each conversion. With exactly 6 non-player ships alive, one is taken, leaving
     * 5, and the next tick stops.
     */
    private static final int   MIN_ENEMY_SHIPS = 6;            // 场上存活敌舰 ≥ 此 才转化

    /** 玩家所有者索引（FleetSide.PLAYER 的序号） */
    private static final int PLAYER_OWNER = FleetSide.PLAYER.ordinal();

    private CombatEngineAPI engine;
    private float timer;

    @Override
    public void init(CombatEngineAPI engine) {
        // Starting the timer at INTERVAL means the first conversion comes no earlier than 20
        // seconds into the fight.
        this.engine = engine;
        this.timer = INTERVAL;
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        try {
            if (engine == null || engine.isCombatOver()) return;
            // 玩家这边有人带着 Omega 转化技能才生效
            int level = allySkillLevel();
            if (level <= 0) return;

            timer -= amount;
            if (timer > 0f) return;
            timer = INTERVAL;

            // Level 1 only converts; level 2 or higher also replaces the captain.
            convertOne(level >= 2);                            // 1 级只转化，2 级额外换核心
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaHijackPlugin.class).warn("Omega 转化技能出错（已忽略）", t);
        }
    }

    /** 我方在战局中的最高技能等级：指挥官、部署舰船与预备舰船的船长取最大值 */
    private int allySkillLevel() {
        // best starts at 0, and each group of people is read under its own guard, so a failure in
        // one group keeps the maximum found so far. A result of 0 means nobody carries the skill.
        int best = 0;
        try {
            if (engine == null) return 0;
            CombatFleetManagerAPI mgr = engine.getFleetManager(PLAYER_OWNER);
            if (mgr == null) return 0;
            // 舰队指挥官
            PersonAPI cmd = mgr.getFleetCommander();
            best = Math.max(best, skillLevel(cmd));
            // 所有舰队指挥官
            try {
                // The first commander may be counted again here; only the maximum is kept, so that
                // changes nothing.
                for (PersonAPI c : mgr.getAllFleetCommanders()) best = Math.max(best, skillLevel(c));
            } catch (Throwable ignore) {}
            // 已部署舰船的船长
            try {
                for (FleetMemberAPI m : mgr.getDeployedCopy()) {
                    if (m == null) continue;
                    best = Math.max(best, skillLevel(m.getCaptain()));
                }
                // 预备舰船的船长也算
                for (FleetMemberAPI m : mgr.getReservesCopy()) {
                    if (m == null) continue;
                    best = Math.max(best, skillLevel(m.getCaptain()));
                }
            } catch (Throwable ignore) {}
        } catch (Throwable ignore) {}
        return best;
    }

    /** 某人的 asihn_omega_hijack 等级（0 表示没带） */
    private static int skillLevel(PersonAPI person) {
        try {
            if (person == null || person.getStats() == null) return 0;
            // The float level is truncated: 2.0 gives 2, 1.5 gives 1, and 0.5 gives 0, which turns
            // the ability off.
            return (int) person.getStats().getSkillLevel(SKILL_ID);
        } catch (Throwable t) { return 0; }
    }

    /** 数"敌方"存活舰（不含战机、不含残骸、不含我方） */
    private int enemyShipCount() {
        int n = 0;
        try {
            // Every ship whose owner is not the player is counted, hulks and fighters aside. A
            // failure returns the count reached so far.
            for (ShipAPI s : engine.getShips()) {
                if (s == null || s.isHulk() || s.isFighter()) continue;
                if (s.getOwner() == PLAYER_OWNER) continue;   // 我方的不算
                n++;
            }
        } catch (Throwable ignore) {}
        return n;
    }

    /**
     * 把第一艘装有【自动化 (automated)】船插的敌舰转化成我方。
     * 跳过 null、残骸、战机、我方舰船和没有自动化船插的舰。
     * elite=true 时：把转化舰的船长换成 Omega 军官。
     */
    private void convertOne(boolean elite) {
        // 门槛：敌方存活舰 < 6 就停
        int enemyCount = enemyShipCount();
        // enemyCount is taken before conversion, so the log later reports a count that still
        // includes the ship just taken.
        if (enemyCount < MIN_ENEMY_SHIPS) return;

        ShipAPI pick = null;
        // The first match in engine.getShips() order wins. A ship whose checks throw is skipped
        // and the scan goes on.
        for (ShipAPI s : engine.getShips()) {
            try {
                if (s == null || s.isHulk() || s.isFighter()) continue;
                if (s.getOwner() == PLAYER_OWNER) continue;   // 已经是我方的不收
                FleetMemberAPI fm = s.getFleetMember();
                // 只收有【自动化 (automated)】船插的舰
                if (fm == null || !Misc.isAutomated(fm)) continue;

                pick = s;
                break;
            } catch (Throwable ignore) {}
        }
        // With no automated enemy present, this tick ends with no change. The timer was already
        // reset, so the next try is another INTERVAL away.
        if (pick == null) return;

        try {
            FleetMemberAPI fm = pick.getFleetMember();
            try {
                // The perma-mod is added only when absent, so the variant never lists it twice.
                if (fm.getVariant() != null && !fm.getVariant().hasHullMod(HULLMOD_ID)) fm.getVariant().addPermaMod(HULLMOD_ID);
            } catch (Throwable ignore) {}

            // —— 归队：setOwner 改阵营，然后以我方重生同一 fleetMember ——
            fm.setOwner(PLAYER_OWNER);
            pick.setAlly(true);
            try {
                CombatFleetManagerAPI mgr = engine.getFleetManager(PLAYER_OWNER);
                if (mgr != null) {
                    ShipAPI old = pick;
                    // Location and facing are read before removeEntity, so the respawned ship
                    // appears where the old one was, with the same heading.
                    Vector2f loc = old.getLocation();
                    float facing = old.getFacing();
                    engine.removeEntity(old);
                    ShipAPI spawned = mgr.spawnFleetMember(fm, loc, facing, 0f);
                    if (spawned != null) {
                        // The respawned ship takes the captain already on the fleet member.
                        spawned.setCaptain(fm.getCaptain());
                        pick = spawned;
                    }
                }
            } catch (Throwable re) {
                Global.getLogger(asihn_OmegaHijackPlugin.class)
                        .warn("转化时重生舰船失败（已按 setOwner 处理，不影响其它）", re);
            }
            // 2 级：把船长换成 Omega 军官
            if (elite) {
                PersonAPI o = makeOmegaOfficer();
                // The captain is set on both the combat ship and its fleet member, so both name
                // the same person.
                pick.setCaptain(o);
                fm.setCaptain(o);
            }

            Global.getLogger(asihn_OmegaHijackPlugin.class)
                    .info("Omega 已转化一艘自动化舰船：" + fm.getShipName()
                            + "（敌方剩余 " + enemyCount + " 艘"
                            + (elite ? "；精英：核心已换成 Omega ✓" : "") + "）");
            // 转化后通过 Chatter 让 Omega 说句台词
            speak(pickHijackLine(), fm);
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaHijackPlugin.class).warn("转化舰船失败（已忽略）", t);
        }
    }

    /** 从池里随机取一句（集中管理见 asihn_OmegaLines） */
    private static String pickHijackLine() {
        String[] pool = asihn_OmegaLines.HIJACK_LINES;
        // A null or empty pool falls back to a fixed line, so speak always gets text.
        if (pool == null || pool.length == 0) return "这艘归本喵了喵。";
        return pool[new Random().nextInt(pool.length)];
    }

    /**
     * 通过 Chatter mod 的 ChatterCombatPlugin 让转化舰说一句台词。
     * 全部走反射调用 ChatterCombatPlugin.printMessage(message, false)，本插件不编译依赖 Chatter。
     */
    private void speak(String line, FleetMemberAPI fm) {
        try {
            if (line == null || fm == null) return;
            // 1) ChatterLine(String text)
            Class<?> lineCls = Class.forName("org.histidine.chatter.ChatterLine");
            // Class.forName throws when Chatter is not loaded; the outer catch turns that into a
            // logged warning.
            Object chatterLine = lineCls.getConstructor(String.class).newInstance(line);
            // 2) ChatterMessage：手动找 public 构造中 (FleetMemberAPI, ChatterLine, ...) 签名的那个
            Class<?> msgCls = Class.forName("org.histidine.chatter.ChatterMessage");
            Object msg = null;
            // Uses the first public constructor whose first parameter accepts the fleet member and
            // whose second is exactly ChatterLine. Any further parameters receive null.
            for (Constructor<?> c : msgCls.getConstructors()) {
                Class<?>[] ps = c.getParameterTypes();
                if (ps.length < 2) continue;
                if (!ps[0].isInstance(fm)) continue;   // 第 1 个形参必须接 FleetMemberAPI
                if (!ps[1].equals(lineCls)) continue;  // 第 2 个形参必须是 ChatterLine
                Object[] args = new Object[ps.length];
                args[0] = fm;
                args[1] = chatterLine;
                for (int i = 2; i < ps.length; i++) args[i] = null;  // 其余参数给 null
                msg = c.newInstance(args);
                break;
            }
            if (msg == null) return;   // 构造器对不上 → 放弃（不 crash）
            // Both field writes are optional; a missing field keeps whatever the constructor set.
            try { msgCls.getField("characterId").set(msg, "asihn_omega_ally"); } catch (Throwable ignore) {}
            try { msgCls.getField("color").set(msg, Color.WHITE); } catch (Throwable ignore) {}
            // 3) 取 ChatterCombatPlugin 实例，调 printMessage(msg, false)
            Class<?> chatterPluginCls = Class.forName("org.histidine.chatter.combat.ChatterCombatPlugin");
            Object chatterPlugin = null;
            // The Chatter plugin is looked up under "chatter_plugin" first. If that fails, custom
            // data is scanned for any value whose class name contains ChatterCombatPlugin.
            try { chatterPlugin = engine.getCustomData().get("chatter_plugin"); } catch (Throwable ignore) {}
            if (chatterPlugin == null) {
                try {
                    for (Object v : engine.getCustomData().values()) {
                        if (v != null && v.getClass().getName().contains("ChatterCombatPlugin")) { chatterPlugin = v; break; }
                    }
                } catch (Throwable ignore) {}
            }
            if (chatterPlugin == null) { warnOnce("没找到「战斗骚话」的战斗插件（可能没装该 mod）⇒ 本次不说话"); return; }
            // printMessage is found by its exact (message, boolean) signature; its return value is
            // only logged.
            Object ok = chatterPluginCls.getMethod("printMessage", msgCls, boolean.class).invoke(chatterPlugin, msg, false);
            warnOnce("已请求骚话打印，返回 " + ok + "（false 表示它这轮没采纳 ✓）");
        } catch (Throwable t) {
            // 没装 Chatter 或反射签名对不上：只记日志（不 crash）
            Global.getLogger(asihn_OmegaHijackPlugin.class).warn("让 Omega 说话失败：" + t, t);
        }
    }
    /**
     * warned is static, so across every battle in the running game only the first of the two
     * warnOnce messages is ever logged.
     */
    private static boolean warned = false;
    private static void warnOnce(String s) {
        if (warned) return; warned = true;
        try { Global.getLogger(asihn_OmegaHijackPlugin.class).info(s); } catch (Throwable ignore) {}
    }

    /**
     * 生成精英转化舰的 Omega 船长。
     * 优先用原版 omega_core 军官插件的 createPerson，拿不到就手造一个 omega_core 军官。
     */
    private PersonAPI makeOmegaOfficer() {
        PersonAPI p = null;
        try {
            // Asks the officer plugin registered for the standard omega core, using the player
            // faction and a fresh Random.
            AICoreOfficerPlugin plugin = Misc.getAICoreOfficerPlugin(Commodities.OMEGA_CORE);
            if (plugin != null) p = plugin.createPerson(Commodities.OMEGA_CORE, Factions.PLAYER, new Random());
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaHijackPlugin.class).warn("取原版 Omega 军官工厂失败，退回手造", t);
        }
        // The hand-built fallback sets only faction, core id and name; everything else stays as
        // the factory created it.
        if (p == null) {
            p = Global.getFactory().createPerson();
            p.setFaction(Factions.PLAYER);
            p.setAICoreId(Commodities.OMEGA_CORE);
            p.setName(new FullName("Omega", "核心", FullName.Gender.ANY));
        }
        return p;
    }
}
