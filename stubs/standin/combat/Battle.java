// Stand-in for the game's battle screen: deploys two sides into a fresh engine and steps it frame by frame.
package standin.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.List;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;
import standin.Game;
import standin.ModData;

public class Battle {
    /** Frame length of the battle's steps, in seconds. */
    public static final float DT = 0.05f;
    private static Engine engine;

    /**
     * New engine (also Game.combatEngine); player members deploy as owner 0 facing up, enemy members as
     * owner 1 facing down, each ship with its member's captain, the first member's
     * captain commanding its side; then the "plugins" of settings.json join.
     */
    public static CombatEngineAPI start(List<FleetMemberAPI> player, List<FleetMemberAPI> enemy) {
        engine = new Engine();
        Game.combatEngine = engine;
        deploy(player, 0, -1500f, 90f);
        deploy(enemy, 1, 1500f, 270f);
        JSONObject plugins = ModData.settings() == null ? null : ModData.settings().optJSONObject("plugins");
        if (plugins != null) for (String key : plugins.keySet()) {
            try {
                engine.addPlugin((EveryFrameCombatPlugin) Class.forName(plugins.getString(key))
                        .getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Global.getLogger(Battle.class).error("combat plugin " + key + " failed to load", e);
            }
        }
        return engine;
    }

    private static void deploy(List<FleetMemberAPI> members, int owner, float y, float facing) {
        FleetManager m = engine.manager(owner);
        for (int i = 0; i < members.size(); i++)
            m.spawnFleetMember(members.get(i), new Vector2f((i - (members.size() - 1) / 2f) * 300f, y), facing, 0f);
        if (!members.isEmpty()) m.addCommander(members.get(0).getCaptain()); // the flagship's captain commands
    }

    /** Steps whole frames of DT covering the given seconds. */
    public static void advance(float seconds) {
        for (int i = Math.round(seconds / DT); i > 0; i--) engine.advance(DT);
    }

    public static Engine engine() { return engine; } // host
}
