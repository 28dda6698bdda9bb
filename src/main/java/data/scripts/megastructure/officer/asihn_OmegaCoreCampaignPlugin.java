/*
 * Supplies the campaign engine with an AI-core officer plugin for the commodity id
 * "asihn_omega_core" and for nothing else. pickAICoreOfficerPlugin hands back a fresh
 * asihn_OmegaCoreOfficerPlugin at MOD_SPECIFIC priority. Every other id, and every admin plugin
 * request, gets null, so other plugins answer them. Being transient, the plugin is not stored in
 * saves.
 */
package data.scripts.megastructure.officer;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.AICoreOfficerPlugin;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignPlugin;

/**
 * 为 "asihn_omega_core" 提供核心军官插件（asihn_OmegaCoreOfficerPlugin）。
 */
public class asihn_OmegaCoreCampaignPlugin extends BaseCampaignPlugin {

    public static final String PLUGIN_ID = "asihn_omega_core_plugin";

    @Override
    public String getId() {
        return PLUGIN_ID;
    }

    @Override
    public boolean isTransient() {
        // 临时插件：不随存档保存。
        return true;
    }

    /** 判定是否是 Omega 子核心 id */
    private static boolean isOmegaCoreId(String id) {
        return "asihn_omega_core".equals(id);
    }

    @Override
    public PluginPick<AICoreOfficerPlugin> pickAICoreOfficerPlugin(String commodityId) {
        // Any other id, including null, returns null and leaves the choice to other registered
        // plugins.
        if (!isOmegaCoreId(commodityId)) return null;
        try {
            Global.getLogger(asihn_OmegaCoreCampaignPlugin.class)
                    .info("引擎询问核心军官插件，已提供：" + commodityId);
        } catch (Throwable ignore) {}
        // A new officer plugin is built for each request; that class keeps no per-instance state.
        return new PluginPick<AICoreOfficerPlugin>(
                new asihn_OmegaCoreOfficerPlugin(),
                CampaignPlugin.PickPriority.MOD_SPECIFIC);
    }

    @Override
    public PluginPick<AICoreAdminPlugin> pickAICoreAdminPlugin(String commodityId) {
        // 不提供行政官插件
        return null;
    }
}
