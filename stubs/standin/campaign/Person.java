// Host side: a person (officer or AI core captain) with stats, name, portrait, faction and memory, described as the character screen does.
package standin.campaign;

import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.LevelBasedEffect;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import standin.Game;

public class Person implements PersonAPI {
    public final Stats stats = new Stats();
    public final Memory memory = new Memory();
    public FullName name = new FullName("Officer", "", FullName.Gender.ANY);
    public String aiCoreId, personality = "steady";
    public String portrait = "graphics/portraits/portrait_generic.png";

    public static class Stats implements MutableCharacterStatsAPI {
        public int level = 1;
        public final Map<String, Float> skills = new LinkedHashMap<>();

        public float getSkillLevel(String skillId) {
            return skills.getOrDefault(skillId, 0f);
        }
        /** Refused for an id that no skill data names. */
        public void setSkillLevel(String skillId, float level) {
            if (!((Settings) Game.settings).skills.containsKey(skillId)) throw new IllegalArgumentException("no skill with id " + skillId);
            if (level <= 0f) skills.remove(skillId);
            else skills.put(skillId, level);
        }
        public void setLevel(int level) {
            this.level = level;
        }
        public void setSkipRefresh(boolean skip) {
        }
    }

    /** As the character screen: name, level, personality, then each held skill and the effect text of every level up to the one held. */
    public List<String> describe() { // host
        List<String> out = new ArrayList<>();
        out.add(getNameString() + ", level " + stats.level + ", " + personality);
        for (Map.Entry<String, Float> held : stats.skills.entrySet()) {
            Skill skill = ((Settings) Game.settings).skills.get(held.getKey());
            out.add(skill.name + " " + held.getValue().intValue() + ": " + skill.description);
            for (Map.Entry<Integer, LevelBasedEffect> e : skill.effects)
                if (e.getKey() <= held.getValue()) out.add("  " + e.getValue().getEffectDescription(held.getValue()));
        }
        return out;
    }

    public MutableCharacterStatsAPI getStats() {
        return stats;
    }
    public String getAICoreId() {
        return aiCoreId;
    }
    public void setAICoreId(String aiCoreId) {
        this.aiCoreId = aiCoreId;
    }
    public String getPortraitSprite() {
        return portrait;
    }
    public void setPortraitSprite(String sprite) {
        portrait = sprite;
    }
    public String getNameString() {
        return (name.first + " " + name.last).trim();
    }
    public void setName(FullName name) {
        this.name = name;
    }
    /**
     * Ignored, so the person keeps no faction; the game stores it on the person.
     */
    public void setFaction(String factionId) {
    }
    public void setPersonality(String personalityId) {
        personality = personalityId;
    }
    /**
     * Rank and post (below) are both dropped here; the game keeps them on the person for its title
     * and role.
     */
    public void setRankId(String rankId) {
    }
    public void setPostId(String postId) {
    }
    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
    }
}
