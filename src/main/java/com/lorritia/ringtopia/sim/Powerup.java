/*
 * A collectible effect that sits on a ring and spins while it waits. Once activated, it changes
 * the ball or the game for a set time. activate hands off to the nested class for its Type, which
 * first deactivates the powerup holding the same static slot and then applies its effect and sets
 * remainingTime. update counts that time down and calls deactivate, which undoes the effect, emits
 * an event and returns the object to the pool. The slots and each nested class's ball reference
 * are static, so all powerups share them.
 */
package com.lorritia.ringtopia.sim;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.callbacks.CompleteCallback;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.lorritia.ringtopia.GameEvent;
import com.lorritia.ringtopia.render.PowerupRender;

import java.util.HashMap;

public class Powerup {

    public enum Type {
        Retro,
        Nitro,
        Big,
        Ghost,
        Invert,
        Clock;
        private static HashMap<String, Type> strmap = new HashMap<String, Type>();

        static {
            strmap.put("Retro", Retro);
            strmap.put("Nitro", Nitro);
            strmap.put("Big", Big);
            strmap.put("Ghost", Ghost);
            strmap.put("Invert", Invert);
            strmap.put("Clock", Clock);
        }

        static public Type fromString(String string) {
            Type t = strmap.get(string);
            // Names not in the map, null among them, fall back to Nitro.
            if (t == null) t = Nitro;
            return t;
        }
    }

    public Type type;
    public Vector3 position;
    public float ccw_z;
    public float disc_x;
    public float disc_y;
    public float disc_z;
    public float angle_x;
    public float angle_y;
    public float angle_z;
    public float remainingTime;
    public boolean activated = false;

    private Powerup() {
        this.position = new Vector3();
        // ccw_z starts at 1, so angle_z first rises toward MAX_ANGLE_Z.
        this.ccw_z = 1;
    }

    public void activate(Level level, Ring ring) {
        switch (type) {
            case Retro:
                Retro.activate(this, level, ring);
                break;
            case Nitro:
                Nitro.activate(this, level, ring);
                break;
            case Big:
                Big.activate(this, level, ring);
                break;
            case Ghost:
                Ghost.activate(this, level, ring);
                break;
            case Invert:
                Invert.activate(this, level, ring);
                break;
            case Clock:
                Clock.activate(this, level, ring);
                break;
        }
        // Once detached, the powerup is no longer reached by Level.updatePowerups.
        activated = true;
        // remove "me"
        ring.powerup = null;
        // powerup grabbed event
        GameEvent.emit(SimEvent.POWERUP_ACTIVATED, this);
    }

    public void deactivate() {
        // A powerup that is not activated is left alone, so a second call does not return it to
        // the pool twice.
        if (activated) {
            switch (type) {
                case Retro:
                    Retro.deactivate(this);
                    break;
                case Nitro:
                    Nitro.deactivate(this);
                    break;
                case Big:
                    Big.deactivate(this);
                    break;
                case Ghost:
                    Ghost.deactivate(this);
                    break;
                case Invert:
                    Invert.deactivate(this);
                    break;
                case Clock:
                    Clock.deactivate(this);
                    break;
            }
            this.remainingTime = 0;
            activated = false;
            // powerup done event
            GameEvent.emit(SimEvent.POWERUP_DEACTIVATED, this);
            // The event goes out before dispose, so listeners get the powerup before it goes back
            // to the pool.
            dispose();
        }
    }

    public void update(float time) {
        // The y angle and the disc values keep growing; only angle_z is held within a rocking
        // range.
        angle_y += ANGLE_DY * time;
        angle_z += ANGLE_DZ * time * ccw_z;
        // rocking
        if (ccw_z > 0 && angle_z > MAX_ANGLE_Z || ccw_z < 0 && angle_z < MIN_ANGLE_Z) ccw_z *= -1;
        disc_x += DISC_DX * time;
        disc_y += DISC_DY * time;
        disc_z += DISC_DZ * time;
        // activated - time left
        if (activated) {
            remainingTime -= time;
            // Expiry is checked after the subtraction, so a step that brings the time exactly to 0
            // deactivates.
            if (remainingTime <= 0) {
                deactivate();
            }
        }
    }

