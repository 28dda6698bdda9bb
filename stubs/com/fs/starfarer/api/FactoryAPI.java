// Stand-in for Starsector's com.fs.starfarer.api.FactoryAPI, written from the mod's callers only.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

public interface FactoryAPI {
    PersonAPI createPerson();
    CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode);
    FleetMemberAPI createFleetMember(FleetMemberType type, String variantId);
    MarketAPI createMarket(String id, String name, int size);
}
