// Stand-in for the game's submarket: its id, plugin and cargo (host side).
package standin.econ;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin;
import standin.campaign.Cargo;

public class Submarket implements SubmarketAPI {
    private final CargoAPI cargo = new Cargo();
    private final SubmarketPlugin plugin;

    /**
     * Ids other than storage get an empty plugin, not their spec's class.
     */
    Submarket(String id) {
        this.plugin = "storage".equals(id) ? new StoragePlugin() : new SubmarketPlugin() {};
    }
    public CargoAPI getCargo() {
        return cargo;
    }
    public SubmarketPlugin getPlugin() {
        return plugin;
    }
}
