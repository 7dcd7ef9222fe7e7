/*
 * Runs one level: a mode state machine steps through starting, calibrating, playing, rating and
 * finished, with paused and over as side branches. Each update reads device tilt through libGDX
 * Input, subtracts a calibrated baseline, smooths it and turns it into ball steering. As a
 * GameEvent listener, it handles ball nudges, ring passes, timers and rating events. When the
 * camera passes the last ring, it scores the run. Mode, calibration and smoothed tilt are static,
 * so they are shared across instances, and a calibration carries over to later levels. Call
 * start() before update() and stop() to detach.
 */
package com.lorritia.ringtopia.sim;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.lorritia.ringtopia.GameEvent;
import com.lorritia.ringtopia.Log;
import com.lorritia.ringtopia.render.SpeedStreak;

public class Simulation implements GameEvent.Listener {
	/**
	 * The two weights sum to 1 and form an exponential moving average: each new tilt sample counts
	 * 0.2 and the history 0.8.
	 */
	public static final float ACCEL_SMOOTHING = .2f;
	public static final float ACCEL_SMOOTHING_ = .8f;
	public static final float MAX_PITCH = 15f;
	public static final float MAX_ROLL = 15f;

	public static final float PUSH_MAG = 8f;
	public static final float PUSH_TIME = .05f;
	public static final float PUSH_DECAY = .2f;
	/**
	 * Full tilt gives steering of 20, or 14 without inertial steering.
	 */
	public static final float STEER_MAG = 20f;

	public static final float ACCEL_MIN = 0.2f;

	public static final int MODE_INITIAL = 1;
	public static final int MODE_STARTING = 2;
	public static final int MODE_CALLIBRATING = 3;
	public static final int MODE_PLAYING = 4;
	public static final int MODE_RATING = 5;
	public static final int MODE_FINISHED = 6; // show a message, wait for user click
	public static final int MODE_OVER = 7;
	public static final int MODE_PAUSED = 8;

	private static float curr_pitch, curr_roll;

	public static final float MAX_RATING = 3;
	public static int mode = MODE_INITIAL;
	public static boolean screenRotated = false;

	/**
	 * Static, so later levels skip calibration until resetCallibration() is called.
	 */
	private static boolean callibrated = false;
	private static float accum_azimuth = 0, accum_pitch = 0, accum_roll = 0;
	private static int cal_count = 0;
	private static float cal_azimuth = 0, cal_pitch = 0, cal_roll = 0;
	/**
	 * A recalibration averages the new baseline half and half with the old one.
	 */
	public static final float CAL_SMOOTHING = .5f;
	public static final float CAL_SMOOTHING_ = .5f;

	public static final float MOVE_MAG = 1f;

	public static boolean inverted_controls = false;

	/**
	 * Shared scratch Hit used by ballInside, so the per-frame glow checks take nothing from the
	 * pool.
	 */
	private static Hit ignoreHit = new Hit();

    public Application app;
    public Level level;

	/**
	 * Run of consecutive thrus; updateStreak folds it into longStreakThru and clears it on each
	 * hit or miss.
	 */
	public int streakThru;
    public int longStreakThru;

	public int totalThru;
	public int totalHits;
	public int totalMissed;
    public int totalPowerups;

	public boolean finished;
	public boolean drawRings;
	public boolean playing;

	public boolean played;
	/**
	 * Zero means play has not begun; stopMode moves it later after each pause.
	 */
	public long playStartTime;
	public long playEndTime;
	public long pauseStartTime;

	public long modeStart = 0;
	public long modeTime = 0;

	public long modeSecs = 0; // modeTime in secs
	public long modeTenthSecs = 0; // modeTime in 1/5th secs (modeTime / 200)
	public int rating;

    public int pauseResumeMode;

	public Simulation(Application app, Level level) {
        this.app  = app;
        this.level = level;
    }

