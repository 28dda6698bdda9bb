// Host side: a recording TooltipMakerAPI: paragraphs (after %s substitution), headings and buttons, in order.
package standin.ui;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.ui.newui.Q;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Tooltip implements TooltipMakerAPI {
    public final Position position;
    /** Every line drawn: paragraphs, headings and button texts. */
    public final List<String> lines = new ArrayList<>();
    public final List<String> headings = new ArrayList<>();
    public final List<String> buttonTexts = new ArrayList<>();
    public final List<Object> buttons = new ArrayList<>();
    /** Planets shown and their widgets, index for index. */
    public final List<PlanetAPI> planets = new ArrayList<>();
    public final List<Q> planetWidgets = new ArrayList<>();

    public Tooltip(float width, float height) {
        position = new Position(width, height);
    }

    /** Each %s takes the next highlight; %% is a percent sign. */
    static String fill(String format, String... highlights) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '%' && i + 1 < format.length() && format.charAt(i + 1) == 's' && next < highlights.length) {
                sb.append(highlights[next++]);
                i++;
            } else if (c == '%' && i + 1 < format.length() && format.charAt(i + 1) == '%') {
                sb.append('%');
                i++;
            } else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Pad and colours are ignored in this stub, while the game uses them for spacing and text
     * colour.
     */
    public void addPara(String text, float pad) {
        lines.add(text);
    }
    public void addPara(String text, Color color, float pad) {
        lines.add(text);
    }
    public void addPara(String format, float pad, Color hl, String... highlights) {
        lines.add(fill(format, highlights));
    }
    public void addPara(String format, float pad, Color color, Color hl, String... highlights) {
        lines.add(fill(format, highlights));
    }
    public void addSectionHeading(String text, Alignment align, float pad) {
        headings.add(text);
        lines.add(text);
    }
    public void addButton(String text, Object data, Color base, Color dark, Alignment align, CutStyle style, float width, float height, float pad) {
        buttonTexts.add(text);
        buttons.add(data);
        lines.add(text);
    }
    public Object showPlanetInfo(PlanetAPI planet, float width, float height, boolean withName, float pad) {
        Q widget = new Q(new Planet());
        planets.add(planet);
        planetWidgets.add(widget);
        if (withName) lines.add(planet.getName());
        return widget;
    }
    /** All lines, one per line. */
    public String text() {
        return String.join("\n", lines);
    }
}
