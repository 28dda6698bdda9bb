// Host side: a campaign fleet with its members, officers and cargo.
package standin.campaign;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.ArrayList;
import java.util.List;

public class Fleet extends Entity implements CampaignFleetAPI {
    public final Data data = new Data();
    public final Cargo cargo = new Cargo();

    public Fleet(String id, String name, String factionId) {
        // A fixed radius of 30; in the game a fleet's radius follows its members.
        super(id, name, 30f);
        type = "fleet";
        this.factionId = factionId;
    }

    public static class Data implements FleetDataAPI {
        public final List<FleetMemberAPI> members = new ArrayList<>();
        public final List<OfficerDataAPI> officers = new ArrayList<>();

        public List<FleetMemberAPI> getMembersListCopy() {
            return new ArrayList<>(members);
        }
        public List<OfficerDataAPI> getOfficersCopy() {
            return new ArrayList<>(officers);
        }
        public void addFleetMember(FleetMemberAPI member) {
            members.add(member);
        }
        public void addOfficer(PersonAPI person) { // host
            officers.add(() -> person);
        }
    }

    public FleetDataAPI getFleetData() {
        return data;
    }
    public CargoAPI getCargo() {
        return cargo;
    }
}
