/*
 * Builds the campaign officer that stands for an asihn_omega_core, and writes its tooltip
 * personality text. createPerson makes a level 7 reckless captain tagged with CORE_ID, carrying
 * asihn_omega_hijack at level 2. asihn_OmegaHijackPlugin reads that skill level in combat to
 * decide whether to convert ships. Each setup step sits in its own try block, so a step that fails
 * is skipped and the person is still returned.
 */
package data.scripts.megastructure.officer;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Personalities;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.Random;

/**
 * Omega 子核心军官插件。
 *
 * 生成的军官带转化技能 asihn_omega_hijack，
 * 由 asihn_OmegaHijackPlugin 在战斗中执行其效果。
 */
public class asihn_OmegaCoreOfficerPlugin implements AICoreOfficerPlugin {

    /** Omega 子核心的 id */
    public static final String CORE_ID = "asihn_omega_core";
    /** 转化技能 id */
    public static final String SKILL_ID = "asihn_omega_hijack";

    @Override
    public PersonAPI createPerson(String aiCoreId, String factionId, Random random) {
        // 任何 ID 调到这里都按 Omega 处理。
        PersonAPI p = Global.getFactory().createPerson();
        // A null faction id falls back to the player faction.
        p.setFaction(factionId == null ? Factions.PLAYER : factionId);
        // The core id is always CORE_ID, whatever aiCoreId was passed in;
        // asihn_OmegaCoreSkillWatcher finds these officers by this exact value.
        p.setAICoreId(CORE_ID);

        // ===== 军官属性 =====
        // level 7，人格 reckless，rank=船长（无 post），$autoPointsMult 设为 0。
        try {
            // Stat refresh is held off while the level, personality and rank are set, then
            // switched back on at the end of this block.
            p.getStats().setSkipRefresh(true);
            p.getStats().setLevel(7);
            p.setPersonality(Personalities.RECKLESS);
            p.setRankId(Ranks.SPACE_CAPTAIN);
            p.setPostId(null);
            p.getMemoryWithoutUpdate().set("$autoPointsMult", 0f);
            p.getStats().setSkipRefresh(false);
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaCoreOfficerPlugin.class)
                    .warn("初始化核心军官属性失败（不影响使用）", t);
        }

        // ===== 身份：统一成"Omega 猫娘（随行）" =====
        try { p.setName(new FullName("Omega 猫娘（随行）", "", FullName.Gender.ANY)); } catch (Throwable t) {}

        // ===== 立绘：有本 mod 的 asihn_omega_core 立绘时换上 =====
        try {
            String portrait = Global.getSettings().getSpriteName("characters", "asihn_omega_core");
            // The portrait changes only when settings return a non-empty sprite name; otherwise
            // the factory portrait stays.
            if (portrait != null && !portrait.isEmpty()) p.setPortraitSprite(portrait);
        } catch (Throwable t) {}

        // ===== 技能标记：让 asihn_OmegaHijackPlugin 能识别 Omega 官 =====
        try { p.getStats().setSkillLevel(SKILL_ID, 2f); } catch (Throwable t) {}

        // 诊断日志
        try {
            Global.getLogger(asihn_OmegaCoreOfficerPlugin.class)
                    .info("已生成 Omega 子核心军官：" + p.getNameString()
                            + "（技能 " + SKILL_ID + "=" + p.getStats().getSkillLevel(SKILL_ID) + "）");
        } catch (Throwable t) {}
        return p;
    }

    @Override
    public void createPersonalitySection(PersonAPI person, TooltipMakerAPI tooltip) {
        // 优先沿用原版 omega_core 的说明，拿不到再写本核心的技能说明
        try {
            AICoreOfficerPlugin vanilla = Misc.getAICoreOfficerPlugin(Commodities.OMEGA_CORE);
            // The != this check keeps the call from coming back into this same method if the
            // lookup returns this plugin.
            if (vanilla != null && vanilla != this) {
                vanilla.createPersonalitySection(person, tooltip);
                return;
            }
        } catch (Throwable t) {
            // fall through
        }
        // Fallback text. Its 20 seconds and 6 ships are written out by hand and match INTERVAL and
        // MIN_ENEMY_SHIPS in asihn_OmegaHijackPlugin.
        tooltip.addPara("这台核心只带一项特殊技能：战斗中每 20 秒，把敌方装有【自动化】船插的舰船转为我方；敌方剩余少于 6 艘时停止。",
                10f);
    }
}
