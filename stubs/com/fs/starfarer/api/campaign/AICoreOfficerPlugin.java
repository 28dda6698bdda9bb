// Stand-in for Starsector's com.fs.starfarer.api.campaign.AICoreOfficerPlugin, written from the mod's callers only.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.Random;

public interface AICoreOfficerPlugin {
    PersonAPI createPerson(String aiCoreId, String factionId, Random random);
    void createPersonalitySection(PersonAPI person, TooltipMakerAPI tooltip);
}
