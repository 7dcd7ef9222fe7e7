/*
 * Holds one level's rings and tracks how far the ball and camera have got through them. rings
 * fills from index 0, but the pass indices start at ringCount and count down, so the ring at the
 * highest index is met first. The ball starts 150 z units beyond that ring. update lowers the
 * indices as the ball and camera pass rings, emitting SimEvent events, and animates powerups still
 * on rings. checkBoundary pushes the ball back inside a lateral limit.
 */
package com.lorritia.ringtopia.sim;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.lorritia.ringtopia.GameEvent;
import com.lorritia.ringtopia.Log;

public class Level {

	// level params
	public int number;
	public String hint;
	public boolean random;

	public boolean timeUp = false;
	public int timeTarget = 0;
	public int timeCurrent = 0;

	public Vector3 cameraPosition;

	// level data
	public Ball ball;
	public Ring[] rings;
	public int ringCount;
	public int ballRingPosition;
	public int cameraRingPosition;

	public Level(Ball ball) {
		this.ball = ball;
		rings = new Ring[30];
		ringCount = 0;
	}

	public Ring addRing(Ring ring) {
		// A full array doubles, so adding the 31st ring grows 30 slots to 60.
		if (ringCount == rings.length) {
			Ring[] new_rings = new Ring[ringCount * 2];
			for (int i = 0; i < ringCount; i++) {
				new_rings[i] = rings[i];
			}
			rings = new_rings;
		}
		rings[ringCount++] = ring;
		return ring;
	}

	public void start() {
		Log.d("Level.start(): n=" + number + " [" + hint + "] rings=" + ringCount);
		// When there are rings, cameraPosition must be set before this is called.
		ballRingPosition = cameraRingPosition = ringCount;
		if (ringCount > 0) {
			ball.reset(this, rings[ringCount - 1].position.z);
			cameraPosition.z = ball.position.z;
		}
	}

	public void stop() {
		Log.d("Level.stop()");
		// dispose rings
		// note that other level geometry is not
		// i.e. obstacles and such
		for (int i = 0; i < ringCount; i++) {
			rings[i].dispose();
			rings[i] = null;
		}
	}

	public void update(float time) {
		updateBallRingPosition(time);
		updatePowerups(time);
	}

	public void updateBallRingPosition(float time) {
		int prevBallPosition = ballRingPosition;
		int prevCamPosition = cameraRingPosition;
		// update position of ball relative to rings
		while (ballRingPosition > 0) {
			Ring ring = rings[ballRingPosition - 1];
			if (ring.position.z > ball.position.z) {
				ballRingPosition--;
				// stop glowing
				ring.glowing = false;
				// ball passed ring event
				GameEvent.emit(SimEvent.BALL_PASSED_RING, ring);
			} else {
				break;
			}
		}
		// and camera
		while (cameraRingPosition > 0) {
			Ring ring = rings[cameraRingPosition - 1];
			if (ring.position.z > cameraPosition.z) {
				cameraRingPosition--;
				// stop glowing
				ring.glowing = false;
			} else {
				break;
			}
		}
		// end-of-level events
		if (ballRingPosition != prevBallPosition && ballRingPosition <= 0) {
			Log.d("BALL_PASSED_LAST_RING " + ballRingPosition);
			GameEvent.emit(SimEvent.BALL_PASSED_LAST_RING);
		}
		if (cameraRingPosition != prevCamPosition && cameraRingPosition <= 0) {
			Log.d("CAMERA_PASSED_LAST_RING " + cameraRingPosition);
			GameEvent.emit(SimEvent.CAMERA_PASSED_LAST_RING);
		}
	}

	public void updatePowerups(float time) {
		Ring ring;
		for (int i = 0; i < ringCount; i++) {
			ring = rings[i];
			if (ring.powerup != null) {
				ring.powerup.update(time);
			}
		}
	}

	public static final float MAX_OFFSET = 14;
	public static final float MAX_OFFSET_2 = MAX_OFFSET * MAX_OFFSET;
	public static final Vector2 offset = new Vector2();

	public void checkBoundary(float delta) {
		offset.x = ball.offset_position.x;
		offset.y = ball.offset_position.y;
		// Within a radius of 14 of the axis nothing is changed.
		if (offset.len2() < MAX_OFFSET_2) {
			return;
		}

		float xshift = 0;
		float yshift = 0;
		// Per axis, the shift is how far the coordinate lies past ±14, so the correction clamps to
		// a square. A point such as (12, 12) is outside the circle but gets no shift, only the
		// velocity and force resets below.
		if (ball.offset_position.x >= 0) {
			xshift = ball.offset_position.x - MAX_OFFSET;
			if (xshift < 0) {
				xshift = 0;
			}
		} else {
			xshift = ball.offset_position.x + MAX_OFFSET;
			if (xshift > 0) {
				xshift = 0;
			}
		}
		if (ball.offset_position.y >= 0) {
			yshift = ball.offset_position.y - MAX_OFFSET;
			if (yshift < 0) {
				yshift = 0;
			}
		} else {
			yshift = ball.offset_position.y + MAX_OFFSET;
			if (yshift > 0) {
				yshift = 0;
			}
		}

		// take offset into account
		float xfactor;
		float yfactor;
		// The shift is taken from ball.offset first. With x at 17 and offset.x at 2, xshift is 3,
		// offset.x drops to 0 and the position moves by the remaining 1, back to 13.
		if (ball.offset.x != 0) {
			xfactor = Math.abs(xshift) > Math.abs(ball.offset.x) ? ball.offset.x : xshift;
			ball.offset.x -= xfactor;
			xshift -= xfactor; // remaining shift
		}
		if (ball.offset.y != 0) {
			yfactor = Math.abs(yshift) > Math.abs(ball.offset.y) ? ball.offset.y : yshift;
			ball.offset.y -= yfactor;
			yshift -= yfactor; // remaining shift
		}
		ball.position.x -= xshift;
		ball.position.y -= yshift;
		ball.velocity.x = 0;
		ball.velocity.y = 0;

		// cancel lateral accelerations
		Acceleration accel = ball.accelChain;
		while (accel != null) {
			accel.zeroLateral();
			accel = accel.next;
		}
	}

}
