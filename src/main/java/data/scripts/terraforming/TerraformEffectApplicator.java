/*
 * Applies a finished project's effects from its definition: sets its effectAddMemory flags, clears
 * its effectRemoveMemory flags (stored as false), adds its effectAddConditions marked surveyed,
 * removes its effectRemoveConditions, then hands the planet look to TerraformVisualApplicator. An
 * id with no definition changes nothing.
 */
package data.scripts.terraforming;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import data.scripts.asihn_ConditionUtil;

/** 项目完成时应用其效果（memory 标记、星球条件、外观）。 */
public class TerraformEffectApplicator {

    public static void apply(MarketAPI market, String projectId) {
        TerraformProjectDef def = TerraformProjectLoader.get(projectId);
        if (market == null || def == null) return;

        MemoryAPI mem = market.getMemoryWithoutUpdate();
        for (String key : def.effectAddMemory) mem.set(key, true);
        for (String key : def.effectRemoveMemory) mem.set(key, false);

        for (String cond : def.effectAddConditions) {
            if (!market.hasCondition(cond)) market.addCondition(cond);
            asihn_ConditionUtil.markSurveyed(market, cond);
        }
        for (String cond : def.effectRemoveConditions) {
            if (market.hasCondition(cond)) market.removeCondition(cond);
        }

        TerraformVisualApplicator.apply(market, projectId);
        Global.getLogger(TerraformEffectApplicator.class).info(
                "改造效果已应用：" + def.name + "（" + market.getName() + "）");
    }
}
