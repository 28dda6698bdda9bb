// Stand-in for Starsector's com.fs.starfarer.api.PluginPick, written from the mod's callers only.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignPlugin;

public class PluginPick<T> {
    public final T plugin; // host
    public final CampaignPlugin.PickPriority priority; // host

    public PluginPick(T plugin, CampaignPlugin.PickPriority priority) {
        this.plugin = plugin;
        this.priority = priority;
    }
}
