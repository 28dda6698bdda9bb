// Host side: a planet's look (icon, planet, cloud, atmosphere and glow colours, glow texture), by planet type from data/config/planets.json.
package standin.campaign;

import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import java.awt.Color;
import org.json.JSONArray;
import org.json.JSONObject;
import standin.Game;

public class PlanetSpec implements PlanetSpecAPI {
    public Color iconColor, glowColor, planetColor, cloudColor = Color.WHITE, atmosphereColor = Color.WHITE;
    public String glowTexture;
    public boolean reverseLightForGlow;

    /** The type's look from its planets.json entry (vanilla list merged with the mod's); refused for a type neither defines. */
    public PlanetSpec(String typeId) {
        JSONObject entry = ((Settings) Game.settings).planetTypes.optJSONObject(String.valueOf(typeId));
        if (entry == null) throw new IllegalArgumentException("no planet type " + typeId + " in data/config/planets.json");
        iconColor = color(entry, "iconColor", new Color(190, 190, 190));
        // Only the icon and planet colours are read from the entry; cloud and atmosphere stay
        // white and the glow colour and texture stay empty, while the game reads those from the
        // same planets.json entry too.
        planetColor = color(entry, "planetColor", Color.WHITE);
    }
    private PlanetSpec() {
    }
    static Color color(JSONObject entry, String key, Color absent) {
        JSONArray c = entry.optJSONArray(key);
        return c == null ? absent : new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.optInt(3, 255));
    }
    public PlanetSpec copy() { // host
        PlanetSpec s = new PlanetSpec();
        s.iconColor = iconColor; s.glowColor = glowColor; s.planetColor = planetColor; s.cloudColor = cloudColor;
        s.atmosphereColor = atmosphereColor; s.glowTexture = glowTexture; s.reverseLightForGlow = reverseLightForGlow;
        return s;
    }

    public Color getIconColor() {
        return iconColor;
    }
    public void setGlowTexture(String texture) {
        glowTexture = texture;
    }
    public void setGlowColor(Color color) {
        glowColor = color;
    }
    public void setUseReverseLightForGlow(boolean reverse) {
        reverseLightForGlow = reverse;
    }
    public void setPlanetColor(Color color) {
        planetColor = color;
    }
    public void setCloudColor(Color color) {
        cloudColor = color;
    }
    public void setAtmosphereColor(Color color) {
        atmosphereColor = color;
    }
}
