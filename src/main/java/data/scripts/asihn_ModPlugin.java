/*
 * The mod's entry point, named in mod_info.json. On a new game it generates the Elysium system. On
 * every load it adds the campaign scripts (terraforming progress, parallel construction, megastructure
 * effects and construction, the Omega core skill watcher) as transient scripts, registers the Omega
 * core campaign plugin, and creates the megastructure and station intel entries if they are missing.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorAPI;

import data.scripts.megastructure.asihn_MegaConstruction;
import data.scripts.megastructure.asihn_MegaEffectsScript;
import data.scripts.megastructure.asihn_MegaIntel;
import data.scripts.megastructure.officer.asihn_OmegaCoreCampaignPlugin;
import data.scripts.megastructure.officer.asihn_OmegaCoreSkillWatcher;
import data.scripts.plugin.ParallelConstruction;
import data.scripts.stations.asihn_SiphonStation;
import data.scripts.terraforming.TerraformProgressScript;
import data.scripts.world.systems.Elysium;

/** 模组入口：新游戏生成 Elysium，读档时挂载战役脚本、核心插件与 Intel。 */
public class asihn_ModPlugin extends BaseModPlugin {

    @Override
    public void onNewGame() {
        new Elysium().generate(Global.getSector());
    }

    @Override
    public void onGameLoad(boolean newGame) {
        SectorAPI sector = Global.getSector();
        sector.addTransientScript(new TerraformProgressScript());
        sector.addTransientScript(new ParallelConstruction());
        sector.addTransientScript(new asihn_MegaEffectsScript());
        sector.addTransientScript(new asihn_OmegaCoreSkillWatcher());
        sector.addTransientScript(new asihn_MegaConstruction());
        sector.registerPlugin(new asihn_OmegaCoreCampaignPlugin());
        asihn_MegaIntel.createIfNeeded();
        asihn_SiphonStation.createIfNeeded();
        Global.getLogger(asihn_ModPlugin.class).info("已挂载战役脚本、Omega 核心插件与 Intel");
    }
}
