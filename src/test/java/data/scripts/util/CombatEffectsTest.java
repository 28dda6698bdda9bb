/*
 * Drives the mod's combat effects through a scripted standin battle and checks the numbers they
 * leave on ships, renderers, particles and arcs. battle() starts each test from a fresh game with
 * one ship per side, and enemy() takes the second ship. Time moves only through
 * Host.advanceBattle, in Battle.DT frames for the per-frame loops. sprite and lastRender read a
 * renderer's private sprite field by reflection to inspect its latest draw call.
 */
package data.scripts.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import data.scripts.plugin.FluxReductionPlugin;
import data.scripts.plugin.LanceDebuffPlugin;
import java.awt.Color;
import java.lang.reflect.Field;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.combat.Battle;
import standin.combat.Engine;
import standin.combat.Member;
import standin.combat.Ship;
import standin.combat.Sprite;

class CombatEffectsTest {
    static final float F = Battle.DT;

    /** A new game and a battle: the player's picket against a sentinel (radius 140, flux 8000, shield arc 270). */
    static Engine battle() {
        Host.newGame();
        Host.startBattle(List.of(new Member("picket_standard")), List.of(new Member("sentinel_support")));
        return Battle.engine();
    }

    /**
     * Takes the second ship in the engine's list, which these tests treat as the sentinel.
     */
    static Ship enemy() { return (Ship) Battle.engine().getShips().get(1); }

    /**
     * An empty result means every range circle has expired and been taken out of the engine.
     */
    static List<asihn_RangeCircleLayer> rings() {
        return Battle.engine().renderers().stream().filter(r -> r instanceof asihn_RangeCircleLayer)
                .map(r -> (asihn_RangeCircleLayer) r).toList();
    }

    /** The sprite a renderer draws with (a private field of the renderer). */
    static Sprite sprite(CombatLayeredRenderingPlugin r) throws Exception {
        // getDeclaredField sees only fields declared on the renderer's own class, so this throws
        // NoSuchFieldException if the field moves to a superclass or is renamed.
        Field f = r.getClass().getDeclaredField("sprite");
        f.setAccessible(true);
        return (Sprite) f.get(r);
    }

    static Sprite.Render lastRender(CombatLayeredRenderingPlugin r) throws Exception {
        List<Sprite.Render> l = sprite(r).renders();
        // This throws if the sprite has no recorded draws yet.
        return l.get(l.size() - 1);
    }

    /** A beam held on the ship: markBeamHit every frame. */
    static void beam(Ship s, float seconds) {
        // The frame count is seconds / F rounded, and each frame marks a hit before advancing, so
        // the plugin sees the beam on every frame.
        for (int i = Math.round(seconds / F); i > 0; i--) {
            LanceDebuffPlugin.markBeamHit(s);
            Host.advanceBattle(F);
        }
    }

    @Test
    void lanceBeamStacksSlowsDecaysAndCleansUp() throws Exception {
        battle();
        Ship t = enemy();
        beam(t, 3.5f);
        assertEquals(0.97f, t.timeMult(), 1e-5f); // 3 stacks of 1%
        asihn_RangeCircleLayer ring = rings().get(0);
        assertEquals(new Color(189, 100, 120, 218), lastRender(ring).color()); // 3/8 of the way red -> blue
        Ship.Jitter j = t.jitters().get(t.jitters().size() - 1);
        // Jitter intensity follows the square root of the stack fraction: sqrt(3/8) is about
        // 0.612.
        assertEquals((float) Math.sqrt(3 / 8f), j.intensity(), 1e-4f);
        // The timeline runs as follows. After 3.9 s the stacks are kept; at 5.2 s one stack has
        // gone, giving 0.98; by 7.2 s both remaining stacks are gone and the ring has been
        // removed.
        Host.advanceBattle(3.9f); // 4 s grace: stacks kept, jitter fading
        assertEquals(0.97f, t.timeMult(), 1e-5f);
        assertTrue(t.jitters().get(t.jitters().size() - 1).intensity() < j.intensity());
        Host.advanceBattle(1.3f); // then one stack a second
        assertEquals(0.98f, t.timeMult(), 1e-5f);
        Host.advanceBattle(2f);
        assertEquals(1f, t.timeMult());
        assertTrue(rings().isEmpty());
        beam(t, 25f);
        // 25 s of beam is enough to reach the 20% slow limit, leaving the time multiplier at 0.8.
        assertEquals(0.8f, t.timeMult(), 1e-5f); // floor
        // Hulking the target clears the slow and removes the ring within one frame.
        t.setHulk(true);
        Host.advanceBattle(F);
        assertEquals(1f, t.timeMult());
        assertTrue(rings().isEmpty());
    }

