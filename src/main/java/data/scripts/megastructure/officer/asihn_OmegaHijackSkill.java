/*
 * Skill effect classes for asihn_omega_hijack. They change no ship stats and only supply tooltip
 * text for levels 1 and 2. The conversion itself is done by asihn_OmegaHijackPlugin, which only
 * reads the skill level. The INTERVAL and MIN_ENEMY_SHIPS constants here are not read by that
 * plugin, and the description strings spell out 20 and 6 by hand. Changing the timing or threshold
 * therefore needs the plugin constants, these constants and the text all edited together.
 */
package data.scripts.megastructure.officer;

import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

/**
 * Omega 转化技能的两级效果描述。
 *
 * apply/unapply 留空，实际效果由 asihn_OmegaHijackPlugin 在战斗中执行：
 * 1 级：每 20 秒把一艘装有【自动化】船插的敌舰转为我方；敌方剩余少于 6 艘时停止。
 * 2 级（精英）：同时把被转化舰的核心换成 Omega 核心。
 */
public class asihn_OmegaHijackSkill {

    /** 每多少秒转化一艘（plugin 常量同值）*/
    public static final float INTERVAL = 20f;
    /** 敌舰剩余门槛（plugin 判定）*/
    public static final int MIN_ENEMY_SHIPS = 6;


    /** 1 级：基础转化（20 秒一转）*/
    public static class Level1 implements ShipSkillEffect {
        /**
         * apply and unapply are empty, so holding the skill alters no stats.
         */
        @Override
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) { }
        @Override
        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) { }
        @Override
        public String getEffectDescription(float level) {
            // The 20 and 6 here are literal text and do not follow INTERVAL or MIN_ENEMY_SHIPS.
            return "每 20 秒，将敌方装有【自动化】船插的舰船转为我方；敌方剩余少于 6 艘时停止。";
        }
        @Override
        public String getEffectPerLevelDescription() { return null; }

        /** 精英效果说明（2 级共用） */
        public static String eliteText() {
            return "精英：被转化的舰船，其**核心**会被替换为 Omega 核心，由它接管该舰。";
        }

        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() { return LevelBasedEffect.ScopeDescription.PILOTED_SHIP; }
    }

    /** 2 级（精英）：被转化舰的核心换成 Omega 核心 */
    public static class Level2 implements ShipSkillEffect {
        @Override
        public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) { }
        @Override
        public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) { }
        @Override
        public String getEffectDescription(float level) {
            // Level 2 returns Level1.eliteText, so both levels always show the same elite wording.
            return Level1.eliteText();
        }
        @Override
        public String getEffectPerLevelDescription() { return null; }
        @Override
        public LevelBasedEffect.ScopeDescription getScopeDescription() { return LevelBasedEffect.ScopeDescription.PILOTED_SHIP; }
    }
}
