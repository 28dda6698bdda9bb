// Host side: a person (officer or AI core captain) with stats, name, portrait, faction and memory.
package standin.campaign;

import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.HashMap;
import java.util.Map;

public class Person implements PersonAPI {
    public final Stats stats = new Stats();
    public final Memory memory = new Memory();
    public FullName name = new FullName("Officer", "", FullName.Gender.ANY);
    public String aiCoreId, personality = "steady";
    public String portrait = "graphics/portraits/portrait_generic.png";

    public static class Stats implements MutableCharacterStatsAPI {
        public int level = 1;
        public final Map<String, Float> skills = new HashMap<>();

        public float getSkillLevel(String skillId) {
            return skills.getOrDefault(skillId, 0f);
        }
        public void setSkillLevel(String skillId, float level) {
            if (level <= 0f) skills.remove(skillId);
            else skills.put(skillId, level);
        }
        public void setLevel(int level) {
            this.level = level;
        }
        public void setSkipRefresh(boolean skip) {
        }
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
    public void setFaction(String factionId) {
    }
    public void setPersonality(String personalityId) {
        personality = personalityId;
    }
    public void setRankId(String rankId) {
    }
    public void setPostId(String postId) {
    }
    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
    }
}
