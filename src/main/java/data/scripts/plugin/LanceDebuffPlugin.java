/*
 * Builds a slowing debuff on ships held under a beam. Callers invoke markBeamHit while the beam
 * touches a target, which only stamps the hit time; advance turns that time into stacks. While
 * hits keep arriving less than 0.1 seconds apart, every full second adds a stack that lowers the
 * ship's time multiplier. Once hits stop, a 4 second grace period passes and then one stack is
 * removed per second. Blue jitter and a ring whose color and spin follow the stack count show the
 * state. Everything is undone when stacks reach zero or the ship dies or leaves play.
 */
package data.scripts.plugin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import data.scripts.util.asihn_RangeCircleLayer;
import data.scripts.util.asihn_Util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LanceDebuffPlugin implements EveryFrameCombatPlugin {

	// config
	private static final float STACK_INTERVAL = 1f;
	private static final float PER_STACK = 0.01f; // 1% per stack
	/**
	 * The slow reaches its 0.8 floor at 20 stacks, so each stack above 20 adds no slow but
	 * lengthens the decay by one second.
	 */
	private static final int MAX_LAYERS = 50; // cap stacks
	private static final float DECAY_DELAY = 4f;
	/**
	 * Successive markBeamHit calls must come closer together than this, or a continuous beam reads
	 * as a string of misses.
	 */
	private static final float IN_BEAM_WINDOW = 0.1f; // if last hit within this time considered "in beam"
	private static final String TIME_ID = "asihn_lance_slow";
	private static final String JITTER_KEY = "asihn_lance_jitter";
	private static final Color JITTER_COLOR = new Color(40, 90, 180, 55);       // 淡蓝主色
	private static final Color JITTER_UNDER_COLOR = new Color(20, 60, 150, 155); // 深蓝底色
	private static final float JITTER_MAX_RANGE_BONUS = 8f;

	// circle
	private static final String CIRCLE_KEY = "range_circle";
	private static final float CIRCLE_RADIUS_PADDING = 60f;
    private static final float CIRCLE_MAX_LAYER_FOR_COLOR = 8f; // colors saturate at 8 stacks
	private static final Color CIRCLE_COLOR_MIN = new Color(255, 40, 40, 200);
	private static final Color CIRCLE_COLOR_MAX = new Color(80, 200, 255, 250);
	private static final float CIRCLE_SPEED_MIN = 60f;
	private static final float CIRCLE_SPEED_MAX = 180f;

	// plugin instance storage
	private static final String DATA_KEY = "asihn_lance_debuff_plugin";
	private CombatEngineAPI engine;

	// ---------------- static entry ----------------
	public static void markBeamHit(ShipAPI target) {
		if (target == null) return;
		if (target.isHulk() || !target.isAlive()) return;
		CombatEngineAPI engine = Global.getCombatEngine();
		if (engine == null) return;
		if (engine.isPaused()) return;
		LanceDebuffPlugin inst = getInstance(engine);
		inst.doMarkHit(target);
	}

	/**
	 * One instance per engine, created and registered on first use and then kept under DATA_KEY.
	 */
	private static LanceDebuffPlugin getInstance(CombatEngineAPI engine) {
		if (!engine.getCustomData().containsKey(DATA_KEY)) {
			LanceDebuffPlugin p = new LanceDebuffPlugin();
			engine.addPlugin(p);
			engine.getCustomData().put(DATA_KEY, p);
			return p;
		}
		return (LanceDebuffPlugin) engine.getCustomData().get(DATA_KEY);
	}

	// ---------------- data ----------------
	public static class LayerData {
		/**
		 * accumulate holds the leftover seconds toward the next stack change and is shared by the
		 * stacking and decay phases, so a fraction built up under the beam carries into decay.
		 */
		public float accumulate = 0f;
		public int stacks = 0;
		public float lastHitTime = 0f;
        public float outOfBeamTime = 0f; // 连续未被照射时间（用于 4s 后减层）
		public boolean active = false;
		public asihn_RangeCircleLayer circle = null;
	}

	private final Map<ShipAPI, LayerData> debuffs = new HashMap<>();

	// ---------------- lifecycle ----------------
	@Override
	public void init(CombatEngineAPI engine) {
		this.engine = engine;
	}

	private void doMarkHit(ShipAPI target) {
		LayerData d = debuffs.get(target);
		if (d == null) {
			d = new LayerData();
			debuffs.put(target, d);
		}
		// A hit changes only the timestamp and the decay counter. Stacks are added in advance from
		// frame time, so how often hits arrive does not change the stacking rate.
		d.lastHitTime = engine.getTotalElapsedTime(false);
        d.outOfBeamTime = 0f;
		d.active = true;

		// create range circle if missing
		if (d.circle == null) {
			// skip fighters and drones
			if (!target.isFighter() && !target.isDrone()) {
				float radius = target.getCollisionRadius() + CIRCLE_RADIUS_PADDING;
				d.circle = new asihn_RangeCircleLayer(target, CIRCLE_KEY, radius, CIRCLE_COLOR_MIN)
						.blend(true)
						.layer(CombatEngineLayers.UNDER_SHIPS_LAYER)
						.rotationSpeed(CIRCLE_SPEED_MIN);
				engine.addLayeredRenderingPlugin(d.circle);
				d.circle.setAlpha(1f);
			}
		}
	}

	@Override
	public void advance(float amount, List<InputEventAPI> events) {
		if (engine == null || engine.isPaused()) return;
		// A frame longer than one second is skipped entirely, so no stacking or decay is counted
		// for it.
		if (amount <= 0f || amount > 1f) return; // safety
		float now = engine.getTotalElapsedTime(false);

		Iterator<Map.Entry<ShipAPI, LayerData>> it = debuffs.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ShipAPI, LayerData> e = it.next();
			ShipAPI ship = e.getKey();
			LayerData d = e.getValue();

			if (ship == null || ship.isHulk() || !ship.isAlive() || !engine.isEntityInPlay(ship)) {
				// clean up
				if (ship != null) ship.getMutableStats().getTimeMult().unmodify(TIME_ID);
				if (d.circle != null) d.circle.expire();
				it.remove();
				continue;
			}

            // Example: a hit stamped at 10.00 keeps the ship in beam until just before 10.10, and
            // a frame at 10.12 counts as out of beam.
            boolean inBeam = (now - d.lastHitTime) < IN_BEAM_WINDOW;
            if (inBeam) {
                // accumulate for stacking while in beam
                d.accumulate += amount;
                // The loop lets one long frame add several stacks, and it stops adding at
                // MAX_LAYERS.
                while (d.accumulate >= STACK_INTERVAL && d.stacks < MAX_LAYERS) {
                    d.accumulate -= STACK_INTERVAL;
                    d.stacks++;
                    applyDebuff(ship, d);
                }
                applyJitter(ship, d.stacks, 1f);
                updateCircle(d);
            } else {
                // not in beam recently -> start tracking for decay
                d.outOfBeamTime += amount;
                // For the first 4 seconds out of beam, stacks and slow stay unchanged and only the
                // jitter fades.
                if (d.outOfBeamTime >= DECAY_DELAY) {
                    // decay per stack: 1 stack per STACK_INTERVAL second after DECAY_DELAY
                    d.accumulate += amount;
                    boolean removedAny = false;
                    while (d.accumulate >= STACK_INTERVAL && d.stacks > 0) {
                        d.accumulate -= STACK_INTERVAL;
                        d.stacks--;
                        removedAny = true;
                    }
                    // Also reached when the beam left before the first full second, since stacks
                    // was still zero; the entry and ring are then removed.
                    if (d.stacks <= 0) {
                        // fully decayed -> remove debuffs
                        ship.getMutableStats().getTimeMult().unmodify(TIME_ID);
                        if (d.circle != null) d.circle.expire();
                        d.active = false;
                        it.remove();
                        continue;
                    } else if (removedAny) {
                        // apply reduced debuff after removing stacks
                        applyDebuff(ship, d);
                    }
                    applyJitter(ship, d.stacks, 0.6f); // lower jitter strength while decaying
                    updateCircle(d);
                } else {
                    // jitter fades out over DECAY_DELAY before decay starts
                    float fade = 1f - d.outOfBeamTime / DECAY_DELAY;
                    applyJitter(ship, d.stacks, fade);
                    updateCircle(d);
                }
            }
		}
	}

	private void applyDebuff(ShipAPI ship, LayerData d) {
		// multiplicative: each stack adds PER_STACK roughly to move to 0.80 at 20 stacks
		float mult = 1f - (PER_STACK * d.stacks);
		if (mult < 0.80f) mult = 0.80f;
		ship.getMutableStats().getTimeMult().modifyMult(TIME_ID, mult);
	}

    private void applyJitter(ShipAPI ship, int stacks, float intensity) {
        if (stacks <= 0) return;
        if (intensity <= 0f) return;

        // 归一化层数到 0~1
        float t = Math.min(1f, stacks / CIRCLE_MAX_LAYER_FOR_COLOR);
        t *= intensity;

        if (t <= 0f) return;

        // 平方根曲线 (0 ~ 1)
        float curve = (float) Math.sqrt(t);

        float range = curve * JITTER_MAX_RANGE_BONUS;

        ship.setJitter(JITTER_KEY,
                JITTER_COLOR,
                curve,
                3,
                0f,
                range);

        ship.setJitterUnder(JITTER_KEY,
                JITTER_UNDER_COLOR,
                curve,
                25,
                0f,
                7f + range);
    }

	private void updateCircle(LayerData d) {
		if (d.circle == null || d.circle.isExpired()) return;
        float t = Math.min(1f, d.stacks / CIRCLE_MAX_LAYER_FOR_COLOR);
		Color c = asihn_Util.lerpColor(CIRCLE_COLOR_MIN, CIRCLE_COLOR_MAX, t);
		d.circle.setColor(c);
        d.circle.setAlpha(1f);
		// Example: 4 stacks give t = 0.5, a color halfway from red to blue and a speed of 120; 8
		// or more stacks give full blue and 180.
		float speed = CIRCLE_SPEED_MIN + (CIRCLE_SPEED_MAX - CIRCLE_SPEED_MIN) * t;
		d.circle.setRotationSpeed(speed);
	}

	// no-op required methods
	@Override
	public void processInputPreCoreControls(float amount, List<InputEventAPI> events) {}
	@Override
	public void renderInWorldCoords(ViewportAPI viewport) {}
	@Override
	public void renderInUICoords(ViewportAPI viewport) {}
}
