/*
 * Tracks a stacking flux-capacity debuff per ship during combat and draws a pink ring under each
 * affected ship. Outside code calls markFluxHit for each hit. That call lazily registers one
 * plugin instance in the engine's custom data, records the hit in the ship-to-debuff map,
 * reapplies the capacity multiplier and recolors the ring. Each frame, advance counts the timers
 * down. When a timer runs out, or the ship dies, becomes a hulk or leaves play, it removes the
 * multiplier, expires the ring and drops the entry. Hits that arrive while the engine is paused
 * are ignored.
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

/**
 * FluxReductionPlugin
 * - Each marked hit reduces fluxCapacity by 5% (max 80%).
 * - Debuff duration 5s; if hit again, reset timer but stacking capped.
 * - Shows a pink range circle around the affected ship.
 */
public class FluxReductionPlugin implements EveryFrameCombatPlugin {

    // config
    private static final float REDUCTION_PER_HIT = 5f; // percent per hit
    /**
     * At 5 per hit the cap is reached on the 16th hit, and later hits only refresh the timer.
     */
    private static final float MAX_REDUCTION = 80f;    // cap percent
    private static final float DEBUFF_DURATION = 5f;   // seconds

    // id for stat modifier
    private static final String STAT_ID = "asihn_flux_reduction";

    // circle config (pink)
    private static final String CIRCLE_KEY = "flux_reduction_circle_pink";
    private static final float CIRCLE_RADIUS_PADDING = 60f;
    private static final Color CIRCLE_COLOR_MIN = new Color(255, 200, 220, 255);
    private static final Color CIRCLE_COLOR_MAX = new Color(237, 78, 147, 255);
    private static final float CIRCLE_SPEED = -120f;

    // plugin instance data
    private static final String DATA_KEY = "asihn_flux_reduction_plugin";
    private CombatEngineAPI engine;

    // internal layer data
    private static class DebuffData {
        float reduction = 0f; // percent applied currently
        float remaining = 0f; // seconds left
        asihn_RangeCircleLayer circle = null;
    }

    /**
     * An entry exists only while its debuff is active, so a hit after expiry starts again from
     * zero with a new ring.
     */
    private final Map<ShipAPI, DebuffData> debuffs = new HashMap<>();

    public static void markFluxHit(ShipAPI target) {
        if (target == null || target.isHulk() || !target.isAlive()) return;
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || engine.isPaused()) return;
        FluxReductionPlugin p = getInstance(engine);
        p.doMarkHit(target);
    }

    /**
     * Keeps one instance per combat engine by storing it under DATA_KEY the first time it is
     * needed; later calls cast the stored object back.
     */
    private static FluxReductionPlugin getInstance(CombatEngineAPI engine) {
        if (!engine.getCustomData().containsKey(DATA_KEY)) {
            FluxReductionPlugin p = new FluxReductionPlugin();
            engine.addPlugin(p);
            engine.getCustomData().put(DATA_KEY, p);
            return p;
        }
        return (FluxReductionPlugin) engine.getCustomData().get(DATA_KEY);
    }

    @Override
    public void init(CombatEngineAPI engine) {
        this.engine = engine;
    }

    private void doMarkHit(ShipAPI target) {
        DebuffData d = debuffs.get(target);
        if (d == null) {
            d = new DebuffData();
            debuffs.put(target, d);

            // create pink range circle only once
            if (!target.isFighter() && !target.isDrone()) { // skip fighters/drones
                // The ring sits 60 units outside the ship's collision radius. Fighters and drones
                // get an entry and the stat change but no ring, so circle stays null for them.
                float radius = target.getCollisionRadius() + CIRCLE_RADIUS_PADDING;
                d.circle = new asihn_RangeCircleLayer(target, CIRCLE_KEY, radius, CIRCLE_COLOR_MIN)
                        .blend(true)
                        .layer(CombatEngineLayers.UNDER_SHIPS_LAYER)
                        .rotationSpeed(CIRCLE_SPEED);
                engine.addLayeredRenderingPlugin(d.circle);
                d.circle.setAlpha(1f);
            }
        }
        // increase reduction
        d.reduction = Math.min(MAX_REDUCTION, d.reduction + REDUCTION_PER_HIT);
        // Every hit restores the full window, so the debuff ends 5 seconds after the last hit, not
        // the first.
        d.remaining = DEBUFF_DURATION;
        applyStat(target, d);
        updateCircle(d);
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        if (engine == null || engine.isPaused()) return;

        Iterator<Map.Entry<ShipAPI, DebuffData>> it = debuffs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ShipAPI, DebuffData> e = it.next();
            ShipAPI ship = e.getKey();
            DebuffData d = e.getValue();

            // Dead, hulked or removed ships are cleaned up here, so the map stops holding them and
            // their modifier is removed.
            if (ship == null || ship.isHulk() || !ship.isAlive() || !engine.isEntityInPlay(ship)) {
                // cleanup
                if (ship != null) ship.getMutableStats().getFluxCapacity().unmodify(STAT_ID);
                if (d.circle != null) d.circle.expire();
                it.remove();
                continue;
            }

            // amount is the frame's elapsed seconds; the ring's color changes only on hits, never
            // here.
            d.remaining -= amount;
            if (d.remaining <= 0f) {
                // expire effect
                ship.getMutableStats().getFluxCapacity().unmodify(STAT_ID);
                if (d.circle != null) d.circle.expire();
                it.remove();
                continue;
            }
        }
    }

    private void applyStat(ShipAPI ship, DebuffData d) {
        // Example: 15 percent gives 0.85, and the 80 percent cap gives exactly 0.2, so the floor
        // matches the cap. Reusing STAT_ID overwrites the previous multiplier instead of adding a
        // second one.
        float mult = 1f - (d.reduction / 100f);
        // keep at least 20% of flux capacity
        if (mult < 0.2f) mult = 0.2f;
        ship.getMutableStats().getFluxCapacity().modifyMult(STAT_ID, mult);
    }

    private void updateCircle(DebuffData d) {
        if (d.circle == null || d.circle.isExpired()) return;
        // interpolate color based on reduction relative to MAX_REDUCTION
        float t = Math.min(1f, d.reduction / MAX_REDUCTION);
        Color c = asihn_Util.lerpColor(CIRCLE_COLOR_MIN, CIRCLE_COLOR_MAX, t);
        d.circle.setColor(c);
        d.circle.setAlpha(1f);
    }

    @Override
    public void processInputPreCoreControls(float amount, List<InputEventAPI> events) {}
    @Override
    public void renderInWorldCoords(ViewportAPI viewport) {}
    @Override
    public void renderInUICoords(ViewportAPI viewport) {}
}
