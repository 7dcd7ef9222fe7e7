/*
 * A timed force that Ball links into a chain through next. Each step, apply adds force times the
 * step time to a velocity, lets decay scale the force down and counts remaining toward zero, and
 * isDone tells the chain when to drop it. Instances come from a shared pool through obtain and go
 * back through dispose, which resets them to a zero force with decay 1.
 */
package com.lorritia.ringtopia.sim;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public class Acceleration {
    public Acceleration next;
    public Vector3 force;
    public float remaining;
    public float decay;

    private Acceleration() {
        this.force = new Vector3();
    }

    private static Vector3 tmp = new Vector3();

    /**
     * The step is clipped to what is left, so a step of 1.0 with 0.5 remaining adds only half a
     * step of force. A remaining of 0 or less sets no limit and is never counted down.
     */
    public void apply(Vector3 velo, float time) {
        float timeused = time;
        if (remaining > 0) {
            if (timeused > remaining) {
                timeused = remaining;
            }
        }
        tmp.set(force).mul(timeused);
        velo.add(tmp);
        decay(timeused);
        if (remaining > 0) {
            remaining -= timeused;
        }
    }

    public void decay(float time) {
        if (remaining < 0) {
            return;
        }
        float timeused = time;
        if (remaining > 0) {
            if (timeused > remaining) {
                timeused = remaining;
            }
        }
        // scale the force down, clamped to [0;1]
        float coeff = 1.0f - decay / timeused;
        if (coeff < 0) {
            coeff = 0;
        }
        if (coeff > 1) {
            coeff = 1;
        }
        force.mul(coeff);
    }

    // negative remaining time below -1 never finishes
    public boolean isDone() {
        return remaining > -1 && remaining <= 0;
    }

    /**
     * When no z force is left either, remaining becomes 0, so isDone is true and Ball.accelerate
     * drops the force on its next pass.
     */
    public void zeroLateral() {
        force.x = force.y = 0;
        if (force.z == 0) {
            remaining = 0;
        }
    }

    private static Pool<Acceleration> pool = new Pool<Acceleration>() {
        @Override
        protected Acceleration newObject() {
            return new Acceleration();
        }
    };

    public static Acceleration obtain() {
        return pool.obtain();
    }

    public void dispose() {
        this.force.set(0, 0, 0);
        this.remaining = 0;
        this.decay = 1;
        pool.free(this);
    }
}
