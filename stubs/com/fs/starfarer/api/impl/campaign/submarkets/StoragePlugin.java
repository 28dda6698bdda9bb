// Stand-in for Starsector's com.fs.starfarer.api.impl.campaign.submarkets.StoragePlugin, written from the mod's callers only.
package com.fs.starfarer.api.impl.campaign.submarkets;

import com.fs.starfarer.api.campaign.SubmarketPlugin;

public class StoragePlugin implements SubmarketPlugin {
    private boolean playerPaidToUnlock;

    public void setPlayerPaidToUnlock(boolean paid) {
        playerPaidToUnlock = paid;
    }
    public boolean isPlayerPaidToUnlock() { // host
        return playerPaidToUnlock;
    }
}
