// Stand-in for the game's market condition: id, name, surveyed mark and its plugin (host side).
package standin.econ;

import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin;

public class Condition implements MarketConditionAPI {
    private final String id, name;
    private final BaseMarketConditionPlugin plugin;
    private boolean surveyed, applied;

    Condition(String id, String name, BaseMarketConditionPlugin plugin) {
        this.id = id;
        this.name = name;
        this.plugin = plugin;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public boolean isSurveyed() {
        return surveyed;
    }
    public void setSurveyed(boolean surveyed) {
        this.surveyed = surveyed;
    }
    public BaseMarketConditionPlugin getPlugin() {
        return plugin;
    }
    public boolean isApplied() {
        return applied;
    }
    void apply() {
        if (applied) return;
        applied = true;
        plugin.apply(id);
    }
    void unapply() {
        if (!applied) return;
        applied = false;
        plugin.unapply(id);
    }
}