    public PowerupRender renderer() {
        PowerupRender render = null;
        try {
            // A null renderers array throws NullPointerException, which is caught, so null is
            // returned.
            render = PowerupRender.renderers[type.ordinal()];
        } catch (NullPointerException e) {
        }
        return render;
    }

    public static final float ANGLE_DX = 0;
    public static final float ANGLE_DY = 36;
    public static final float ANGLE_DZ = 12;
    public static final float MAX_ANGLE_Z = 45;
    public static final float MIN_ANGLE_Z = -45;
    public static final float DISC_DX = -60;
    public static final float DISC_DY = -120;
    public static final float DISC_DZ = -36;

    // ------------------------------------------------------------------
    // RETRO - lower maxspeed
    // ------------------------------------------------------------------
    public static class Retro {
        /**
         * Set by activate and used by deactivate to restore the same ball.
         */
        static Ball ball;

        public static void activate(Powerup powerup, Level level, Ring ring) {
            // retro replaces nitro
            if (activeNitroRetro != null) {
                activeNitroRetro.deactivate();
            }
            // Retro and Nitro share activeNitroRetro, so taking one ends the other.
            activeNitroRetro = powerup;
            ball = level.ball;
            // -30 is slower than the normal -50 because the ball moves along negative z.
            ball.maxSpeed = Ball.RETRO_MAX_SPEED;
            powerup.remainingTime = 8;
        }

        public static void deactivate(Powerup powerup) {
            activeNitroRetro = null;
            ball.maxSpeed = Ball.NORMAL_MAX_SPEED;
            // Leaving retro gives a push of -10 on z for 2 units of time at full strength, the
            // same push the ball gets at start.
            ball.addForce(0, 0, -10f, 2, 1);
        }
    }

    // ------------------------------------------------------------------
    // NITRO - increase maxspeed and accelerate!
    // ------------------------------------------------------------------
    public static class Nitro {
        static Ball ball;
        static Acceleration accel;

        public static void activate(
                Powerup powerup,
                Level level,
                Ring ring
        ) {
            if (activeNitroRetro != null) {
                activeNitroRetro.deactivate();
            }
            activeNitroRetro = powerup;
            ball = level.ball;
            ball.maxSpeed = Ball.NITRO_MAX_SPEED;
            powerup.remainingTime = 10;
            // Decay argument 1 keeps the -15 z force at full strength for the same 10 units the
            // powerup lasts. The handle is kept so deactivate can remove it.
            accel = ball.addForce(0, 0, -15f, powerup.remainingTime, 1);
        }

        public static void deactivate(Powerup powerup) {
            activeNitroRetro = null;
            ball.maxSpeed = Ball.NORMAL_MAX_SPEED;
            ball.removeForce(accel);
            accel = null;
        }
    }

    // ------------------------------------------------------------------
    // BIG - increase ball scale
    // ------------------------------------------------------------------
    public static class Big {
        static Ball ball;

        public static void activate(
                Powerup powerup,
                Level level,
                Ring ring
        ) {
            if (activeBig != null) {
                activeBig.deactivate();
            }
            activeBig = powerup;
            ball = level.ball;
            // change scale
            ball.bigSize();
            // and set timer
            powerup.remainingTime = 10;
        }

        public static void deactivate(Powerup powerup) {
            activeBig = null;
            // normalSize sets scale and radius back to 1.
            ball.normalSize();
        }
    }


    // ------------------------------------------------------------------
    // GHOST - let ball pass obstacles
    // ------------------------------------------------------------------
    public static class Ghost {
        static Ball ball;

