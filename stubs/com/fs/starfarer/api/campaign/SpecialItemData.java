// Stand-in for Starsector's com.fs.starfarer.api.campaign.SpecialItemData, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public class SpecialItemData {
    private final String id, data;

    public SpecialItemData(String id, String data) {
        this.id = id;
        this.data = data;
    }
    public String getId() {
        return id;
    }
    public String getData() { // host
        return data;
    }
}
