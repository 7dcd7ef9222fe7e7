/*
 * Holds the pooled state of one ring in a level: its type, position, spin axis and angle, its
 * visibility and glow flags, and an optional powerup. Callers get rings from obtain(), which
 * resets most fields, and return them with dispose(), which also disposes any powerup. onCollision
 * makes a ring spin by tweening its angle through a pooled TweenedRotation. That helper writes
 * each tweened value back into ring.angle and returns itself to its pool when the tween completes.
 */
package com.lorritia.ringtopia.sim;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.callbacks.CompleteCallback;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.lorritia.ringtopia.RingsGame;

public class Ring {
	public RingType type;
	
	/**
	 * Records the last collision outcome as one of the SimEvent BALL_* codes.
	 */
	public int hitType;
	
	public Vector3 position = new Vector3();
	/**
	 * Spin axis for the collision tween; obtain() resets it to (0,0,1).
	 */
	public Vector3 orientation = new Vector3();
	public float angle = 0f;
	
	public boolean visible = true;
	public boolean glowing = false;
	
	public Powerup powerup;
	
	private Ring() {}
	
	public void onCollision(float dx, float dy, float velocity) {
		TweenedRotation rot = TweenedRotation.obtain();
		rot.ring = this;
		// The axis is perpendicular to the hit offset in x/y and keeps the old z before
		// normalizing; for example, dx=1, dy=0 and z=1 give about (0, 0.707, 0.707).
		this.orientation.y = dx;
		this.orientation.x = -dy;
		this.orientation.nor();

		// Clamping keeps the duration at most 4000: velocity 5 becomes 10 and gives 4000, velocity
		// 40 gives 1000, and velocity 10.9 truncates to 10 and gives 4000.
		if (velocity < 10f) velocity = 10f;
		int ms = 40000 / (int) velocity;
		// Spins the ring two full turns beyond its current angle, easing out.
		Tween rotation = RingsGame.tween(Tween.to(rot, 0, ms, Cubic.OUT).target(this.angle+720f));
		rotation.addCallback(rot.onComplete);
	}
	
	public static class TweenedRotation implements Tweenable {
		private static final Pool<TweenedRotation> pool = new Pool<TweenedRotation>() {
			@Override
			protected TweenedRotation newObject() {
				return new TweenedRotation();
			}
		};
		
		Ring ring;
		CompleteCallback onComplete = new CompleteCallback() {
			@Override
			public void onComplete(Tween tween) {
				dispose();
			}
		};
		
		@Override
		public int getTweenValues(int tweenType, float[] returnValues) {
			// The tween uses a single value, the ring angle, so 1 is returned.
			returnValues[0] = ring.angle;
			return 1;
		}
		
		@Override
		public void onTweenUpdated(int tweenType, float[] newValues) {
			ring.angle = newValues[0];
		}
		
		public static TweenedRotation obtain() {
			return pool.obtain();
		}
		
		public void dispose() {
			pool.free(this);
		}
	}
	
	private static final Pool<Ring> pool = new Pool<Ring>() {
		@Override
		protected Ring newObject() {
			return new Ring();
		}
	};
	
	public static Ring obtain() {
		Ring r = pool.obtain();
		// powerup is not reset here; dispose() clears it before the ring goes back to the pool.
		r.type = null;
		r.hitType = 0;
		r.orientation.set(0,0,1);
		r.angle = 0;
		r.glowing = false;
		r.visible = true;
		return r;
	}
	public void dispose() {
		if (this.powerup != null) {
			this.powerup.dispose();
			this.powerup = null;
		}
		pool.free(this);
	}
}
