/*
 * Once per second of unpaused campaign time, walks the player fleet and updates any officer whose
 * AI core id is "asihn_omega_core". It swaps in this mod's portrait when that differs, and adds
 * asihn_omega_hijack at level 2 when the officer lacks it. Captains of fleet members and the
 * separate officer list are both scanned, so an officer in either place is covered. Visiting the
 * same person twice changes nothing, because both updates check first. The script never finishes.
 */
package data.scripts.megastructure.officer;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

/**
 * 每秒扫描玩家舰队，给 "Omega 子核心军官" 补上技能 asihn_omega_hijack = 2，
 * 并把立绘换成本 mod 的立绘。
 */
public class asihn_OmegaCoreSkillWatcher implements EveryFrameScript {

    public static final String CORE_ID  = "asihn_omega_core";
    public static final String SKILL_ID = "asihn_omega_hijack";
    private static final int   SKILL_LEVEL = 2;   // 最高档（精英）
    private static final float INTERVAL = 1.0f;

    private float timer;

    @Override
    public boolean isDone() { return false; }   // 永不结束

    @Override
    public boolean runWhilePaused() { return false; }

    @Override
    public void advance(float amount) {
        // timer starts at 0, so the first advance call scans at once. After that, a scan runs once
        // at least INTERVAL seconds have built up, e.g. after 60 frames of 1/60 s.
        timer -= amount;
        if (timer > 0f) return;
        timer = INTERVAL;

        try {
            CampaignFleetAPI fleet = Global.getSector() == null ? null : Global.getSector().getPlayerFleet();
            if (fleet == null) return;

            FleetDataAPI data = fleet.getFleetData();
            if (data == null) return;

            // 扫所有船长 + 所有独立军官
            for (FleetMemberAPI m : data.getMembersListCopy()) {
                if (m == null) continue;
                grantIfOmegaCore(m.getCaptain());
            }
            for (OfficerDataAPI od : data.getOfficersCopy()) {
                if (od == null) continue;
                grantIfOmegaCore(od.getPerson());
            }
        } catch (Throwable t) {
            Global.getLogger(asihn_OmegaCoreSkillWatcher.class)
                    .warn("检查 Omega 核心军官失败（已忽略）", t);
        }
    }

    private static void grantIfOmegaCore(PersonAPI p) {
        try {
            // A null person, or one without stats, is skipped.
            if (p == null || p.getStats() == null) return;
            if (!CORE_ID.equals(p.getAICoreId())) return;
            // 已经是 Omega 官：顺手把立绘换成本 mod 的立绘（已是则跳过）
            try {
                String portrait = Global.getSettings().getSpriteName("characters", "asihn_omega_core");
                // Comparing with the current sprite keeps the set and its log line from repeating
                // on every scan.
                if (portrait != null && !portrait.isEmpty() && !portrait.equals(p.getPortraitSprite())) {
                    p.setPortraitSprite(portrait);
                    Global.getLogger(asihn_OmegaCoreSkillWatcher.class)
                            .info("Omega 子核心军官头像已换成本 mod 的：" + portrait);
                }
            } catch (Throwable ignore) {}
            // Any level above 0 counts as present, so an existing level 1 is left as it is, not
            // raised to SKILL_LEVEL.
            if (p.getStats().getSkillLevel(SKILL_ID) > 0f) return;   // 已经带着
            p.getStats().setSkillLevel(SKILL_ID, SKILL_LEVEL);
            Global.getLogger(asihn_OmegaCoreSkillWatcher.class)
                    .info("Omega 子核心军官已自带技能：" + SKILL_ID + " = " + SKILL_LEVEL
                            + "（军官 " + p.getNameString() + "）");
        } catch (Throwable ignore) {}
    }
}
