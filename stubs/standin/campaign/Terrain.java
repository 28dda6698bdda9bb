// Host side: a terrain entity (ring, asteroid belt, corona, nebula, hyperspace) and its plugin.
package standin.campaign;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;

public class Terrain extends Entity implements CampaignTerrainAPI {
    public final CampaignTerrainPlugin terrain;

    public Terrain(String id, String name, String type, CampaignTerrainPlugin terrain) {
        super(id, name, 0f);
        this.type = type;
        this.terrain = terrain;
        if (terrain instanceof BaseRingTerrain) ((BaseRingTerrain) terrain).entity = this;
    }
    public CampaignTerrainPlugin getPlugin() {
        return terrain;
    }
}
