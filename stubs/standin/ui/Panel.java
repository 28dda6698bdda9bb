// Host side: a recording CustomPanelAPI: the tooltips and child panels added to it, with their plugins.
package standin.ui;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import java.util.ArrayList;
import java.util.List;

public class Panel implements CustomPanelAPI {
    public final Position position;
    public final CustomUIPanelPlugin plugin;
    /** Tooltips and panels, in the order added. */
    public final List<Object> children = new ArrayList<>();

    public Panel(float width, float height, CustomUIPanelPlugin plugin) {
        position = new Position(width, height);
        position.listener = plugin;
        this.plugin = plugin;
    }

    public TooltipMakerAPI createUIElement(float width, float height, boolean withScroller) {
        return new Tooltip(width, height);
    }
    public PositionAPI addUIElement(TooltipMakerAPI element) {
        children.add(element);
        ((Tooltip) element).position.parent = position;
        return ((Tooltip) element).position;
    }
    public CustomPanelAPI createCustomPanel(float width, float height, CustomUIPanelPlugin plugin) {
        return new Panel(width, height, plugin);
    }
    public PositionAPI addComponent(CustomPanelAPI component) {
        children.add(component);
        ((Panel) component).position.parent = position;
        return ((Panel) component).position;
    }

    /** One drawn frame: every plugin, this panel's first, renders below then renders. */
    public void render(float alphaMult) { // host
        if (plugin != null) {
            plugin.renderBelow(alphaMult);
            plugin.render(alphaMult);
        }
        for (Object c : children) if (c instanceof Panel) ((Panel) c).render(alphaMult);
    }
    /** All recorded text, one line each, children in order. */
    public String text() { // host
        List<String> out = new ArrayList<>();
        for (Object c : children) out.add(c instanceof Tooltip ? ((Tooltip) c).text() : ((Panel) c).text());
        out.removeIf(String::isEmpty);
        return String.join("\n", out);
    }
    /** The button values, children in order. */
    public List<Object> buttons() { // host
        List<Object> out = new ArrayList<>();
        for (Object c : children) out.addAll(c instanceof Tooltip ? ((Tooltip) c).buttons : ((Panel) c).buttons());
        return out;
    }
    public List<String> buttonTexts() { // host
        List<String> out = new ArrayList<>();
        for (Object c : children) out.addAll(c instanceof Tooltip ? ((Tooltip) c).buttonTexts : ((Panel) c).buttonTexts());
        return out;
    }
}
