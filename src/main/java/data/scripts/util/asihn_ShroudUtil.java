/*
 * Keeps a drifting cloud of sprites around a combat entity or a fixed point and draws occasional
 * glowing flashes on them. The static attach methods build the plugin and register it with the
 * combat engine, which then calls advance and render each frame. advance fills the cloud on its
 * first unpaused frame, moves every Member toward its anchor offset with spring and friction
 * forces, tops up lost members, and starts flashes. Despawning, either timed through
 * Params.duration or requested through startDespawn, fades every member out; once none are left
 * the plugin marks itself expired.
 */
package data.scripts.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class asihn_ShroudUtil extends BaseCombatLayeredRenderingPlugin {

    /**
     * One cloud sprite with its own fixed offset from the anchor, its current position and
     * velocity, its spin, a fade-in/out fader and at most two queued flashes.
     */
    public static class Member {
        public SpriteAPI sprite;
        public Vector2f offset = new Vector2f();
        public Vector2f loc = new Vector2f();
        public Vector2f vel = new Vector2f();
        public float angle = 0f;
        public float turnRate = 0f;
        public FaderUtil fader;
        public FaderUtil flash;
        public FaderUtil flashNext;

        /**
         * Each member gets its own sprite object, so each can show a different atlas cell and
         * angle while sharing one texture file.
         */
        public Member(Vector2f anchor, Params p) {
            sprite = Global.getSettings().getSprite(p.spritePath);

            // Picks one random cell of a cols×rows atlas; with 4×4, tw = 0.25, and cell cx = 2
            // starts at texX = 0.5. Counts below 1 are raised to 1.
            if (p.spriteIsAtlas) {
                int cols = Math.max(1, p.spriteAtlasCols);
                int rows = Math.max(1, p.spriteAtlasRows);

                int cx = Misc.random.nextInt(cols);
                int cy = Misc.random.nextInt(rows);

                float tw = 1f / (float) cols;
                float th = 1f / (float) rows;

                sprite.setTexWidth(tw);
                sprite.setTexHeight(th);
                sprite.setTexX(cx * tw);
                sprite.setTexY(cy * th);
            }

            angle = (float) Math.random() * 360f;

            // The offset is drawn uniformly from the ring between minOffset and maxOffset; the
            // upper bound is kept at least 0.01 above the lower so the ring is never empty.
            offset = Misc.getPointWithinRadiusUniform(
                    new Vector2f(), p.minOffset, Math.max(p.minOffset + 0.01f, p.maxOffset), Misc.random);

            loc = new Vector2f(anchor);
            Vector2f.add(loc, offset, loc);

            // Starts with a random drift of at most a quarter of maxSpeed, so a new cloud does not
            // sit still.
            vel = Misc.getPointWithinRadius(new Vector2f(), p.maxSpeed * .25f);
            // Random sign times a random fraction of maxTurnRate, so spin runs either way at up to
            // that many degrees per second.
            turnRate = Math.signum((float) Math.random() - 0.5f) * p.maxTurnRate * (float) Math.random();

            // Fade-in and fade-out each last a random 0.5–1 s; brightness starts at 0 and rises,
            // which also grows the drawn size from zero.
            fader = new FaderUtil(0f, 0.5f + (float) Math.random() * 0.5f, 0.5f + (float) Math.random() * 0.5f);
            fader.fadeIn();
        }

        /**
         * Pulls the member toward anchor + offset with a square-root spring, spends friction first
         * against that pull and then as drag, removes sideways motion, clamps speed and then
         * moves, spins and advances the faders.
         */
        public void advance(float amount, Params p, Vector2f anchor, Vector2f parentVel) {

            Vector2f dest = new Vector2f(anchor);

            Vector2f.add(dest, offset, dest);

            float distance = Misc.getDistance(loc, dest);

            Vector2f u = Misc.getUnitVector(loc, dest);

            // Members whose offset is near the centre get more friction, a weaker spring and a
            // longer free length. Example with maxOffset 100 and an offset length of 25: level
            // 0.75, friction 100 + 500·0.75 = 475, spring 50 − 20·0.75 = 35, free length 20 +
            // 20·0.75 = 35.
            float offsetLevel = 1f - (offset.length() / Math.max(1f, p.maxOffset));
            if (offsetLevel < 0f) offsetLevel = 0f;
            if (offsetLevel > 1f) offsetLevel = 1f;

            float frictionCurrent = p.baseFriction + p.frictionRange * offsetLevel;

            float springConst = p.baseSpringConstant - p.springConstantNegativeRange * offsetLevel;
            float springFree = p.baseSpringFreeLength + p.springFreeLengthRange * offsetLevel;

            // Positive d means the member is farther than the free length; inside it the spring
            // does not push outward, because attraction is zeroed below.
            float d = distance - springFree;

            // square-root response to stretch, keeping its sign
            float tension = (float) (Math.sqrt(Math.abs(d * p.springStretchMult)) * Math.signum(d));

            // Continuing the example at distance 45: d = 10, tension = sqrt(10·10) = 10,
            // attraction = 35·10 = 350.
            float attraction = springConst * Math.abs(tension);
            if (tension < 0f) {
                attraction = 0;
            }

            // Friction is spent against the pull first: 350 of the 475 is used up, leaving
            // attraction 0 and 125 for drag below, so with the defaults close members mostly coast
            // and slow down.
            float spentFriction = Math.min(Math.abs(attraction), frictionCurrent);
            attraction = attraction - spentFriction;
            frictionCurrent = frictionCurrent - spentFriction;

            Vector2f accel = new Vector2f(u);
            accel.scale(attraction * Math.signum(tension));

            Vector2f vDelta = new Vector2f(accel);
            vDelta.scale(amount);

            Vector2f.add(vel, vDelta, vel);

            // Drag applies only while the member moves more than minSpeedForFriction relative to
            // the anchor's velocity, so a cloud riding on a moving ship is not braked toward a
            // standstill.
            if (frictionCurrent > 0 && Vector2f.sub(parentVel, vel, new Vector2f()).length() > p.minSpeedForFriction) {
                float facing = Misc.getAngleInDegrees(vel);
                Vector2f direction = Misc.getUnitVectorAtDegreeAngle(facing);
                direction.negate();
                direction.scale(Math.min(frictionCurrent, vel.length()) * amount);
                Vector2f.add(vel, direction, vel);
            }

            // Perpendicular to the line toward the destination; the block below removes sideways
            // motion so members fall straight in instead of orbiting.
            Vector2f perp = new Vector2f(-u.y, u.x);

            float lateralVel = Math.abs(Vector2f.dot(vel, perp));

            if (lateralVel > 0) {
                Vector2f lateralDeceleration = new Vector2f(perp);
                // Flips the perpendicular so it always points against the sideways part of the
                // velocity.
                if (Vector2f.dot(lateralDeceleration, vel) > 0) {
                    lateralDeceleration.negate();
                }

                // Strength is the sideways speed times lateralFrictionFactor, capped at the full
                // speed; for sideways 10, factor 20 and speed 300 that is 200 per second.
                lateralDeceleration.scale(
                        Math.min(lateralVel * p.lateralFrictionFactor, vel.length())
                                * amount);

                Vector2f.add(vel, lateralDeceleration, vel);
            }

            float speed = vel.length();

            // Speed clamp: at 600 with maxSpeed 500 the velocity is scaled by 0.833.
            if (speed > p.maxSpeed) {
                float normalisation = p.maxSpeed / speed;
                vel.scale(normalisation);
            }

            loc.x += vel.x * amount;
            loc.y += vel.y * amount;

            angle += turnRate * amount;

            fader.advance(amount);

            if (flash != null) {
                flash.advance(amount);
                if (flash.isFadedOut()) {
                    flash = null;
                }
            }
            // A finished flash hands over to the queued one, so two quick flash() calls play back
            // to back.
            if (flash == null && flashNext != null) {
                flash = flashNext;
                flashNext = null;
            }
        }

        /**
         * Holds at most one running flash and one queued; further calls while both are taken are
         * ignored. Each flash rises over 0.25 s and then falls over 1 s.
         */
        public void flash() {
            if (flash == null) {
                flash = new FaderUtil(0f, 0.25f, 1f);
                flash.setBounceDown(true);
                flash.fadeIn();
            } else if (flashNext == null) {
                flashNext = new FaderUtil(0f, 0.25f, 1f);
                flashNext.setBounceDown(true);
                flashNext.fadeIn();
            }
        }

        /**
         * Squaring sharpens the pulse: a flash brightness of 0.5 gives a glow of 0.25, and no
         * flash gives 0.
         */
        public float getGlow() {
            if (flash == null) return 0f;
            float f = flash.getBrightness();
            return f * f;
        }
    }

    /**
     * Settings for one shroud. The plugin keeps the instance it is given, so editing it later
     * changes a running shroud; copy() gives each shroud its own.
     */
    public static class Params {
        public String spritePath = "graphics/fx/nebula_colorless.png";

        public String flashSpritePath = "graphics/fx/nebula_colorless.png";

        public boolean spriteIsAtlas = true;
        public int spriteAtlasCols = 4;
        public int spriteAtlasRows = 4;

        public boolean flashIsAtlas = true;
        public int flashAtlasCols = 4;
        public int flashAtlasRows = 4;

        // ======================
        // SPAWN CONFIG
        // ======================
        public float minOffset = 0f;
        /**
         * With the default of 100, members near the centre get the strongest friction and those at
         * 100 the weakest.
         */
        public float maxOffset = 100f;

        /**
         * Number of members created on the first frame and the ceiling that respawning refills to.
         */
        public int initialMembers = 50;

        /**
         * Multiplies the time fed to respawnChecker; at 100 and a 1/60 s frame the checker gets
         * about 1.67 units against a 0.01–0.02 interval.
         */
        public float memberRespawnRate = 100f;
        /**
         * Cap on members added each time the respawn interval elapses.
         */
        public int maxRespawnPerTick = 3;

        // ======================
        // VISUAL CONFIG
        // ======================
        public float baseSpriteSize = 128f;

        // ======================
        // SPRING / FRICTION PHYSICS
        // ======================
        public float baseSpringConstant = 50f;
        public float springConstantNegativeRange = 20f;
        public float baseSpringFreeLength = 20f;
        public float springFreeLengthRange = 20f;
        public float springStretchMult = 10f;
        public float baseFriction = 100f;
        public float frictionRange = 500f;
        public float lateralFrictionFactor = 20f;
        public float minSpeedForFriction = 25f;

        // ======================
        // MOTION LIMITS
        // ======================
        public float maxSpeed = 500f;
        public float maxTurnRate = 120f;

        // ======================
        // MOTION MODIFIERS
        // ======================
        public float offsetRotationDegreesPerSecond = 0f;
        public float swarmLeadsByFractionOfVelocity = 0f;

        // ======================
        // RENDER TINTING
        // ======================
        public Color color = Color.WHITE;
        public float alphaMult = 1f;

        // ======================
        // FLASH SYSTEM
        // ======================
        public boolean enableFlash = true;
        public float flashRadius = 150f;
        /**
         * Multiplies the time fed to flashChecker, whose interval is 0.5–1.5; at 17 that is
         * roughly one round every 0.03–0.09 s.
         */
        public float flashFrequency = 17f;
        public int numToFlash = 2;
        /**
         * Chance, tested once for each of the numToFlash picks in a round, that the pick is made.
         */
        public float flashProbability = 1f;

        public Color flashFringeColor = Color.WHITE;
        public Color flashCoreColor = Color.WHITE;
        public float flashCoreRadiusMult = 1f;

        public boolean renderFlashOnSameLayer = false;

        // ======================
        // LIFECYCLE
        // ======================
        public float duration = -1f;
        /**
         * Fade-out time used when duration ends the shroud; startDespawn passes its own time
         * instead.
         */
        public float fadeOutTime = 1f;

        // ======================
        // ATTACHMENT
        // ======================
        public boolean followEntity = true;

        /**
         * Field-by-field copy; any field added to Params must be added here too or copies fall
         * back to the default. Color objects are shared, which is harmless since Color cannot be
         * changed.
         */
        public Params copy() {
            Params p = new Params();

            p.spritePath = this.spritePath;
            p.flashSpritePath = this.flashSpritePath;
            p.spriteIsAtlas = this.spriteIsAtlas;
            p.spriteAtlasCols = this.spriteAtlasCols;
            p.spriteAtlasRows = this.spriteAtlasRows;
            p.flashIsAtlas = this.flashIsAtlas;
            p.flashAtlasCols = this.flashAtlasCols;
            p.flashAtlasRows = this.flashAtlasRows;

            p.minOffset = this.minOffset;
            p.maxOffset = this.maxOffset;

            p.initialMembers = this.initialMembers;
            p.memberRespawnRate = this.memberRespawnRate;
            p.maxRespawnPerTick = this.maxRespawnPerTick;

            p.baseSpriteSize = this.baseSpriteSize;

            p.baseSpringConstant = this.baseSpringConstant;
            p.springConstantNegativeRange = this.springConstantNegativeRange;
            p.baseSpringFreeLength = this.baseSpringFreeLength;
            p.springFreeLengthRange = this.springFreeLengthRange;
            p.springStretchMult = this.springStretchMult;

            p.baseFriction = this.baseFriction;
            p.frictionRange = this.frictionRange;
            p.lateralFrictionFactor = this.lateralFrictionFactor;
            p.minSpeedForFriction = this.minSpeedForFriction;

            p.maxSpeed = this.maxSpeed;
            p.maxTurnRate = this.maxTurnRate;

            p.offsetRotationDegreesPerSecond = this.offsetRotationDegreesPerSecond;
            p.swarmLeadsByFractionOfVelocity = this.swarmLeadsByFractionOfVelocity;

            p.color = this.color;
            p.alphaMult = this.alphaMult;

            p.enableFlash = this.enableFlash;
            p.flashRadius = this.flashRadius;
            p.flashFrequency = this.flashFrequency;
            p.numToFlash = this.numToFlash;
            p.flashProbability = this.flashProbability;
            p.flashFringeColor = this.flashFringeColor;
            p.flashCoreColor = this.flashCoreColor;
            p.flashCoreRadiusMult = this.flashCoreRadiusMult;
            p.renderFlashOnSameLayer = this.renderFlashOnSameLayer;

            p.duration = this.duration;
            p.fadeOutTime = this.fadeOutTime;

            p.followEntity = this.followEntity;

            return p;
        }
    }

    /**
     * Held by reference, as passed in to the attach methods.
     */
    protected Params params;

    protected CombatEntityAPI attachedTo;
    /**
     * Set only by attachToPoint; getCenter and getVel prefer these when followEntity is false or
     * there is no entity. advance moves fixedLoc by fixedVel.
     */
    protected Vector2f fixedLoc;
    protected Vector2f fixedVel;

    protected List<Member> members = new ArrayList<Member>();
    protected float lifetime = 0f;

    /**
     * Once set, no members are added and no flashes start; the shroud expires when the last member
     * has faded.
     */
    protected boolean despawning = false;
    protected boolean expired = false;

    /**
     * Advanced by time scaled by flashFrequency, so the 0.5–1.5 interval is in scaled units.
     */
    protected IntervalUtil flashChecker = new IntervalUtil(0.5f, 1.5f);
    /**
     * Advanced by time scaled by memberRespawnRate.
     */
    protected IntervalUtil respawnChecker = new IntervalUtil(0.01f, 0.02f);

    protected SpriteAPI flashSprite;

    /**
     * Returns null and registers nothing if there is no combat engine, target or params; otherwise
     * the shroud centres on the target.
     */
    public static asihn_ShroudUtil attachTo(CombatEntityAPI target, Params params) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return null;
        if (target == null) return null;
        if (params == null) return null;

        asihn_ShroudUtil plugin = new asihn_ShroudUtil(target, null, null, params);

        engine.addLayeredRenderingPlugin(plugin);
        return plugin;
    }

    /**
     * Copies loc and vel so later changes to the caller's vectors do not move the shroud; a null
     * vel means the point stands still.
     */
    public static asihn_ShroudUtil attachToPoint(Vector2f loc, Vector2f vel, Params params) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return null;
        if (loc == null) return null;
        if (params == null) return null;

        asihn_ShroudUtil plugin = new asihn_ShroudUtil(
                null,
                new Vector2f(loc),
                vel != null ? new Vector2f(vel) : new Vector2f(),
                params);

        engine.addLayeredRenderingPlugin(plugin);
        return plugin;
    }

    /**
     * Baseline config: dark red cloud with red flashes, nebula atlas sprites.
     */
    public static Params createBaselineParams() {
        Params p = new Params();

        // colors
        p.color = new Color(100, 0, 25, 255);
        p.flashFringeColor = new Color(150, 0, 30, 255);
        p.flashCoreColor = new Color(255, 100, 100, 255);

        // sprite
        p.spritePath  = "graphics/fx/nebula_colorless.png";
        p.spriteIsAtlas = true;
        p.spriteAtlasCols = 4;
        p.spriteAtlasRows = 4;

        // flash sprite
        p.flashSpritePath = "graphics/fx/nebula_colorless.png";
        p.flashIsAtlas = true;
        p.flashAtlasCols = 4;
        p.flashAtlasRows = 4;

        return p;
    }

    /**
     * Like the baseline, but with a 2×2 cloud atlas instead of 4×4.
     */
    public static Params createSmoothCloudParams() {
        Params p = createBaselineParams();
        p.spritePath       = "graphics/fx/cleaner_clouds00.png";
        p.spriteAtlasCols  = 2;
        p.spriteAtlasRows  = 2;
        return p;
    }

    public static Params createSwirlyCloudParams() {
        Params p = createBaselineParams();
        p.spritePath       = "graphics/fx/fx_clouds00.png";
        p.spriteAtlasCols  = 4;
        p.spriteAtlasRows  = 4;
        return p;
    }

    public static Params createDustCloudParams() {
        Params p = createBaselineParams();
        p.spritePath       = "graphics/fx/dust_clouds_colorless.png";
        p.spriteAtlasCols  = 4;
        p.spriteAtlasRows  = 4;
        return p;
    }

    /**
     * The flash sprite is shared by every member, so one atlas cell is picked here for the
     * shroud's whole life.
     */
    protected asihn_ShroudUtil(CombatEntityAPI attachedTo, Vector2f fixedLoc, Vector2f fixedVel, Params params) {
        this.attachedTo = attachedTo;
        this.fixedLoc = fixedLoc;
        this.fixedVel = fixedVel;
        this.params = params;

        flashSprite = Global.getSettings().getSprite(params.flashSpritePath);

        if (params.flashIsAtlas) {
            int cols = Math.max(1, params.flashAtlasCols);
            int rows = Math.max(1, params.flashAtlasRows);

            int cx = Misc.random.nextInt(cols);
            int cy = Misc.random.nextInt(rows);

            float tw = 1f / (float) cols;
            float th = 1f / (float) rows;

            flashSprite.setTexWidth(tw);
            flashSprite.setTexHeight(th);
            flashSprite.setTexX(cx * tw);
            flashSprite.setTexY(cy * th);
        }
    }

    /**
     * With followEntity the entity wins; otherwise the fixed point, then the entity, then the
     * origin. A shroud made by attachTo with followEntity false has no fixed point and so still
     * centres on the entity.
     */
    protected Vector2f getCenter() {
        if (params.followEntity && attachedTo != null) {
            return attachedTo.getLocation();
        }
        if (fixedLoc != null) return fixedLoc;
        if (attachedTo != null) return attachedTo.getLocation();
        return new Vector2f();
    }

    /**
     * Chooses between entity velocity, fixed velocity, the entity again and zero in the same order
     * as getCenter, so the drag check compares against the same anchor the members are drawn to.
     */
    protected Vector2f getVel() {
        if (params.followEntity && attachedTo != null) {
            return attachedTo.getVelocity();
        }
        if (fixedVel != null) return fixedVel;
        if (attachedTo != null) return attachedTo.getVelocity();
        return new Vector2f();
    }

    /**
     * Treats a missing combat engine as dead; a ship counts as dead when not alive, any other
     * entity when it is no longer in play.
     */
    protected boolean attachedEntityDead() {
        if (attachedTo == null) return false;

        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return true;

        if (attachedTo instanceof ShipAPI) {
            return !((ShipAPI) attachedTo).isAlive();
        }

        return !engine.isEntityInPlay(attachedTo);
    }

    /**
     * Returns early once expired or while the game is paused, so lifetime, fades and flashes all
     * freeze on pause.
     */
    @Override
    public void advance(float amount) {
        if (expired) return;

        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || engine.isPaused()) return;

        // Only followed shrouds end with their entity, and they end at once instead of fading out.
        if (params.followEntity && attachedEntityDead()) {
            expire();
            return;
        }

        lifetime += amount;
        // A fixed point drifts with its own velocity.
        if (fixedLoc != null && fixedVel != null) Vector2f.add(fixedLoc, (Vector2f) new Vector2f(fixedVel).scale(amount), fixedLoc);
        // The engine draws the plugin only near its entity, so the entity follows the anchor.
        if (entity != null) entity.getLocation().set(getCenter());

        // Fills the cloud on the first unpaused frame; nothing is spawned while despawning.
        if (members.isEmpty() && !despawning) {
            Vector2f center = getCenter();
            for (int i = 0; i < params.initialMembers; i++) {
                members.add(new Member(center, params));
            }
        }

        // Lifecycle
        if (params.duration > 0f && lifetime >= params.duration && !despawning) {
            // The flag is set before the fades so this block runs only once.
            despawning = true;
            for (Member m : members) {
                m.fader.setDurationOut(params.fadeOutTime);
                m.fader.fadeOut();
            }
        }

        // Read again after spawning so the members move toward this frame's anchor.
        Vector2f center = getCenter();
        Vector2f parentVel = getVel();

        // Rotating every offset about the origin turns the whole formation; the springs then drag
        // the members round after it.
        if (params.offsetRotationDegreesPerSecond != 0f) {
            for (Member m : members) {
                m.offset = Misc.rotateAroundOrigin(
                        m.offset, amount * params.offsetRotationDegreesPerSecond);
            }
        }

        // Faded members are gathered first and removed after the loop, because removing while
        // iterating the list would throw.
        List<Member> faded = new ArrayList<Member>();
        for (Member m : members) {
            m.advance(amount, params, center, parentVel);
            if (m.fader.isFadedOut()) {
                faded.add(m);
            }
        }

        members.removeAll(faded);

        // Respawn
        if (!despawning) {
            // Respawning and flashing both run only when the shroud is not despawning.
            respawnChecker.advance(amount * params.memberRespawnRate);
            if (respawnChecker.intervalElapsed()) {
                // Refills only up to initialMembers, adding at most maxRespawnPerTick each time,
                // so a thinned cloud rebuilds over several frames.
                if (members.size() < params.initialMembers) {
                    int spawn = Math.min(
                            params.maxRespawnPerTick,
                            params.initialMembers - members.size());

                    for (int i = 0; i < spawn; i++) {
                        members.add(new Member(center, params));
                    }
                }
            }

            // Flash system
            if (params.enableFlash) {
                flashChecker.advance(amount * params.flashFrequency);
                if (flashChecker.intervalElapsed()) {
                    // Only members without a flash are candidates, and pickAndRemove keeps one
                    // round from picking a member twice; a null pick, once candidates run out, is
                    // skipped.
                    WeightedRandomPicker<Member> picker = new WeightedRandomPicker<Member>();
                    for (Member m : members) {
                        if (m.flash == null) picker.add(m);
                    }

                    for (int i = 0; i < params.numToFlash; i++) {
                        if ((float) Math.random() < params.flashProbability) {
                            Member m = picker.pickAndRemove();
                            if (m != null) m.flash();
                        }
                    }
                }
            }
        }

        // Expiry is checked after the fades have run, so the last member is fully faded before the
        // plugin ends.
        if (despawning && members.isEmpty()) {
            expire();
        }
    }

    /**
     * Ignored when already despawning or expired, so the first fade time asked for is the one
     * used.
     */
    public void startDespawn(float fadeTime) {
        if (despawning || expired) return;
        despawning = true;

        for (Member m : members) {
            m.fader.setDurationOut(fadeTime);
            m.fader.fadeOut();
        }
    }

    /**
     * After this, advance and render both return at once.
     */
    private void expire() {
        expired = true;
    }

    /**
     * Reports the flag set by expire().
     */
    public boolean isExpired() {
        return expired;
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(
                CombatEngineLayers.FIGHTERS_LAYER,
                CombatEngineLayers.ABOVE_PARTICLES_LOWER
        );
    }

    /**
     * A fixed radius, taken as the shroud's render extent around its position.
     */
    @Override
    public float getRenderRadius() {
        return 3000f;
    }

    /**
     * Both layers scale opacity by the viewport alpha, the member's fade brightness and the flash
     * glow, so fading members dim and shrink together.
     */
    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        if (expired || members.isEmpty()) return;

        float alphaMult = viewport.getAlphaMult();
        if (alphaMult <= 0f) return;

        if (layer == CombatEngineLayers.FIGHTERS_LAYER) {

            // The texture is bound once from the first member and the cloud sprites are drawn
            // without rebinding; every member loads the same spritePath.
            Member first = members.get(0);
            first.sprite.bindTexture();

            for (Member m : members) {
                float brightness = m.fader.getBrightness();
                if (brightness <= 0f) continue;

                // Size follows the fade, so members grow from nothing as they appear and shrink as
                // they fade out.
                float size = params.baseSpriteSize * brightness;

                m.sprite.setAngle(m.angle);
                m.sprite.setSize(size, size);

                m.sprite.setColor(params.color);
                m.sprite.setAlphaMult(alphaMult * brightness * params.alphaMult);

                m.sprite.setAdditiveBlend();
                m.sprite.renderAtCenterNoBind(m.loc.x, m.loc.y);
                m.sprite.setNormalBlend();

                float glow = m.getGlow();
                // The same-layer flash redraws the member's sprite in the core colour, using
                // renderAtCenter, which binds its own texture.
                if (glow > 0f && params.renderFlashOnSameLayer) {
                    m.sprite.setColor(params.flashCoreColor);
                    m.sprite.setAlphaMult(alphaMult * brightness * glow);
                    m.sprite.setAdditiveBlend();
                    m.sprite.renderAtCenter(m.loc.x, m.loc.y);
                    m.sprite.setNormalBlend();
                }
            }
        }

        // Separate flash pass, skipped when flashes were already drawn on the fighters layer.
        if (layer == CombatEngineLayers.ABOVE_PARTICLES_LOWER && !params.renderFlashOnSameLayer) {

            if (flashSprite == null) return;

            flashSprite.setAdditiveBlend();

            for (Member m : members) {
                float flashStr = m.getGlow();
                if (flashStr <= 0f) continue;

                float brightness = m.fader.getBrightness();
                if (brightness <= 0f) continue;

                // Fringe size runs from flashRadius at zero glow to twice it at full glow: for 150
                // and glow 1 it is 300, and for glow 0.25 it is 187.5, all scaled by fade
                // brightness.
                float radius =
                        params.flashRadius *
                                (0.5f + 0.5f * flashStr) *
                                2f *
                                brightness;

                if (radius > 0f) {
                    flashSprite.setSize(radius, radius);
                    flashSprite.setColor(params.flashFringeColor);
                    flashSprite.setAlphaMult(
                            alphaMult * brightness * flashStr * 0.5f);
                    flashSprite.renderAtCenter(m.loc.x, m.loc.y);
                }

                // The core size does not depend on glow; with the defaults it is 128·2·1 = 256 at
                // full brightness, and only its opacity follows the flash.
                float coreRadius =
                        params.baseSpriteSize * 2f * params.flashCoreRadiusMult * brightness;

                if (coreRadius > 0f) {
                    flashSprite.setSize(coreRadius, coreRadius);
                    flashSprite.setColor(params.flashCoreColor);
                    flashSprite.setAlphaMult(
                            alphaMult * brightness * flashStr * 0.5f);
                    flashSprite.renderAtCenter(m.loc.x, m.loc.y);
                }
            }
        }
    }
}