        public static void activate(
                Powerup powerup,
                Level level,
                Ring ring
        ) {
            if (activeGhost != null) {
                activeGhost.deactivate();
            }
            activeGhost = powerup;
            ball = level.ball;
            ball.ghosted = true;
            powerup.remainingTime = 12;
        }

        public static void deactivate(Powerup powerup) {
            activeGhost = null;
            ball.ghosted = false;
        }
    }

    public static class TweenedRotation implements
            Tweenable,
            CompleteCallback {
        /**
         * Must be set after obtain, since the tween callbacks read and write its angles through
         * it.
         */
        Powerup powerup;

        /**
         * Copies the three angles out in x, y, z order and reports 3 values; onTweenUpdated writes
         * them back in the same order.
         */
        public int getTweenValues(int tweenType, float[] returnValues) {
            returnValues[0] = this.powerup.angle_x;
            returnValues[1] = this.powerup.angle_y;
            returnValues[2] = this.powerup.angle_z;
            return 3;
        }

        public void onTweenUpdated(int tweenType, float[] newValues) {
            this.powerup.angle_x = newValues[0];
            this.powerup.angle_y = newValues[1];
            this.powerup.angle_z = newValues[2];
        }

        /**
         * Returns itself to the pool when its tween completes, so it must not be used after that.
         */
        public void onComplete(Tween tween) {
            this.dispose();
        }

        private static final Pool<TweenedRotation> pool = new Pool<TweenedRotation>() {
            @Override
            protected TweenedRotation newObject() {
                return new TweenedRotation();
            }
        };

        public static TweenedRotation obtain() {
            return pool.obtain();
        }

        public void dispose() {
            pool.free(this);
        }
    }


    private static final Pool<Powerup> pool = new Pool<Powerup>() {
        @Override
        protected Powerup newObject() {
            return new Powerup();
        }
    };

    public static Powerup obtain() {
        Powerup p = pool.obtain();
        // A pooled object keeps its earlier type, position, angle and disc values; only activated
        // and remainingTime are reset here.
        if (p == null) p = new Powerup();
        p.activated = false;
        p.remainingTime = 0;
        return p;
    }

    public void dispose() {
        pool.free(this);
    }

    // ================================================================
    // DATA
    // ================================================================
    static Powerup activeClock = null;
    /**
     * One slot per effect group, each holding the powerup active in it. A type's activate
     * deactivates the previous holder before taking the slot.
     */
    static Powerup activeBig = null;
    static Powerup activeGhost = null;
    static Powerup activeInvert = null;
    static Powerup activeNitroRetro = null;

    // ------------------------------------------------------------------
    // INVERT - invert controls
    // ------------------------------------------------------------------
    public static class Invert {
        public static void activate(
                Powerup powerup,
                Level level,
                Ring ring
        ) {
            if (activeInvert != null) {
                activeInvert.deactivate();
            }
            activeInvert = powerup;
            // The static flag stays set until this powerup's deactivate clears it, or a later
            // Invert replaces it.
            Simulation.inverted_controls = true;
            powerup.remainingTime = 6;
        }

        public static void deactivate(Powerup powerup) {
            activeInvert = null;
            Simulation.inverted_controls = false;
        }
    }

    // ------------------------------------------------------------------
    // CLOCK - increase timer
    // ------------------------------------------------------------------
    public static class Clock {
        public static void activate(
                Powerup powerup,
                Level level,
                Ring ring
        ) {
            if (activeClock != null) {
                activeClock.deactivate();
            }
            activeClock = powerup;
            // 15 is sent as the event data with ADDED_TIME. The powerup itself holds the clock
            // slot for only 3 units of time.
            GameEvent.emit(SimEvent.ADDED_TIME, 15);
            powerup.remainingTime = 3;
        }

        public static void deactivate(Powerup powerup) {
            activeClock = null;
        }
    }
}
