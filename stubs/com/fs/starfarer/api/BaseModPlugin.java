// Stand-in for Starsector's com.fs.starfarer.api.BaseModPlugin: the lifecycle the host calls on the mod plugin.
package com.fs.starfarer.api;

public class BaseModPlugin {
    public void onApplicationLoad() throws Exception {
    }
    public void onNewGame() {
    }
    public void onNewGameAfterEconomyLoad() {
    }
    public void onGameLoad(boolean newGame) {
    }
}
