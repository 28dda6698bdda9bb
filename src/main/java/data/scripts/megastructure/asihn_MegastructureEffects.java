/*
 * Static helpers that turn a spec's declared effects into game state when a megastructure is
 * completed. applyOnBuild walks spec.effects and adds industries or flat stat modifiers to the
 * market. applyEntityEffects walks the same list and makes the anchor entity act as a vanilla
 * coronal hypershunt. Calling either again leaves the result unchanged. TYPE_MONTHLY_CORE_ROLL is
 * not applied here; asihn_MegaEffectsScript reads it to run the periodic rolls. Each effect runs
 * in its own try, so one failing entry does not stop the ones after it.
 */
package data.scripts.megastructure;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.misc.HypershuntIntel;

/**
 * 巨构效果动作。完工时由 {@link #applyOnBuild} 把巨构声明的效果落地到市场，
 * 由 {@link #applyEntityEffects} 落地到锚实体。对「已存在」幂等。
 */
public class asihn_MegastructureEffects {

    /** 效果 type 取值。 */
    public static final String TYPE_ADD_INDUSTRY = "addIndustry";
    public static final String TYPE_STAT_FLAT = "statFlat";
    /** 系统链路效果。 */
    public static final String TYPE_SYSTEM_LINK = "systemLink";
    /** 月度掷骰出 AI 核心。 */
    public static final String TYPE_MONTHLY_CORE_ROLL = "monthlyCoreRoll";
    /** 把锚实体注册成原版「星冕分流器」实体。 */
    public static final String TYPE_HYPERSHUNT_TAP = "hypershuntTap";

    /** 原版分流器的可用标记。 */
    private static final String MEM_USABLE = "$usable";
    /** 原版分流器的守军已击败标记。 */
    private static final String MEM_DEFENDERS_DEFEATED = "$defenderFleetDefeated";

    /**
     * Only static members; no instances are made.
     */
    private asihn_MegastructureEffects() {
    }

    /**
     * 完工时把本巨构声明的效果落地到其市场。
     * <p>幂等：addIndustry 已有则跳过；statFlat 用固定 modId 覆盖式写入。
     * <p>每条效果单独 try 隔离，一条失败不影响其余效果。
     */
    public static void applyOnBuild(asihn_MegastructureSpec spec, MarketAPI market) {
        if (spec == null || market == null) {
            return;
        }
        // One source id per spec, so modifyFlat replaces rather than stacks: applying value 2
        // twice still gives +2, while two different specs add separately.
        final String modId = "asihn_mega_" + spec.id;
        for (asihn_MegastructureSpec.Effect e : spec.effects) {
            if (e == null) {
                continue;
            }
            try {
                // An addIndustry entry with a null or empty industry id is skipped without a log
                // entry.
                if (TYPE_ADD_INDUSTRY.equals(e.type) && e.industry != null && !e.industry.isEmpty()) {
                    if (!market.hasIndustry(e.industry)) {
                        market.addIndustry(e.industry);
                    }
                } else if (TYPE_STAT_FLAT.equals(e.type) && e.stat != null && !e.stat.isEmpty()) {
                    // stat 名经 statId 映射后写入
                    market.getStats().getDynamic().getMod(statId(e.stat)).modifyFlat(modId, e.value, spec.name);
                }
            } catch (Throwable t) {
                // 单条效果失败只记日志，继续处理其余效果
                Global.getLogger(asihn_MegastructureEffects.class)
                        .warn("应用巨构效果失败：" + spec.id + " / " + e.type, t);
            }
        }
    }

    /**
     * 巨构锚实体上的效果：当前处理 {@link #TYPE_HYPERSHUNT_TAP}。每条单独隔离失败。
     */
    public static void applyEntityEffects(asihn_MegastructureSpec spec, SectorEntityToken anchor) {
        if (spec == null || anchor == null) {
            return;
        }
        for (asihn_MegastructureSpec.Effect e : spec.effects) {
            if (e == null) {
                continue;
            }
            try {
                if (TYPE_HYPERSHUNT_TAP.equals(e.type)) {
                    ensureHypershuntTap(anchor);
                }
            } catch (Throwable t) {
                Global.getLogger(asihn_MegastructureEffects.class)
                        .warn("注册原版星冕分流器失败：" + spec.id, t);
            }
        }
    }

    /**
     * 把锚实体当作原版星冕分流器：写可用与守军已击败标记，并在缺少时挂上 HypershuntIntel。幂等。
     */
    public static void ensureHypershuntTap(SectorEntityToken anchor) {
        if (anchor == null) {
            return;
        }
        if (anchor.getMemoryWithoutUpdate() != null) {
            // Both flags are set on every call, so a re-run restores them if they were cleared.
            anchor.getMemoryWithoutUpdate().set(MEM_USABLE, true);
            anchor.getMemoryWithoutUpdate().set(MEM_DEFENDERS_DEFEATED, true);
        }
        // 用原版 getHypershuntIntel 查重，已挂则跳过
        if (HypershuntIntel.getHypershuntIntel(anchor) == null) {
            Global.getSector().getIntelManager().addIntel(new HypershuntIntel(anchor, null), true);
        }
    }

    /** stat 名 → 引擎 stat id；未识别的原样返回。 */
    public static String statId(String s) {
        // Each listed name maps to the same string and unknown names pass through, so every result
        // equals its input.
        if ("custom_production_mod".equals(s)) {
            return "custom_production_mod";
        }
        if ("production_quality_mod".equals(s)) {
            return "production_quality_mod";
        }
        if ("fleet_quality_mod".equals(s)) {
            return "fleet_quality_mod";
        }
        if ("max_industries".equals(s)) {
            return "max_industries";
        }
        return s;
    }
}