    @Test
    void fluxHitsCutCapacityFor5Seconds() throws Exception {
        Engine e = battle();
        Ship t = enemy();
        // Each hit takes 5% of the 8000 capacity, so three hits give 8000 - 3 * 400 = 6800. Twenty
        // hits would take all of it, but the cut stops at 80%, which is 1600.
        for (int i = 0; i < 3; i++) { FluxReductionPlugin.markFluxHit(t); Host.advanceBattle(F); }
        assertEquals(6800f, t.fluxCapacity(), 0.01f);
        asihn_RangeCircleLayer ring = rings().get(0);
        for (int i = 0; i < 17; i++) { FluxReductionPlugin.markFluxHit(t); Host.advanceBattle(F); }
        assertEquals(1600f, t.fluxCapacity(), 0.01f); // capped at 80%
        assertEquals(new Color(237, 78, 147, 255), lastRender(ring).color());
        Host.advanceBattle(4.9f);
        FluxReductionPlugin.markFluxHit(t); // refreshes the window
        // Without the refresh the window would have closed 5 s after the earlier hits. After it,
        // 4.9 s later the cap still holds, and at 5.1 s the full 8000 returns.
        Host.advanceBattle(4.9f);
        assertEquals(1600f, t.fluxCapacity(), 0.01f);
        Host.advanceBattle(0.2f);
        assertEquals(8000f, t.fluxCapacity());
        assertTrue(rings().isEmpty());
        e.setPaused(true);
        FluxReductionPlugin.markFluxHit(t); // ignored while paused
        e.setPaused(false);
        assertEquals(8000f, t.fluxCapacity());
        // The cut applies at once, with no frame advanced: one hit gives 8000 - 400 = 7600.
        FluxReductionPlugin.markFluxHit(t);
        assertEquals(7600f, t.fluxCapacity(), 0.01f);
        // A dead ship gets its full capacity back, and its ring is removed on the next frame.
        t.setAlive(false);
        Host.advanceBattle(F);
        assertEquals(8000f, t.fluxCapacity());
        assertTrue(rings().isEmpty());
    }

    @Test
    void rangeCircleEasesRotatesRendersAndExpiresWithItsShip() throws Exception {
        Engine e = battle();
        Ship t = enemy();
        asihn_RangeCircleLayer ring = new asihn_RangeCircleLayer(t, "range_circle", 200f, new Color(255, 0, 0, 200))
                .rotationSpeed(-90f);
        e.addLayeredRenderingPlugin(ring);
        Host.advanceBattle(F);
        // An inactive ring records no draws, though the expected angle below shows it already
        // turns.
        assertTrue(sprite(ring).renders().isEmpty()); // invisible until shown
        ring.setActive(true);
        // Alpha rises at 3 a second, so 0.2 s gives 0.6 of 200, which is 120. The width is the
        // diameter, 400. The rotation has run for the earlier frame and the 0.2 s, 0.25 s in all,
        // at -90 degrees a second, wrapping from 360 to 337.5. The y position follows the ship.
        Host.advanceBattle(0.2f); // alpha 3/s
        Sprite.Render r = lastRender(ring);
        assertEquals(120, r.color().getAlpha(), 1);
        assertEquals(400f, r.width());
        assertEquals(360f - 90f * 0.25f, r.angle(), 0.01f);
        assertEquals(t.getLocation().y, r.y());
        assertTrue(r.additive());
        // The width closes 8 per second of the gap each frame: 400 + 80 = 480 toward 600. One more
        // second settles it at 600, with alpha at full 200.
        ring.setRadius(300f);
        Host.advanceBattle(F);
        assertEquals(480f, lastRender(ring).width(), 0.01f); // 8/s of the gap
        Host.advanceBattle(1f);
        assertEquals(600f, lastRender(ring).width());
        assertEquals(200, lastRender(ring).color().getAlpha());
        // far from the origin it is still drawn while the view is on its ship
        t.getLocation().set(8000f, 0f);
        e.view.set(8000f, 0f);
        Host.advanceBattle(F);
        assertEquals(8000f, lastRender(ring).x());
        e.view.set(0f, 0f);
        // Once its ship dies the ring reports expired, and the engine drops it.
        t.setAlive(false);
        Host.advanceBattle(F);
        assertTrue(ring.isExpired());
        assertFalse(e.renderers().contains(ring));
        // An unregistered key leaves the sprite null and writes a log line naming fx/ plus the
        // key.
        assertNull(sprite(new asihn_RangeCircleLayer(t, "no_such_key", 1f, Color.RED)));
        assertTrue(Host.log().stream().anyMatch(l -> l.contains("范围圈贴图未注册: fx/no_such_key")));
    }

