// Host side: a skill as the game loads it: its row in skill_data.csv (vanilla rows merged with the mod's) and its .skill file, whose effect groups name the effect class of each level.
package standin.campaign;

import com.fs.starfarer.api.characters.LevelBasedEffect;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import standin.ModData;

public class Skill {
    public static final String DIR = "data/characters/skills/";
    public final String id, name, description;
    /** Each effect with the skill level it needs, in the file's order. */
    public final List<Map.Entry<Integer, LevelBasedEffect>> effects = new ArrayList<>();

    Skill(Map<String, String> row) {
        id = row.get("id");
        name = row.get("name");
        description = row.get("description");
        JSONArray groups = ModData.mergedJson(DIR + id + ".skill").optJSONArray("effectGroups");
        if (groups == null) throw new IllegalStateException("no effect groups in " + DIR + id + ".skill");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            JSONArray list = g.getJSONArray("effects");
            for (int j = 0; j < list.length(); j++) {
                String cls = list.getJSONObject(j).getString("script");
                try {
                    LevelBasedEffect e = (LevelBasedEffect) Class.forName(cls).getDeclaredConstructor().newInstance();
                    effects.add(new AbstractMap.SimpleEntry<>(g.getInt("requiredSkillLevel"), e));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create skill effect " + cls + " of " + id, e);
                }
            }
        }
    }

    static Map<String, Skill> load() {
        Map<String, Skill> out = new LinkedHashMap<>();
        for (Map<String, String> row : ModData.csv(DIR + "skill_data.csv")) out.put(row.get("id"), new Skill(row));
        return out;
    }
}
