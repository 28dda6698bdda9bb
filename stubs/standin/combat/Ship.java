// Stand-in for a ship in combat (ShipAPI) with its shield, exact bounds, stats and jitter records.
package standin.combat;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class Ship implements ShipAPI {
    /** One setJitter / setJitterUnder call. */
    public record Jitter(float intensity) {}

    public class Shield implements ShieldAPI {
        private final float arc;
        private boolean on;

        Shield(float arc) { this.arc = arc; }
        public boolean isOn() { return on; }
        public Vector2f getLocation() { return location; }
        public float getRadius() { return radius; }
        /** The shield faces the ship's facing and covers arc/2 to either side. */
        public boolean isWithinArc(Vector2f p) {
            if (arc >= 360f) return true;
            float a = (float) Math.toDegrees(Math.atan2(p.y - location.y, p.x - location.x));
            float diff = ((a - facing) % 360f + 540f) % 360f - 180f;
            return Math.abs(diff) <= arc / 2f;
        }
        public void setOn(boolean on) { this.on = on; } // host
    }

    private static class Stats implements MutableShipStatsAPI {
        final MutableStat flux, time = new MutableStat(1f);
        Stats(float flux) { this.flux = new MutableStat(flux); }
        public MutableStat getFluxCapacity() { return flux; }
        public MutableStat getTimeMult() { return time; }
    }

    private final FleetMemberAPI member;
    private final int owner;
    private final Vector2f location, velocity = new Vector2f();
    private float facing;
    private final float radius;
    private final Shield shield;
    private final Bounds bounds;
    private final Stats stats;
    private PersonAPI captain;
    private boolean hulk, alive = true, fighter;
    private final List<Jitter> jitters = new ArrayList<>();

    public Ship(FleetMemberAPI member, int owner, Vector2f location, float facing) { // host
        this.member = member;
        this.owner = owner;
        this.location = new Vector2f(location);
        this.facing = facing;
        this.captain = member.getCaptain();
        ShipData.Hull h = (ShipData.Hull) member.getVariant().getHullSpec();
        radius = h.radius();
        fighter = h.size() == HullSize.FIGHTER;
        shield = h.shieldArc() > 0f ? new Shield(h.shieldArc()) : null;
        bounds = fighter ? null : Bounds.hullShape(radius);
        if (bounds != null) bounds.update(this.location, facing);
        stats = new Stats(h.flux());
    }

    public Vector2f getLocation() { return location; }
    public Vector2f getVelocity() { return velocity; }
    public boolean isHulk() { return hulk; }
    public boolean isAlive() { return alive; }
    public boolean isFighter() { return fighter; }
    /**
     * Always false here, unlike the game, where drone ships report true.
     */
    public boolean isDrone() { return false; }
    public float getCollisionRadius() { return radius; }
    public float getFacing() { return facing; }
    public int getOwner() { return owner; }
    public MutableShipStatsAPI getMutableStats() { return stats; }
    public ShieldAPI getShield() { return shield; }
    public BoundsAPI getExactBounds() { return bounds; }
    public FleetMemberAPI getFleetMember() { return member; }
    /**
     * Ignored in this stub; the game marks the ship as an ally of the player.
     */
    public void setAlly(boolean ally) { }
    public void setCaptain(PersonAPI captain) { this.captain = captain; }
    /**
     * Only the intensity is recorded and nothing is drawn, whereas the game renders jittered
     * copies of the ship.
     */
    public void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range) {
        jitters.add(new Jitter(intensity));
    }
    public void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range) {
        jitters.add(new Jitter(intensity));
    }

    // host side
    public void setFacing(float facing) { this.facing = facing; }
    public void setHulk(boolean hulk) { this.hulk = hulk; if (hulk) alive = false; }
    public void setAlive(boolean alive) { this.alive = alive; }
    public Shield shield() { return shield; }
    public PersonAPI captain() { return captain; }
    public List<Jitter> jitters() { return jitters; }
    public float timeMult() { return stats.time.getModifiedValue(); }
    public float fluxCapacity() { return stats.flux.getModifiedValue(); }
}