    static Vector2f v(float x, float y) { return new Vector2f(x, y); }

    @Test
    void collisionPointsAgainstShieldAndHull() {
        battle();
        Ship t = enemy(); // at (0, 1500) facing 270, toward the player
        // The shield has radius 140 around y 1500, so a segment from below meets it at 1500 - 140
        // = 1360. A segment entering from behind falls in the 90-degree gap outside the 270-degree
        // arc, and segments that stop short, start inside, or have zero length all give null.
        assertNull(asihn_Util.getShieldCollisionPoint(v(0, 0), v(0, 3000), t)); // shield down
        t.shield().setOn(true);
        assertEquals(v(0, 1360), asihn_Util.getShieldCollisionPoint(v(0, 0), v(0, 3000), t));
        assertNull(asihn_Util.getShieldCollisionPoint(v(0, 3000), v(0, 0), t)); // enters from behind, outside the arc
        assertNull(asihn_Util.getShieldCollisionPoint(v(0, 0), v(0, 1300), t)); // stops short
        assertNull(asihn_Util.getShieldCollisionPoint(v(0, 1500), v(0, 0), t)); // starts inside
        assertNull(asihn_Util.getShieldCollisionPoint(v(0, 0), v(0, 0), t));
        // The hull point is 0.9 of the radius out from the centre: 1500 - 126 = 1374.
        assertEquals(v(0, 1374), asihn_Util.getPreciseCollisionPoint(v(0, 0), v(0, 3000), t)); // the bow, 0.9 r
        t.getLocation().set(100, 1500);
        t.setFacing(180);
        // With the ship centred at x 100 and facing 180, the bow is at 100 - 126 = -26. A line at
        // x 300 passes 200 from the centre and so misses.
        assertEquals(v(-26, 1500), asihn_Util.getPreciseCollisionPoint(v(-500, 1500), v(0, 1500), t));
        assertNull(asihn_Util.getPreciseCollisionPoint(v(300, 0), v(300, 3000), t));
    }

    @Test
    void particlesNebulaFlaresAndColours() {
        Engine e = battle();
        Ship t = enemy();
        Color a = Color.RED, b = Color.BLUE;
        // Three particles go each way along the surface, 6 in all. Their velocity is purely along
        // x, with speeds between 10 and 20, and each starts within 10 of the hit point. Indexes 1
        // and 4 take the second colour.
        asihn_Util.spawnShieldHitParticles(e, v(0, 1360), v(0, -5), a, b, 3, 10, 20, 5, 1);
        List<Engine.Particle> p = e.particles();
        assertEquals(6, p.size());
        for (int i = 0; i < 6; i++) { // along the surface, both ways; colours alternate
            assertEquals(0f, p.get(i).vel().y, 1e-4f);
            assertEquals(i < 3 ? 15f : -15f, p.get(i).vel().x, 5f);
            assertTrue(Vector2f.sub(p.get(i).loc(), v(0, 1360), null).length() <= 10.01f);
            assertEquals(i % 3 == 1 ? b : a, p.get(i).color());
        }
        // The ring call adds 8 particles, bringing the total to 14; the first two lie at 100 and
        // 50 from the centre.
        asihn_Util.spawnRingParticles(e, v(0, 0), 4, 50, 100, 10, 20, 8, 2, a);
        assertEquals(14, p.size());
        assertEquals(100f, p.get(6).loc().length(), 0.01f);
        assertEquals(50f, p.get(7).loc().length(), 0.01f);
        assertEquals(6f, p.get(7).size());
        assertEquals(1.7f, p.get(7).duration(), 1e-5f);
        // The five cone particles are checked to move within 10 degrees of the 90-degree facing.
        asihn_Util.spawnMuzzleConeParticles(e, v(0, 0), 90, v(0, 0), 5, 10, 100, 100, 1, 1, 2, 2, a);
        for (Engine.Particle q : p.subList(14, 19))
            assertEquals(90f, Math.toDegrees(Math.atan2(q.vel().y, q.vel().x)), 10.01f);
        asihn_Util.spawnNebulaParticles(e, v(5, 5), 0f, 3, 40f, 2f, 1.5f, b);
        assertEquals(3, e.nebulae().size());
        assertEquals(v(5, 5), e.nebulae().get(2).loc());
        assertEquals(1.5f, e.nebulae().get(2).totalDuration());
        // Two arcs are made per listed angle, so 4 in all; the first arc lies on the 0-degree line
        // and the fourth on the 90-degree line. Fringe alpha scales with the fourth argument: 204
        // at 1 here, and 102 at 0.5 in the scattered call.
        asihn_Util.createStraightStripFlare(t, v(10, 10), e, 1f, 40f, 2f, a, b, new float[]{0f, 90f}, 2);
        assertEquals(4, e.arcs().size());
        for (Engine.Arc arc : e.arcs()) {
            assertTrue(arc.singleFlicker);
            assertEquals(0f, arc.damage);
            assertEquals(700f, arc.thickness);
            assertEquals(204, arc.fringe.getAlpha());
            assertEquals(255, arc.core.getAlpha());
        }
        assertEquals(10f, e.arcs().get(0).target.getLocation().y, 1e-3f); // on the 0 degree line
        assertEquals(10f, e.arcs().get(3).target.getLocation().x, 1e-3f); // on the 90 degree line
        // Three angles at 3 arcs each add 9 arcs, making 13.
        asihn_Util.createScatteredFlare(t, v(0, 0), e, 0.5f, 100f, 0f, 0.2f, a, b, new float[]{0f, 45f, 90f}, 3);
        assertEquals(13, e.arcs().size());
        assertEquals(102, e.arcs().get(12).fringe.getAlpha());
        // withAlpha clamps 300 to 255. lerpColor at 0.5 gives 127 per channel, since 127.5 is cut
        // down, and a t of 2 is clamped to the end colour.
        assertEquals(255, asihn_Util.withAlpha(a, 300).getAlpha());
        assertEquals(new Color(127, 0, 127, 255), asihn_Util.lerpColor(a, b, 0.5f));
        assertEquals(b, asihn_Util.lerpColor(a, b, 2f));
    }

