// Stand-in for Starsector's com.fs.starfarer.api.campaign.FleetDataAPI, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.List;

public interface FleetDataAPI {
    List<FleetMemberAPI> getMembersListCopy();
    List<OfficerDataAPI> getOfficersCopy();
    void addFleetMember(FleetMemberAPI member);
}
