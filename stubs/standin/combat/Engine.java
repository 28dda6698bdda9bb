// Stand-in for the combat engine (CombatEngineAPI): ships, fleet managers, plugins, renderers, time and effect records.
package standin.combat;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.lazywizard.lazylib.combat.entities.SimpleEntity;
import org.lwjgl.util.vector.Vector2f;

public class Engine implements CombatEngineAPI {
    public record Particle(Vector2f loc, Vector2f vel, float size, float duration, Color color) {}
    public record Nebula(Vector2f loc, float totalDuration) {}

    /** A spawned EMP arc, kept as a record. */
    public static class Arc implements EmpArcEntityAPI {
        public final CombatEntityAPI target;
        public final float damage, thickness;
        public final Color fringe, core;
        public boolean singleFlicker;

        Arc(CombatEntityAPI target, float damage, float thickness, Color fringe, Color core) {
            this.target = target; this.damage = damage;
            this.thickness = thickness; this.fringe = fringe; this.core = core;
        }
        public void setSingleFlickerMode() { singleFlicker = true; }
    }

    final List<ShipAPI> ships = new ArrayList<>();
    private final FleetManager[] managers = {new FleetManager(this, 0), new FleetManager(this, 1)};
    private final Map<String, Object> customData = new HashMap<>();
    private final List<EveryFrameCombatPlugin> plugins = new ArrayList<>();
    private final List<CombatLayeredRenderingPlugin> renderers = new ArrayList<>();
    private final Map<CombatLayeredRenderingPlugin, CombatEntityAPI> rendererEntities = new HashMap<>();
    /** How far from the view's centre the screen reaches. */
    public static final float VIEW_REACH = 1500f;
    /** Host setting: the view's centre. A renderer is drawn only while its entity lies within its render radius plus VIEW_REACH of it. */
    public final Vector2f view = new Vector2f();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Nebula> nebulae = new ArrayList<>();
    private final List<Arc> arcs = new ArrayList<>();
    private float elapsed, elapsedWithPause;
    private boolean paused;
    private final ViewportAPI viewport = () -> 1f;

    public boolean isPaused() { return paused; }
    /**
     * Always false in this stub, unlike the game's engine, which reports true once the battle has
     * ended.
     */
    public boolean isCombatOver() { return false; }
    public float getTotalElapsedTime(boolean includePaused) { return includePaused ? elapsedWithPause : elapsed; }
    public Map<String, Object> getCustomData() { return customData; }
    /** The plugin joins at once and is initialised with this engine. */
    public void addPlugin(EveryFrameCombatPlugin plugin) {
        plugins.add(plugin);
        plugin.init(this);
    }
    /** The renderer gets an entity of its own, at the origin until the renderer moves it. */
    public void addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin) {
        CombatEntityAPI entity = new SimpleEntity(new Vector2f());
        renderers.add(plugin);
        rendererEntities.put(plugin, entity);
        plugin.init(entity);
    }
    /**
     * Only ships count as in play here; the game's engine also counts projectiles, missiles and
     * other combat entities.
     */
    public boolean isEntityInPlay(CombatEntityAPI entity) { return ships.contains(entity); }
    public CombatFleetManagerAPI getFleetManager(int owner) { return manager(owner); }
    public List<ShipAPI> getShips() { return new ArrayList<>(ships); }
    public void removeEntity(CombatEntityAPI entity) {
        if (ships.remove(entity)) for (FleetManager m : managers) m.deployed.remove(((ShipAPI) entity).getFleetMember());
    }
    /**
     * Only recorded here: the brightness is dropped and nothing is drawn, unlike the game, which
     * renders the particle.
     */
    public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        particles.add(new Particle(new Vector2f(loc), new Vector2f(vel), size, duration, color));
    }
    public void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                                  float fullBrightnessFraction, float totalDuration, Color color) {
        nebulae.add(new Nebula(new Vector2f(loc), totalDuration));
    }
    public EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor,
                                       CombatEntityAPI empTarget, DamageType damageType, float damAmount,
                                       float empDamAmount, float maxRange, String impactSoundId, float thickness,
                                       Color fringe, Color core) {
        // Only recorded in this stub: unlike the game, no damage or EMP reaches the target and no
        // arc is drawn or sounded.
        Arc arc = new Arc(empTarget, damAmount, thickness, fringe, core);
        arcs.add(arc);
        return arc;
    }

    // host side
    /** One frame: time, ship motion, every-frame plugins, then layered renderers (advance, drop expired, render per layer while in view). */
    public void advance(float amount) {
        // Plugins always get an empty event list here, whereas the game passes the frame's player
        // input.
        List<InputEventAPI> events = new ArrayList<>();
        float worldAmount = paused ? 0f : amount;
        elapsedWithPause += amount;
        elapsed += worldAmount;
        for (ShipAPI s : ships) {
            s.getLocation().x += s.getVelocity().x * worldAmount;
            s.getLocation().y += s.getVelocity().y * worldAmount;
        }
        for (EveryFrameCombatPlugin p : new ArrayList<>(plugins)) {
            p.processInputPreCoreControls(amount, events);
            p.advance(amount, events);
        }
        for (CombatLayeredRenderingPlugin r : new ArrayList<>(renderers)) r.advance(worldAmount);
        renderers.removeIf(CombatLayeredRenderingPlugin::isExpired);
        for (CombatEngineLayers layer : CombatEngineLayers.values())
            for (CombatLayeredRenderingPlugin r : new ArrayList<>(renderers))
                if (r.getActiveLayers() != null && r.getActiveLayers().contains(layer) && inView(r)) r.render(layer, viewport);
        for (EveryFrameCombatPlugin p : new ArrayList<>(plugins)) {
            p.renderInWorldCoords(viewport);
            p.renderInUICoords(viewport);
        }
    }
    private boolean inView(CombatLayeredRenderingPlugin r) {
        return Vector2f.sub(rendererEntities.get(r).getLocation(), view, null).length() <= r.getRenderRadius() + VIEW_REACH;
    }
    public FleetManager manager(int owner) { return owner == 0 || owner == 1 ? managers[owner] : null; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public List<EveryFrameCombatPlugin> plugins() { return plugins; }
    public List<CombatLayeredRenderingPlugin> renderers() { return renderers; }
    public List<Particle> particles() { return particles; }
    public List<Nebula> nebulae() { return nebulae; }
    public List<Arc> arcs() { return arcs; }
}