	/**
	 * mode is set directly rather than through setMode, so no MODE_CHANGED is sent and the first
	 * update then starts calibrating or playing.
	 */
	public void start() {
        mode = MODE_STARTING;
		modeTime = 0;
		modeSecs = 0;
        GameEvent.root.addListener(this);
        GameEvent.emit(SimEvent.GAME_START_LEVEL);
	}

    public void stop() {
        GameEvent.root.removeListener(this);
    }

	public void update(float delta) {
		// Wall-clock time, not a sum of deltas, so time passes even without frames.
		modeTime = System.currentTimeMillis() - modeStart;

		switch (mode) {
		case MODE_STARTING:
			if (callibrated) {
				startPlaying();
			} else {
				startCallibrating();
			}
			break;
		case MODE_CALLIBRATING:
			accumulateCallibrationData(delta);
			break;
		case MODE_PLAYING:
		case MODE_RATING:
		case MODE_OVER:
			break;
		}

		// playing is also true during calibration, but play() moves the ball only in PLAYING or
		// RATING.
		if (this.playing)
			play(delta);
	}

	// enter newMode
	public void setMode(int theMode) {
		int oldMode = this.mode;
		this.mode = theMode;
		long oldTime = System.currentTimeMillis() - modeStart;
        modeStart = System.currentTimeMillis();
		modeTime = 0;

		// stopMode runs before MODE_CHANGED and startMode after it. oldTime is the time spent in
		// the old mode, measured from its start, so a pause with no frames updating modeTime counts.
		stopMode(oldMode, theMode, oldTime);
        GameEvent.emit(SimEvent.MODE_CHANGED, this.mode);
		startMode(oldMode, theMode, oldTime);
	}

	private void stopMode(int oldMode, int newMode, long oldTime) {
		switch (oldMode) {
		case MODE_OVER:
			break;
		case MODE_STARTING:
			break;
		case MODE_CALLIBRATING:
			break;
		case MODE_PLAYING:
			break;
		case MODE_RATING:
			break;
		case MODE_PAUSED:
			if (playStartTime > 0) {
				// adjust playstarttime forward to discount time that Mode was Paused
				this.playStartTime += oldTime;
			}

			break;
		}
	}

	private void startMode(int oldMode, int newMode, long oldTime) {
		// this.mode already equals newMode here.
		switch (this.mode) {
		case MODE_OVER:
			playing = false;
			drawRings = true;
			break;
		case MODE_STARTING:
			break;
		case MODE_CALLIBRATING:
			playing = true;
			break;
		case MODE_PLAYING:
			playing = true;
			played = true;
			drawRings = true;
			// A resume from pause keeps the original start.
			if (playStartTime == 0) {
				playStartTime = modeStart;
			}
			break;
		case MODE_FINISHED:
            playing = true;
			drawRings = true;
			finished = true;
			GameEvent.emit(SimEvent.GAME_LEVEL_FINISHED);
			break;
		case MODE_RATING:
			playing = true;
			drawRings = true;
			// Rated once, on entry: resuming from a pause keeps the rating and its end time.
			if (oldMode != MODE_PAUSED) {
				// played last Ring, when Camera moved past it
				playEndTime = modeStart;
				GameEvent.emit(SimEvent.GAME_LEVEL_ENDED, this.startRating());
			}
			break;
		case MODE_PAUSED:
			playing = false;
			drawRings = true;
			this.pauseStartTime = modeStart;
			break;
		default:
			playing = false;
			drawRings = false;
			break;
		}
	}

	// restart Callibration
	public static void resetCallibration() {
		callibrated = false;
	}

	public void startCallibrating() {
		// setMode runs first so listeners see the mode change; the accumulators are then cleared
		// and collect one sample per frame until CALLIBRATION_ENDED arrives.
		setMode(MODE_CALLIBRATING);

		cal_count = 0;
		accum_azimuth = 0;
		accum_pitch = 0;
		accum_roll = 0;

		GameEvent.emitAfter(SimEvent.CALLIBRATION_ENDED, 800);
	}

