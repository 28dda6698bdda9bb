// Stand-in for Starsector's com.fs.starfarer.api.campaign.SpecialItemData, written from the mod's callers only.
package com.fs.starfarer.api.campaign;


public class SpecialItemData {
    public SpecialItemData(String id, String data) {
        // TODO-STUB
    }
    public String getId() {
        // TODO-STUB
        return null;
    }
}
