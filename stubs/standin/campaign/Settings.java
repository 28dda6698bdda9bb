// Host side: the game settings: sprites from the merged graphics section, specs, planet types, skills, variants, JSON files and the mod manager.
package standin.campaign;

import com.fs.starfarer.api.ModManagerAPI;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import standin.Game;
import standin.ModData;
import standin.combat.ShipData;
import standin.combat.Sprite;
import standin.econ.Specs;

public class Settings implements SettingsAPI {
    /** The TASC stand-in's mod id (its classes live in stubs/boggled). */
    public static final String TASC_ID = "boggled_Terraforming";
    public final JSONObject graphics, entityTypes, planetTypes;
    /** Skills by id, from the skill data. */
    public final Map<String, Skill> skills;
    public final List<String> enabledMods = new ArrayList<>();
    private final ModManagerAPI modManager = new ModManagerAPI() {
        public boolean isModEnabled(String modId) {
            return enabledMods.contains(modId);
        }
        public List<ModSpecAPI> getEnabledModsCopy() {
            List<ModSpecAPI> out = new ArrayList<>();
            for (String id : enabledMods) out.add(() -> id);
            return out;
        }
    };

    /** Enabled mods: the mod itself, and TASC when Game.tasc is set. Fails on a file the mod's own graphics section names but lacks. */
    public Settings() {
        JSONObject graphics = ModData.settings().optJSONObject("graphics");
        this.graphics = graphics == null ? new JSONObject() : graphics;
        JSONObject mod = ModData.json("data/config/settings.json"), modGraphics = mod == null ? null : mod.optJSONObject("graphics");
        if (modGraphics != null) for (String c : modGraphics.keySet()) for (String k : modGraphics.getJSONObject(c).keySet()) {
            String path = modGraphics.getJSONObject(c).getString(k);
            if (!new File(ModData.root(), path).isFile()) throw new IllegalStateException("missing graphics file " + path + " (settings.json graphics " + c + "." + k + ")");
        }
        entityTypes = ModData.mergedJson("data/config/custom_entities.json");
        planetTypes = ModData.mergedJson("data/config/planets.json");
        skills = Skill.load();
        JSONObject info = ModData.json("mod_info.json");
        if (info != null) enabledMods.add(info.getString("id"));
        if (Game.tasc) enabledMods.add(TASC_ID);
    }

    public String getSpriteName(String category, String id) {
        JSONObject c = graphics.optJSONObject(category);
        return c == null ? null : c.optString(id, null);
    }
    /** Every sprite handed out by category and key, in order. */
    public final List<Sprite> sprites = new ArrayList<>(); // host
    public SpriteAPI getSprite(String category, String key) {
        String path = getSpriteName(category, key);
        if (path == null) return null;
        Sprite s = new Sprite(path);
        sprites.add(s);
        return s;
    }
    public SpriteAPI getSprite(String filePath) {
        return new Sprite(filePath);
    }
    public float getScreenScaleMult() {
        // Fixed at 1 in this stub; the game returns the player's UI scaling here.
        return 1f;
    }
    public MarketConditionSpecAPI getMarketConditionSpec(String conditionId) {
        return Specs.conditionSpec(conditionId);
    }
    public CommoditySpecAPI getCommoditySpec(String commodityId) {
        return Specs.commoditySpec(commodityId);
    }
    public IndustrySpecAPI getIndustrySpec(String industryId) {
        return Specs.industrySpec(industryId);
    }
    public ModManagerAPI getModManager() {
        return modManager;
    }
    /** A JSON file of the mod folder, by its path there. */
    public JSONObject loadJSON(String path, String modId) throws IOException {
        if (!modManager.isModEnabled(modId)) throw new IOException("mod not enabled: " + modId);
        // The path is read from this mod's folder whatever enabled mod id is given, unlike the
        // game, which reads from the folder of the named mod.
        return new JSONObject(new String(Files.readAllBytes(new File(ModData.root(), path).toPath()), StandardCharsets.UTF_8));
    }
    public List<String> getAllVariantIds() {
        return ShipData.variantIds();
    }
    public ShipVariantAPI getVariant(String variantId) {
        return ShipData.variant(variantId);
    }
    public boolean doesVariantExist(String variantId) {
        return ShipData.exists(variantId);
    }
}