	public void accumulateCallibrationData(float delta) {
		accum_azimuth += getAzimuth();
		accum_pitch += getPitch();
		accum_roll += getRoll();
		cal_count++;
	}

	// determine baseline attitude based on accumulated data
	public void finishCallibration() {
		// With no samples the old baseline is kept but calibration still counts as done. For
		// example, a pitch sum of 200 over 40 frames gives 5; with a previous baseline of 3 the
		// blend is 4.
		if (cal_count > 0) {
			float new_cal_azimuth = accum_azimuth / cal_count;
			float new_cal_pitch = accum_pitch / cal_count;
			float new_cal_roll = accum_roll / cal_count;

			if (callibrated) {
				cal_azimuth = CAL_SMOOTHING * new_cal_azimuth + CAL_SMOOTHING_ * cal_azimuth;
				cal_pitch = CAL_SMOOTHING * new_cal_pitch + CAL_SMOOTHING_ * cal_pitch;
				cal_roll = CAL_SMOOTHING * new_cal_roll + CAL_SMOOTHING_ * cal_roll;
			} else {
				cal_azimuth = new_cal_azimuth;
				cal_pitch = new_cal_pitch;
				cal_roll = new_cal_roll;
			}
		}

		// Clears the smoothed tilt so readings taken against the old baseline do not leak into
		// play.
		curr_pitch = 0;
		curr_roll = 0;

		callibrated = true;
	}

	public float getAzimuth() {
		Input input = Gdx.input;
		return input.getAzimuth();
	}

	public float getPitch() {
		Input input = Gdx.input;
		// With the screen rotated the axes swap: pitch reads roll and roll reads negated pitch.
		return screenRotated ? input.getRoll() : input.getPitch();
	}

	public float getRoll() {
		Input input = Gdx.input;
		return screenRotated ? -input.getPitch() : input.getRoll();
	}

	public void startPlaying() {
		// callibrate & continue only first time at Level
		if (!played) {
			level.start();
			setMode(MODE_PLAYING);
		}
	}

	public void pause() {
		// Other modes ignore pause requests.
		switch (mode) {
		case MODE_PLAYING:
		case MODE_RATING:
		case MODE_FINISHED:
			pauseResumeMode = mode;
			setMode(MODE_PAUSED);
			break;
		}
	}

	public void resume() {
		// Only a paused simulation goes back: calibration does not pause, and a level may start
		// or finish while the game is paused.
		if (mode == MODE_PAUSED)
			setMode(pauseResumeMode);
	}

	public void play(float delta) {
		long oldMTS = modeTenthSecs;
		modeTenthSecs = modeTime / 200;
		oldMTS = modeSecs;
		// MODE_SECOND is sent once each time the whole second changes; a modeTime of 2999 gives 2
		// and 3001 gives 3.
		modeSecs = modeTime / 1000;
		if (modeSecs != oldMTS) {
            GameEvent.emit(SimEvent.MODE_SECOND, modeSecs);
		}

		// Callibrating changes to Paused for e.g.
		if (mode == MODE_PLAYING || mode == MODE_RATING) {
			// Order matters: steering is set, the ball moves, bounds are applied, the level update
			// may emit ring events, and the glow uses the new position.
			moveBall(delta);

			level.ball.update(delta);
			level.checkBoundary(delta);

			level.update(delta);

			updateBallAlignment();

            SpeedStreak.theInstance.update(delta);
		}
	}

	public void moveBall(float delta) {
		float inst_pitch = 0;
		float inst_roll = 0;

		// Subtracting the baseline makes the calibrated attitude read as zero tilt.
		inst_pitch = this.getPitch() - cal_pitch;
		inst_roll = this.getRoll() - cal_roll;

		if (this.inverted_controls) {
			inst_pitch *= -1;
			inst_roll *= -1;
		}

		moveBall(delta, inst_pitch, inst_roll);
	}

