/*
 * Draws a tinted sprite behind a custom UI panel, over the whole panel or over registered
 * rectangles, and rotates the Planet graphics of registered widgets each frame. positionChanged
 * must supply the panel position before anything is drawn. The rectangles and spin entries build
 * up through addRect and setSpin and are read on every renderBelow call. The static helpers build
 * derived colours for callers.
 */
package data.scripts.terraforming.ui;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomUIPanelPlugin;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.ui.newui.Q;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class asihn_IntelBackground implements CustomUIPanelPlugin {

	private static final String SPRITE_CATEGORY = "ui";

	private static final String SPRITE_KEY = "asihn_white";

	private final Color color;

	private final float alpha;

	private PositionAPI pos;
	private Q spinWidget;
	private float spinPerFrame;
	/**
	 * Each entry holds a Q and a boxed Float, as stored by setSpin.
	 */
	private final List<Object[]> extraSpins = new ArrayList<>();
	/**
	 * Each entry is {x, y, w, h}, offset from the panel's lower-left position.
	 */
	private final List<float[]> rects = new ArrayList<>();

	public asihn_IntelBackground(Color color, float alpha) {
		this.color = color;
		this.alpha = alpha;
	}

	public void addRect(float x, float y, float w, float h) {
		// Rectangles with zero or negative size are dropped, so addRect(0, 0, 0, 10) adds nothing.
		if (w > 0 && h > 0) rects.add(new float[]{ x, y, w, h });
	}

	/**
	 * Scales each RGB channel and keeps alpha; (200, 100, 50) with factor 0.5 gives (100, 50, 25).
	 */
	public static Color darkened(Color base, float factor) {
		if (base == null) return null;
		return new Color(
				clamp(base.getRed()   * factor),
				clamp(base.getGreen() * factor),
				clamp(base.getBlue()  * factor),
				base.getAlpha());
	}

	public static Color matchBrightness(Color source, Color target) {
		if (source == null) return null;
		if (target == null) return source;
		float sl = luminance(source);
		float tl = luminance(target);
		// Near-black colours would divide by almost zero, so the target is returned unchanged
		// instead.
		if (sl <= 1.0f || tl <= 1.0f) return target;
		// For a grey (100, 100, 100) with luminance 100 and a target luminance of 200, k is 2 and
		// the result is (200, 200, 200); clamping at 255 can leave bright colours dimmer than the
		// target.
		float k = tl / sl;
		return new Color(
				clamp(source.getRed()   * k),
				clamp(source.getGreen() * k),
				clamp(source.getBlue()  * k),
				source.getAlpha());
	}

	private static float luminance(Color c) {
		return 0.299f * c.getRed() + 0.587f * c.getGreen() + 0.114f * c.getBlue();
	}

	private static int clamp(float v) {
		// The cast truncates before clamping, so 255.9 becomes 255 and -0.5 becomes 0.
		return Math.max(0, Math.min(255, (int) v));
	}

	public void setSpin(Q planetBtn, float perFrame) {
		if (planetBtn == null) return;
		// The first widget takes the primary slot and later ones are queued, so the rate passed
		// for a later widget never replaces the first one's.
		if (spinWidget == null) {
			spinWidget = planetBtn;
			spinPerFrame = perFrame;
		} else {
			extraSpins.add(new Object[]{ planetBtn, perFrame });
		}
	}

	@Override
	public void positionChanged(PositionAPI pos) {
		this.pos = pos;
	}

	@Override
	public void renderBelow(float alphaMult) {
		// Rotation runs before the early returns, so widgets still turn when nothing is drawn; the
		// step is per frame, not per second.
		spin();
		if (pos == null || color == null) return;
		float w = pos.getWidth();
		float h = pos.getHeight();
		if (w < 1 || h < 1) return;

		try {
			SpriteAPI sprite = Global.getSettings().getSprite(SPRITE_CATEGORY, SPRITE_KEY);
			if (sprite == null) {
				Global.getLogger(asihn_IntelBackground.class)
						.warn("找不到背景贴图（settings.json 的 graphics.ui." + SPRITE_KEY + "）");
				return;
			}
			sprite.setColor(color);
			// The product is clamped to [0, 1], so alpha values above 1 cannot over-brighten.
			sprite.setAlphaMult(Math.max(0f, Math.min(1f, alpha * alphaMult)));
			sprite.setNormalBlend();
			// With no rectangles registered, one quad covers the whole panel.
			if (rects.isEmpty()) {
				draw(sprite, 0, 0, w, h);
			} else {
				for (float[] r : rects) draw(sprite, r[0], r[1], r[2], r[3]);
			}
		} catch (Throwable t) {
			Global.getLogger(asihn_IntelBackground.class).warn("Intel 背景绘制失败", t);
		}
	}

	private void draw(SpriteAPI sprite, float x, float y, float w, float h) {
		if (pos == null || w < 1 || h < 1) return;
		sprite.setSize(w, h);
		sprite.render(pos.getX() + x, pos.getY() + y);
	}

	@Override
	public void render(float alphaMult) {
	}

	@Override
	public void advance(float amount) {
	}

	private void spin() {
		spinOne(spinWidget, spinPerFrame);
		for (Object[] rec : extraSpins) {
			if (rec == null || rec.length < 2) continue;
			// The casts rely on setSpin always storing a Q followed by a Float.
			spinOne((Q) rec[0], (Float) rec[1]);
		}
	}

	private void spinOne(Q widget, float perFrame) {
		if (widget == null || perFrame == 0f) return;
		try {
			Planet g = widget.getGraphics();
			if (g != null) g.setAngle(g.getAngle() + perFrame);
		} catch (Throwable ignored) {}
	}

	@Override
	public void processInput(List<InputEventAPI> events) {
	}

	@Override
	public void buttonPressed(Object buttonId) {
	}
}
