/*
 * Draws a sprite ring centred on a ship during combat, easing its radius toward a target and
 * fading its opacity in or out. Callers set targets through the fluent and setter methods, advance
 * moves the current values toward them each frame, and render draws them. The layer expires for
 * good once the ship is gone, dead or a hulk.
 */
package data.scripts.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class asihn_RangeCircleLayer extends BaseCombatLayeredRenderingPlugin {

	/**
	 * Alpha moves linearly, so a full fade from 0 to 1 takes about a third of a second.
	 */
	private static final float FADE_SPEED        = 3.0f;  // 透明度渐变速度（/秒）
	/**
	 * The radius eases exponentially: each frame closes the fraction 8 × amount of the remaining
	 * gap, about 13% per frame at 60 fps.
	 */
	private static final float RADIUS_LERP_SPEED = 8.0f;  // 半径插值速度

	private final ShipAPI    ship;     // 绑定的飞船
	private final SpriteAPI  sprite;   // 环形贴图（fx 类别）
	private       Color      color;    // 颜色（RGBA）
	private       float      targetRadius;    // 目标半径（world 单位）
	private       float      currentRadius;   // 当前插值半径
	private       float      targetAlpha;
	private       float      currentAlpha;
	private       float      rotationSpeed = 0f;  // °/秒，0=不旋转
	private       float      currentAngle  = 0f;
	private       boolean    additiveBlend = true;   // 默认 additive
	private       boolean    expired       = false;
	private EnumSet<CombatEngineLayers> layers = EnumSet.of(CombatEngineLayers.UNDER_SHIPS_LAYER);


	/**
	 * The ring starts invisible at full radius, so it shows only after setActive(true) or
	 * setAlpha.
	 */
	public asihn_RangeCircleLayer(ShipAPI ship, String spriteKey, float radius, Color color) {
		this.ship = ship;
		this.color = color;
		this.targetRadius  = radius;
		this.currentRadius = radius;
		this.targetAlpha   = 0f;
		this.currentAlpha  = 0f;

		// A missing sprite is logged and kept as null, and render then draws nothing.
		SpriteAPI s = Global.getSettings().getSprite("fx", spriteKey);
		if (s == null) {
			Global.getLogger(asihn_RangeCircleLayer.class)
				.warn("范围圈贴图未注册: fx/" + spriteKey);
		}
		this.sprite = s;
	}

	// ===== 公开 API =====

	public asihn_RangeCircleLayer blend(boolean additive) {
		this.additiveBlend = additive;
		return this;
	}

	public asihn_RangeCircleLayer layer(CombatEngineLayers l) {
		// Replaces the whole layer set, so the ring is drawn on exactly one layer.
		this.layers = EnumSet.of(l);
		return this;
	}

	public asihn_RangeCircleLayer rotationSpeed(float degreesPerSecond) {
		this.rotationSpeed = degreesPerSecond;
		return this;
	}

	public void setRotationSpeed(float degreesPerSecond) {
		this.rotationSpeed = degreesPerSecond;
	}

	/**
	 * Sets only the target alpha; advance fades toward it.
	 */
	public void setActive(boolean active) {
		this.targetAlpha = active ? 1f : 0f;
	}

	/**
	 * Jumps straight to the given opacity with no fade.
	 */
	public void setAlpha(float alpha) {
		this.currentAlpha = alpha;
		this.targetAlpha  = alpha;
	}

	public void setRadius(float radius) {
		this.targetRadius = radius;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void expire() {
		this.expired = true;
	}

	@Override
	public void advance(float amount) {
		if (expired) return;

		// Expiry is permanent, because advance returns at once on every later call.
		if (ship == null || ship.isHulk() || !ship.isAlive()) {
			expired = true;
			return;
		}
		// 引擎只在实体附近绘制本层，实体跟随飞船
		if (entity != null) entity.getLocation().set(ship.getLocation());

		float dr = targetRadius - currentRadius;
		if (Math.abs(dr) > 0.1f) {
			// Math.min caps the fraction at 1, so a 0.2 s frame (8 × 0.2 = 1.6) snaps to the
			// target instead of overshooting.
			currentRadius += dr * Math.min(1f, RADIUS_LERP_SPEED * amount);
		} else {
			currentRadius = targetRadius;
		}

		float da = targetAlpha - currentAlpha;
		if (Math.abs(da) > 0.01f) {
			float step = FADE_SPEED * amount;
			// Fading in from 0 with amount 0.016 gives steps of 0.048; once the gap is no larger
			// than a step, the value snaps to the target.
			if (Math.abs(da) <= step) {
				currentAlpha = targetAlpha;
			} else {
				currentAlpha += Math.signum(da) * step;
			}
		} else {
			currentAlpha = targetAlpha;
		}

		if (rotationSpeed != 0f) {
			currentAngle += rotationSpeed * amount;
			// Java's % keeps the sign of the dividend, so a negative angle such as -10 becomes 350
			// after adding 360.
			currentAngle %= 360f;
			if (currentAngle < 0f) currentAngle += 360f;
		}
	}

	@Override
	public void render(CombatEngineLayers layer, ViewportAPI viewport) {
		if (expired || currentAlpha <= 0.01f || currentRadius <= 0f) return;
		if (!layers.contains(layer)) return;       // 不在声明的层就跳过
		if (sprite == null) return;                 // 贴图缺失时静默

		Vector2f loc = ship.getLocation();

		// The colour's own alpha is scaled by the fade, so an alpha of 200 at currentAlpha 0.5
		// draws at 100.
		Color tinted = new Color(
			color.getRed(),
			color.getGreen(),
			color.getBlue(),
			(int) (color.getAlpha() * currentAlpha));

		if (additiveBlend) {
			sprite.setAdditiveBlend();
		} else {
			sprite.setNormalBlend();
		}
		sprite.setColor(tinted);
		sprite.setSize(currentRadius * 2f, currentRadius * 2f);
		sprite.setAngle(currentAngle);
		sprite.renderAtCenter(loc.x, loc.y);

		// Returns the sprite to normal blending after an additive draw, so later uses of the same
		// sprite object start from normal blending.
		if (additiveBlend) sprite.setNormalBlend();
	}

	@Override
	public boolean isExpired() {
		return expired;
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return layers;
	}

	@Override
	public float getRenderRadius() {
		// 视口剔除用，在半径外留出余量
		return currentRadius + 500f;
	}
}