	public void moveBall(float delta, float inst_pitch, float inst_roll) {
		// Starting from 0 with a steady sample of 10, the smoothed value is 2, then 3.6, and so on
		// toward 10.
		curr_pitch = ACCEL_SMOOTHING * inst_pitch + ACCEL_SMOOTHING_ * curr_pitch;
		curr_roll = ACCEL_SMOOTHING * inst_roll + ACCEL_SMOOTHING_ * curr_roll;

		float rval = 0, pval = 0;
		// convert roll,pitch value to -1 to +1
		rval = curr_roll;
		// For example, a roll of 20 clamps to 15 and gives 1, so steering.x is 20 with inertial
		// steering and 14 without.
		if (rval > MAX_ROLL)
			rval = MAX_ROLL;
		else if (rval < -MAX_ROLL)
			rval = -MAX_ROLL;
		rval = rval / MAX_ROLL;

		pval = curr_pitch;
		if (pval > MAX_PITCH)
			pval = MAX_PITCH;
		else if (pval < -MAX_PITCH)
			pval = -MAX_PITCH;
		pval = pval / MAX_PITCH;

		if (this.level.ball.inertialSteering) {
			level.ball.steering.x = rval * STEER_MAG;
			level.ball.steering.y = pval * STEER_MAG;
		} else {
			final float mag = .7f * STEER_MAG;
			level.ball.steering.x = rval * mag;
			level.ball.steering.y = pval * mag;
		}
	}

	/**
	 * The push* methods pass the impulse straight through as a move fraction.
	 */
	public void pushLeft(float impulse) {
		moveLeft(impulse);
	}

	public void pushRight(float impulse) {
		moveRight(impulse);
	}

	public void pushUp(float impulse) {
		moveUp(impulse);
	}

	public void pushDown(float impulse) {
		moveDown(impulse);
	}

	/**
	 * Shifts the ball offset directly: moveLeft(0.5) subtracts 0.5 from offset.x, or adds it with
	 * inverted controls.
	 */
	public void moveLeft(float fraction) {
		float dx = MOVE_MAG * fraction;
		if (this.inverted_controls)
			dx *= -1;
		level.ball.offset.x -= dx;
	}

	public void moveRight(float fraction) {
		float dx = MOVE_MAG * fraction;
		if (this.inverted_controls)
			dx *= -1;
		level.ball.offset.x += dx;
	}

	public void moveUp(float fraction) {
		float dy = MOVE_MAG * fraction;
		if (this.inverted_controls)
			dy *= -1;
		level.ball.offset.y += dy;
	}

	public void moveDown(float fraction) {
		float dy = MOVE_MAG * fraction;
		if (this.inverted_controls)
			dy *= -1;
		level.ball.offset.y -= dy;
	}

	@Override
	public boolean onEvent(GameEvent ev) {
        // Set only for thru and hit events and returned to the pool at the end of this method.
        Hit theHit = null;
		switch (ev.type) {
		case SimEvent.BALL_MOVE_UP:
			this.moveUp(ev.fval);
			break;
		case SimEvent.BALL_MOVE_DOWN:
			this.moveDown(ev.fval);
			break;
		case SimEvent.BALL_MOVE_LEFT:
			this.moveLeft(ev.fval);
			break;
		case SimEvent.BALL_MOVE_RIGHT:
			this.moveRight(ev.fval);
			break;

		case SimEvent.BALL_PASSED_RING:
			this.checkBallThroughRing((Ring) ev.oval);
			break;

		case SimEvent.BALL_THRU_RING:
			theHit = (Hit) ev.oval;

			this.totalThru++;
			this.streakThru++;
			// Each powerup counts toward the rating's powerup bonus.
			if (theHit.ring.powerup != null) {
				totalPowerups++;
				theHit.ring.powerup.activate(this.level, theHit.ring);
			}
			break;

		case SimEvent.BALL_HIT_RING:
			theHit = (Hit) ev.oval;

			// spin the Ring that was hit
			theHit.ring.onCollision(theHit.position.x, theHit.position.y, -level.ball.velocity.z);

			level.ball.onCollision(theHit.ring, theHit.position.x, theHit.position.y);
			this.totalHits++;
			// A hit ends the current streak.
			updateStreak();
			break;

		case SimEvent.BALL_MISSED_RING:
			this.totalMissed++;
			updateStreak();
			break;

		case SimEvent.CAMERA_PASSED_LAST_RING:
			setMode(MODE_RATING);
			break;

		case SimEvent.OUT_OF_TIME:
			setMode(MODE_OVER);
            GameEvent.emit(SimEvent.GAME_OVER);
			break;

		case SimEvent.LEVEL_RATING_ENDED:
			hideRating();
			setMode(MODE_FINISHED);
			break;

		case SimEvent.CALLIBRATION_ENDED:
			this.finishCallibration();
			if (!this.played) {
				startPlaying();
			}
			break;

		}

        if (theHit != null) { theHit.dispose(); }

		return false;
	}

