// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.List;

public class ConstructionQueue {
    public List<ConstructionQueue.ConstructionQueueItem> getItems() {
        // TODO-STUB
        return null;
    }
    public void removeItem(String id) {
        // TODO-STUB
    }
    public static class ConstructionQueueItem {
        public String id;
    }
}
