// Stand-in for Starsector's com.fs.starfarer.api.Global, written from the mod's callers only.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import org.apache.log4j.Logger;
import standin.Game;
import standin.HostLog;

/** Hands out the running game's parts, kept in standin.Game. */
public class Global {
    static {
        HostLog.install();
    }
    public static SettingsAPI getSettings() {
        return Game.settings;
    }
    public static SectorAPI getSector() {
        return Game.sector;
    }
    public static Logger getLogger(Class<?> c) {
        return Logger.getLogger(c);
    }
    public static FactoryAPI getFactory() {
        return Game.factory;
    }
    public static CombatEngineAPI getCombatEngine() {
        return Game.combatEngine;
    }
    public static SoundPlayerAPI getSoundPlayer() {
        return Game.sound;
    }
}