	// set Ring.glowing for the rings around the ball
	public void updateBallAlignment() {
		Ring ring;
		// Checks up to 11 rings, from ballRingPosition-1 back: position 20 covers 19..9. At
		// position 0 the loop does not run.
		int firstRing = level.ballRingPosition - 1; // update previous as well, so they 'unglow' after passing
		int lastRing = firstRing - 10; // how many back to check?
		if (lastRing < 0)
			lastRing = 0;

		for (int i = firstRing; i >= lastRing; i--) {
			ring = level.rings[i];
			// if inside, make glow...
			ring.glowing = ballInside(ring);
		}
	}

	public boolean ballInside(Ring ring) {
		return checkCollisionWith(ring, ignoreHit) == SimEvent.BALL_THRU_RING;
	}

	// sets hit's fields
	public int checkCollisionWith(Ring ring, Hit hit) {
        // Only x/y offsets are compared; depth is left to the event that reports the pass.
        hit.position.x = this.level.ball.offset_position.x-ring.position.x;
        hit.position.y = this.level.ball.offset_position.y-ring.position.y;

		float len = hit.position.len();
		hit.type = SimEvent.BALL_MISSED_RING;
		hit.ring = ring;

		// With innerRadius 1.75, outerRadius 2.25 and ball radius 0.3: len 1.0 leaves a margin of
		// 0.75 and is thru, len 1.6 leaves 0.15 and is a hit, len 2.4 is under 2.55 and is a hit,
		// and len 3 is a miss. A ghosted ball turns hits into thrus.
		if (len < ring.type.innerRadius) {
			float margin = ring.type.innerRadius - len;
			if (this.level.ball.ghosted) {
				hit.type = SimEvent.BALL_THRU_RING;
			} else if (margin >= this.level.ball.radius) {
				hit.type = SimEvent.BALL_THRU_RING;
			} else {
				hit.type = SimEvent.BALL_HIT_RING;
			}
		} else if (len < ring.type.outerRadius + this.level.ball.radius) {
			if (this.level.ball.ghosted) {
				hit.type = SimEvent.BALL_THRU_RING;
			} else {
				hit.type = SimEvent.BALL_HIT_RING;
			}
		}

		return hit.type;
	}

	private void checkBallThroughRing(Ring ring) {
		Hit hit = Hit.obtain();
		checkCollisionWith(ring, hit);
		// Stores the outcome on the ring before the event is sent.
		ring.hitType = hit.type;
        GameEvent.emit(hit.type, hit);
	}

	public void updateStreak() {
		if (streakThru > longStreakThru) longStreakThru = streakThru;
		streakThru = 0;
	}

	public int startRating() {
		this.rating = calcRating();
		showRating();

		return this.rating;
	}

