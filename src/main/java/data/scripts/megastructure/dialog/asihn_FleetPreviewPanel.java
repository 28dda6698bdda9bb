/*
 * Draws a fixed character portrait on the right edge of a dialog panel. The panel hands its bounds
 * to positionChanged, and render reads them back each frame, so nothing appears until the first
 * position arrives. Any error while drawing is swallowed, so the dialog keeps running without the
 * image.
 */
package data.scripts.megastructure.dialog;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.PositionAPI;

import java.awt.Color;
import java.util.List;

/**
 * 在预览面板右侧绘制 Omega 核心形象
 */
public class asihn_FleetPreviewPanel implements CustomUIPanelPlugin {

    /**
     * Portrait edge length in unscaled pixels, multiplied by the screen scale in render.
     */
    public static final float FACE = 116f;
    public static final float PANEL_W = 430f;
    public static final float PANEL_H = 150f;

    /**
     * Most recent bounds from positionChanged; render reads them and stays idle while this is
     * null.
     */
    private PositionAPI pos;

    @Override
    public void positionChanged(PositionAPI position) { this.pos = position; }

    @Override public void renderBelow(float alphaMult) {}
    @Override public void advance(float amount) {}
    @Override public void processInput(List<InputEventAPI> events) {}
    @Override public void buttonPressed(Object buttonId) {}

    @Override
    public void render(float alphaMult) {
        try {
            if (pos == null) return;
            float sc = 1f;
            // Keeps a scale of 1 if the settings lookup throws.
            try { sc = Global.getSettings().getScreenScaleMult(); } catch (Throwable ignored) {}

            float x = pos.getX(), y = pos.getY(), h = pos.getHeight();
            float size = FACE * sc;

            SpriteAPI face = Global.getSettings().getSprite("characters", "asihn_omega_core");
            if (face == null) return;
            face.setSize(size, size);
            face.setColor(Color.WHITE);
            face.setAlphaMult(alphaMult);
            // Right-aligns with a 6-pixel scaled margin and centres vertically; at scale 1 with a
            // 430×150 panel the image lands at x+308, y+17.
            face.render(x + pos.getWidth() - size - 6f * sc, y + (h - size) * 0.5f);
        } catch (Throwable t) {
            // 绘制失败不影响对话框，安静跳过
        }
    }
}
