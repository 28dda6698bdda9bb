// Stand-in for Starsector's com.fs.starfarer.api.campaign.SpecialItemData, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public class SpecialItemData {
    private final String id;

    public SpecialItemData(String id, String data) {
        this.id = id;
    }
    public String getId() {
        return id;
    }
}
