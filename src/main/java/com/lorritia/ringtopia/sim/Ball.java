/*
 * Moves the player's ball toward negative z. Each update saves the old position, runs the
 * acceleration chain against velocity, moves the position, steers x and y, caps the z speed and
 * turns the wobbling orientation. Forces are pooled Acceleration objects linked from accelChain.
 * accelerate disposes those that are done and removeForce disposes what it unlinks, so an
 * Acceleration must not be used once it has left the chain. Level and Powerup read and change
 * position, offset, maxSpeed, scale and ghosted directly.
 */
package com.lorritia.ringtopia.sim;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Ball {
    public Vector3 position;
    public Vector3 position0;
    public Vector3 velocity;
    public Vector3 orientation;
    public Acceleration accelChain;
    public float maxSpeed;
    public float radius;
    public float scale;
    public Level level;
    public Vector3 steering;
    public boolean ghosted;
    public float startOffset;
    public float spin;
    public float angle;
    public Vector2 offset;
    public Vector2 offset_position;

    public Ball() {
        position = new Vector3();
        position0 = new Vector3();
        velocity = new Vector3();
        orientation = new Vector3(1, 0, 0);
        maxSpeed = NORMAL_MAX_SPEED;
        ghosted = false;
        inertialSteering = false;
        steering = new Vector3();
        offset = new Vector2();
        offset_position = new Vector2();
        // 150 units of z ahead of the start point, used by both reset methods.
        startOffset = 2.5f * 60;

        normalSize();
    }

    public void setScale(float value) {
        scale = value;
        radius = NORMAL_SCALE * value;
    }

    public void bigSize() {
        setScale(BIG_SCALE);
    }

    public void normalSize() {
        setScale(NORMAL_SCALE);
    }

    public void reset() {
        // reset to (0,0)
        position.set(0, 0, startOffset + 0);
        position0.set(position);

        velocity.set(0, 0, 0);

        removeForces();

        // Decay 0 with t -1: a negative remaining makes Acceleration skip decay and never count
        // down, and -1 is never done, so this z push lasts until removeForces.
        addForce(0, 0, -3f, -1, 0);

        // nitro on start
        addForce(0, 0, -10f, 2, 1);

        orientation.set(START_ORIENTATION);

        spin = START_SPIN;
        angle = 0;
    }

    public void reset(Level level, float levelstart) {
        this.level = level;
        float prevpos = position.z;
        position.z = levelstart + startOffset;
        // position0 shifts by the same z delta, so position minus position0 is kept across the
        // jump to the new level.
        position0.z += position.z - prevpos;
    }

    public void update(float time) {
        position0.set(position);
        accelerate(time);
        tmp.set(velocity);
        // Inertial steering adds steering as extra velocity. Otherwise x and y move halfway toward
        // steering each step, so x at 4 steering to 0 becomes 2, then 1.
        if (inertialSteering) {
            tmp.add(steering);
        }
        tmp.mul(time);
        position.add(tmp);
        if (!inertialSteering) {
            float f = STEER_SMOOTHING;
            float f_ = 1 - f;
            position.x = position.x * f + steering.x * f_;
            position.y = position.y * f + steering.y * f_;
        }

        // maxSpeed is negative, so this keeps z velocity between maxSpeed and 0: with maxSpeed
        // -50, a z velocity of -60 becomes -50 and 5 becomes 0.
        if (velocity.z <= maxSpeed) {
            velocity.z = maxSpeed;
        } else if (velocity.z > 0) {
            velocity.z = 0;
        }

        // offset_position, the ball plus its offset, is what Level.checkBoundary tests against the
        // lateral limit.
        offset_position.x = position.x + offset.x;
        offset_position.y = position.y + offset.y;

        angle += spin * time;

        // wobble around the x axis, angle in degrees
        orientation.x = 1;
        orientation.y = 0.2f * MathUtils.cos(angle * 0.017453292f);
        orientation.z = 0.1f * MathUtils.sin(angle * 0.017453292f);
        orientation.nor();
    }

    private static Vector3 tmp = new Vector3();

    public void accelerate(float time) {
        // The next link is read before apply, so a disposed Acceleration is never followed. Kept
        // forces are relinked in their old order, and each gets next null until a later kept one
        // follows it.
        Acceleration currAccel = accelChain;
        Acceleration nextAccel;
        accelChain = null;
        Acceleration prevAccel = null;
        // rebuild the chain, keeping only unfinished accelerations
        while (currAccel != null) {
            nextAccel = currAccel.next;
            currAccel.apply(velocity, time);
            if (currAccel.isDone()) {
                currAccel.dispose();
            } else {
                if (accelChain == null) {
                    accelChain = prevAccel = currAccel;
                } else {
                    prevAccel.next = currAccel;
                    prevAccel = currAccel;
                }
                currAccel.next = null;
            }
            currAccel = nextAccel;
        }
    }

    public Acceleration addForce(float x, float y, float z, float t, float decay) {
        Acceleration accel = Acceleration.obtain();
        accel.force.set(x, y, z);
        accel.remaining = t;
        // A decay argument of 1 gives a stored decay of 0, which keeps the force at full strength.
        // Lower values give Acceleration.decay a positive amount to scale the force down with each
        // step.
        accel.decay = (1.0f - decay) * accel.force.len() * t;
        return addForce(accel);
    }

    public Acceleration addForce(Acceleration accel) {
        // A new force goes second, after the head, when the chain already has one.
        if (accelChain == null) {
            accelChain = accel;
        } else {
            accel.next = accelChain.next;
            accelChain.next = accel;
        }
        return accel;
    }

    public void removeForce(Acceleration accel) {
        Acceleration accelCurr = accelChain;
        Acceleration accelPrev = null;
        // Only an Acceleration found in the chain is unlinked and disposed; one that isn't found
        // is left alone.
        while (accelCurr != null) {
            if (accelCurr == accel) {
                if (accelPrev != null) {
                    accelPrev.next = accelCurr.next;
                } else {
                    accelChain = accelCurr.next;
                }
                accel.dispose();
                break;
            } else {
                accelPrev = accelCurr;
                accelCurr = accelCurr.next;
            }
        }
    }

    public void removeForces() {
        while (accelChain != null) {
            removeForce(accelChain);
        }
    }

    public void onCollision(Ring ring, float velocityRatio, float depthRatio) {
        // The added z velocity grows with the current speed: at velocity.z -50 it is 10 times the
        // ring type's collisionSlowdown, and at -25 half that. The result is then kept at or below
        // 0.
        float f = COLLISION_SLOWDOWN * ring.type.collisionSlowdown * Math.abs(velocity.z / NORMAL_MAX_SPEED);
        // additional z-force due to collision
        velocity.z += f;
        if (velocity.z > 0) {
            velocity.z = 0;
        }
    }

    public static final float BIG_SCALE = 2;
    public static final float NORMAL_SCALE = 1;

    public static final Vector3 START_ORIENTATION = new Vector3(1f, 0, 0);

    public static final float MOVE_SPEED = 0.08f;

    public static final float NORMAL_MAX_SPEED = -50;
    public static final float RETRO_MAX_SPEED = -30;
    public static final float NITRO_MAX_SPEED = -80;

    public static final float START_SPIN = -200f;

    public static final float STEER_SMOOTHING = 0.5f;
    public static final float STEER_SMOOTHING_ = 0.5f;
    public static final float COLLISION_SLOWDOWN = 10;

    public boolean inertialSteering;
}
