// Host side: the running game's state that Global hands out (settings, sector, factory, combat engine, sound, factions).
package standin;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import standin.campaign.Factory;
import standin.campaign.Faction;
import standin.campaign.Sector;
import standin.campaign.Settings;

public class Game {
    public static SettingsAPI settings;
    public static SectorAPI sector;
    public static FactoryAPI factory;
    public static CombatEngineAPI combatEngine;
    public static SoundPlayerAPI sound;
    /** Host setting: the TASC stand-in (boggled) counts as an enabled mod. Read when settings are made. */
    public static boolean tasc = Boolean.getBoolean("asihn.tasc");
    /** UI sounds played, by id. */
    public static final List<String> sounds = new ArrayList<>();
    private static final Map<String, FactionAPI> factions = new HashMap<>();

    static {
        HostLog.install();
        reset();
    }

    /** A faction by id, created on first use. */
    public static FactionAPI faction(String id) {
        return factions.computeIfAbsent(id, Faction::new);
    }

    /** A fresh game: settings read again, new sector, no battle. */
    public static void reset() {
        factions.clear();
        sounds.clear();
        settings = new Settings();
        factory = new Factory();
        combatEngine = null;
        sound = (id, pitch, volume) -> sounds.add(id);
        sector = new Sector();
    }
}
