// Host side: a faction with its UI colours (a hue taken from the id; dark is the base at 40%).
package standin.campaign;

import com.fs.starfarer.api.campaign.FactionAPI;
import java.awt.Color;

public class Faction implements FactionAPI {
    private final String id;
    private final Color base, dark;

    public Faction(String id) {
        this.id = id;
        base = new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.45f, 1f));
        dark = new Color(base.getRed() * 2 / 5, base.getGreen() * 2 / 5, base.getBlue() * 2 / 5);
    }
    public String getId() {
        return id;
    }
    public Color getBaseUIColor() {
        return base;
    }
    public Color getDarkUIColor() {
        return dark;
    }
}
