// Host side: the factory for persons, fleets, fleet members and markets.
package standin.campaign;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;
import standin.combat.Member;
import standin.econ.Market;

public class Factory implements FactoryAPI {
    public PersonAPI createPerson() {
        return new Person();
    }
    public CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode) {
        return new Fleet(Misc.genUID(), name, factionId);
    }
    /**
     * The type is ignored; the game builds a fighter wing rather than a ship from it.
     */
    public FleetMemberAPI createFleetMember(FleetMemberType type, String variantId) {
        return new Member(variantId);
    }
    public MarketAPI createMarket(String id, String name, int size) {
        return new Market(id, name, size);
    }
}
