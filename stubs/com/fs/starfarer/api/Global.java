// Stand-in for Starsector's com.fs.starfarer.api.Global, written from the mod's callers only.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import org.apache.log4j.Logger;

public class Global {
    public static SettingsAPI getSettings() {
        // TODO-STUB
        return null;
    }
    public static SectorAPI getSector() {
        // TODO-STUB
        return null;
    }
    public static Logger getLogger(Class<?> c) {
        // TODO-STUB
        return null;
    }
    public static FactoryAPI getFactory() {
        // TODO-STUB
        return null;
    }
    public static CombatEngineAPI getCombatEngine() {
        // TODO-STUB
        return null;
    }
    public static SoundPlayerAPI getSoundPlayer() {
        // TODO-STUB
        return null;
    }
}
