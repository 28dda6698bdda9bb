// Host side: the position of a recorded UI element: size, and an offset from its parent's top left set by inTL.
package standin.ui;

import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.ui.PositionAPI;

public class Position implements PositionAPI {
    public Position parent;
    public float x, y;
    public final float width, height;
    /** Told of every placement (the plugin of a custom panel). */
    public CustomUIPanelPlugin listener;

    public Position(float width, float height) {
        this.width = width;
        this.height = height;
    }
    public float getX() {
        return (parent == null ? 0f : parent.getX()) + x;
    }
    public float getY() {
        return (parent == null ? 0f : parent.getY()) + y;
    }
    public float getWidth() {
        return width;
    }
    public float getHeight() {
        return height;
    }
    public PositionAPI inTL(float x, float y) {
        this.x = x;
        this.y = y;
        if (listener != null) listener.positionChanged(this);
        return this;
    }
}
