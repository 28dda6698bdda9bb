// Stand-in for Starsector's com.fs.starfarer.api.characters.OfficerDataAPI, written from the mod's callers only.
package com.fs.starfarer.api.characters;


public interface OfficerDataAPI {
    PersonAPI getPerson();
}