	public int calcRating() {
		updateStreak();

		float frating = 0;

        // Bonuses are scaled against at most 20 rings.
        float count = (level.ringCount > 20) ? 20 : level.ringCount;
		float f = 1f / count;

		// +1 for speed
		if (this.totalThru > 0) {
			float dist = this.level.rings[level.ringCount-1].position.z;
			// Last-ring depth over play time in seconds, with 35 per second giving the full point.
			// For example, z=-700 over 25000 gives -28 and a bonus of 0.8.
			float speed = dist / ((playEndTime - playStartTime) * .001f);
			float speed_rating= Math.abs(speed / -35f);
			if (speed_rating > 1) speed_rating=1;
			Log.d("calcRating: speed_rating="+speed_rating+" for speed="+speed);
			frating += speed_rating;
		} else {
			Log.d("calcRating: totalThru=0, so no speed bonus");
		}

		// +1 for low collisions
		int hitLimit = (this.level.random) ? this.level.ringCount / 5 : this.level.ringCount / 15;
		int thruLimit = (this.level.random) ? this.level.ringCount / 5 : this.level.ringCount / 2;
		if (this.totalHits <= hitLimit && this.totalThru >= thruLimit) {
			frating += 1;
			Log.d("calcRating: +1 for low hits, totalThru="+totalThru+" >= "+thruLimit);
		}

		// 0-1 based on thrus
		float thru_bonus = 1f * this.totalThru / count;
		if (thru_bonus > 1) thru_bonus = 1;
		frating += thru_bonus;
		Log.d("calcRating: thruBonus="+thru_bonus+" for totalThru="+this.totalThru);

        // For example, 3 hits in a non-random level give a penalty of 0.75, and the penalty is
        // capped at 1.
        float hitPenalty = ((level.random) ? .2f : .25f) * this.totalHits;
		if (hitPenalty > 1) hitPenalty = 1;
		frating -= hitPenalty;
		Log.d("calcRating: hitPenalty="+hitPenalty+" for totalHit="+this.totalHits);

		// 0-1 based on longStreak
		float streak_bonus = ((this.level.random) ? .7f : .4f) * this.longStreakThru / count;
		if (streak_bonus > 1) streak_bonus = 1;
		frating += streak_bonus;
		Log.d("calcRating: streak_bonus="+streak_bonus+" for longStreak="+this.longStreakThru);

		// 0-1 based on powerups
		float power_bonus = .2f * totalPowerups;
		if (power_bonus > 1) power_bonus = 1;
		frating += power_bonus;
		Log.d("calcRating: power_bonus="+power_bonus+" for totalPowerups="+this.totalPowerups);

		float rmax = frating;
		if (rmax > MAX_RATING) rmax = MAX_RATING;
		
		// The fudge rounds low scores up more: 2.8 adds 0.107 and gives 2, 0.5 adds the capped 0.5
		// and gives 1, and 0 divides to infinity, caps at 0.5 and gives 0. A negative total gets
		// no fudge and truncates toward zero.
		float fudge = 0.3f / rmax;
		if (fudge > 0.5f) fudge = 0.5f;
		if (fudge < 0) fudge = 0;

		int rounded = (int)(rmax + fudge);
		
		Log.d("Level "+this.level.number+" raw rating="+frating+" capped="+rmax+" rounded="+rounded);

		return rounded;
	}

	public void showRating() {
        // The delayed LEVEL_RATING_ENDED is what later moves onEvent into MODE_FINISHED.
        GameEvent.emit(SimEvent.LEVEL_RATING_STARTED, this.rating);
        GameEvent.emitAfter(SimEvent.LEVEL_RATING_ENDED, 2000);
	}

	public void hideRating() {
	}

    /**
     * Pooled collision result; obtain() clears the fields because pooled objects keep old values.
     */
    public static class Hit {
        private static final Pool<Hit> pool = new Pool<Hit>() {
            @Override
            protected Hit newObject() {
                return new Hit();
            }
        };

        public Ring ring;
        public int type;
        public Vector2 position = new Vector2();

        public static Hit obtain() {
            Hit h = pool.obtain();
            h.ring = null;
            h.type = 0;
            h.position.set(0,0);
            return h;
        }
        public void dispose() {
            pool.free(this);
        }
    }
}
