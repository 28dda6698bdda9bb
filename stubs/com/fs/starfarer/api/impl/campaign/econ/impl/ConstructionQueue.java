// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.ArrayList;
import java.util.List;

/** Industries waiting to be built, first in first out; the market starts the first when nothing builds. */
public class ConstructionQueue {
    private final List<ConstructionQueueItem> items = new ArrayList<>();

    public List<ConstructionQueue.ConstructionQueueItem> getItems() {
        return items;
    }
    public void removeItem(String id) {
        for (ConstructionQueueItem item : items) {
            if (item.id.equals(id)) {
                items.remove(item);
                return;
            }
        }
    }
    public void addToEnd(String id) { // host
        ConstructionQueueItem item = new ConstructionQueueItem();
        item.id = id;
        items.add(item);
    }
    public static class ConstructionQueueItem {
        public String id;
    }
}
