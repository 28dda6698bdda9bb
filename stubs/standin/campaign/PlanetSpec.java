// Host side: a planet's look (icon, planet, cloud, atmosphere and glow colours, glow texture), by planet type.
package standin.campaign;

import com.fs.starfarer.api.campaign.PlanetSpecAPI;
import java.awt.Color;

public class PlanetSpec implements PlanetSpecAPI {
    public Color iconColor, glowColor, planetColor = Color.WHITE, cloudColor = Color.WHITE, atmosphereColor = Color.WHITE;
    public String glowTexture;
    public boolean reverseLightForGlow;

    /** The type's default look; stars get their light's colour as icon colour. */
    public PlanetSpec(String typeId) {
        switch (String.valueOf(typeId)) {
            case "star_yellow": iconColor = new Color(255, 225, 130); break;
            case "star_white": iconColor = new Color(230, 240, 255); break;
            case "star_red": iconColor = new Color(255, 110, 80); break;
            case "star_orange": iconColor = new Color(255, 170, 90); break;
            case "star_blue": iconColor = new Color(140, 170, 255); break;
            default: iconColor = new Color(190, 190, 190);
        }
    }
    public PlanetSpec copy() { // host
        PlanetSpec s = new PlanetSpec(null);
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