    @Test
    void shroudFillsFlashesFollowsDespawnsAndExpires() throws Exception {
        Engine e = battle();
        Ship t = enemy();
        asihn_ShroudUtil.Params params = asihn_ShroudUtil.createBaselineParams();
        params.initialMembers = 10;
        asihn_ShroudUtil s = asihn_ShroudUtil.attachTo(t, params);
        Host.advanceBattle(F);
        // One frame after attaching, all 10 initial members exist and draw the colourless nebula
        // texture through renderAtCenterNoBind.
        assertEquals(10, s.members.size());
        Sprite m0 = (Sprite) s.members.get(0).sprite;
        assertEquals("graphics/fx/nebula_colorless.png", m0.path());
        assertEquals(0.25f, m0.tex()[2]);
        assertEquals("renderAtCenterNoBind", m0.renders().get(0).call());
        Host.advanceBattle(1f);
        assertFalse(((Sprite) s.flashSprite).renders().isEmpty());
        // After the ship moves to the origin, every member has drifted within 200 of it by 3 s
        // later.
        t.getLocation().set(0, 0);
        Host.advanceBattle(3f);
        for (asihn_ShroudUtil.Member m : s.members) assertTrue(m.loc.length() < 200f, m.loc.toString());
        // A 0.5 s despawn has finished by 0.6 s; the shroud expires and leaves the engine's
        // renderers.
        s.startDespawn(0.5f);
        Host.advanceBattle(0.6f);
        assertTrue(s.isExpired());
        assertFalse(e.renderers().contains(s));

        params.duration = 1f;
        params.fadeOutTime = 0.5f;
        asihn_ShroudUtil point = asihn_ShroudUtil.attachToPoint(v(500, 500), v(100, 0), params);
        // copy() gives held its own params, so setting its duration to -1 leaves point's 1 s
        // duration in force.
        asihn_ShroudUtil held = asihn_ShroudUtil.attachTo(t, params.copy());
        held.params.duration = -1f;
        // point outlives its 1 s duration during the 0.5 s fade and is expired by 1.6 s. Its
        // centre drifts at 100 a second: 500 + 120 = 620.
        Host.advanceBattle(1.2f);
        assertFalse(point.isExpired());
        assertEquals(620f, point.getCenter().x, 0.1f); // the point drifts with its velocity
        assertTrue(point.members.get(0).loc.x > 300f);
        Host.advanceBattle(0.4f);
        assertTrue(point.isExpired());
        assertFalse(held.isExpired());
        // far from the origin it is still drawn while the view is on its ship
        t.getLocation().set(8000f, 0f);
        e.view.set(8000f, 0f);
        Sprite cloud = (Sprite) held.members.get(0).sprite;
        // Counting draws before and after one frame shows the far-off shroud is still drawn.
        int drawn = cloud.renders().size();
        Host.advanceBattle(F);
        assertTrue(cloud.renders().size() > drawn);
        t.setAlive(false);
        Host.advanceBattle(F);
        assertTrue(held.isExpired()); // at once, with its ship
    }
}
