/*
 * Tests the game's tweened animations by driving the shared tween manager the game code uses, on
 * wall-clock time. Each test starts an animation through a game call or event, calls begin() so
 * the first update takes in the new tweens, then sleeps with advance() and checks the animated
 * value. The expected value is the easing curve evaluated over the whole bracket of elapsed times
 * that advance() reports. RingsGame.tweens is static state shared with the game code, so each test
 * gets a new manager and earlier tweens can't leak in. cubicOut, quadOut and shake restate the
 * easing the game is expected to use.
 */
package com.lorritia.ringtopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.lorritia.ringtopia.sim.Ring;

/** Tweens through the game's callers, on real time: each check brackets the elapsed time. */
@RunWith(RobolectricTestRunner.class)
public class TweenTest {
	private long firstBefore, firstAfter;

	@Before
	public void setUp() {
		// Replaced before every test because the field is static and tweens from an earlier test
		// would otherwise still be updated.
		RingsGame.tweens = new TweenManager();
	}

	/** The first update takes in the tweens added so far; their time counts from it. */
	private void begin() {
		firstBefore = System.currentTimeMillis();
		RingsGame.tweens.update();
		firstAfter = System.currentTimeMillis();
	}

	/** Sleeps, updates, and returns the least and most time the tweens can have run. */
	private long[] advance(long sleep) throws InterruptedException {
		Thread.sleep(sleep);
		long before = System.currentTimeMillis();
		RingsGame.tweens.update();
		long after = System.currentTimeMillis();
		// The least time is from the end of the first update to the start of this one, and the
		// most is from the start of the first to the end of this one. Timing jitter therefore
		// widens the range rather than failing the test.
		return new long[] { before - firstAfter, after - firstBefore };
	}

	private static float cubicOut(float t) {
		// Clamping at 1 holds the curve at its end once the tween is over. For example, t = 0.5
		// gives (-0.5)^3 + 1 = 0.875.
		t = Math.min(t, 1) - 1;
		return t * t * t + 1;
	}

	private static float quadOut(float t) {
		t = Math.min(t, 1);
		// For example, t = 0.5 gives -0.5 * -1.5 = 0.75.
		return -t * (t - 2);
	}

	/** PlayScreen.onCollision's shake: 60 ms Quad.OUT steps in sequence, each from the last target. */
	private static float shake(float start, long e) {
		float[] targets = { 30, -20, 12, -8, 4, 0 };
		float from = start;
		for (int i = 0; i < targets.length; i++, e -= 60) {
			// Worked example for e = 90: step 0 is over, so from becomes 30 and e becomes 30. Step
			// 1 then gives 30 + (-20 - 30) * quadOut(0.5) = 30 - 37.5 = -7.5. After 360 ms every
			// step is over and the result is 0.
			if (e < 60) return from + (targets[i] - from) * quadOut(e / 60f);
			from = targets[i];
		}
		return from;
	}

	private static void assertShake(float start, long[] e, float roll) {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		// The shake goes back and forth, so the two ends of the bracket don't bound it. Every
		// millisecond in between is sampled instead.
		for (long t = e[0]; t <= e[1]; t++) {
			min = Math.min(min, shake(start, t));
			max = Math.max(max, shake(start, t));
		}
		// Upright is a roll of 90, so the shake's offset is the roll minus 90. Half a degree of
		// slack covers rounding.
		float offset = roll - 90;
		assertTrue(offset + " not in " + min + ".." + max + " at " + e[0] + ".." + e[1] + " ms",
				offset >= min - 0.5f && offset <= max + 0.5f);
	}

	private PlayScreen playScreen() {
		// Gdx.files is pointed at the Robolectric application's assets before the screen is built.
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		PlayScreen screen = new PlayScreen(null);
		screen.chaseCamera = new PerspectiveCamera(67, 480, 320);
		return screen;
	}

	private static GameEvent event(int type, int ival) {
		// The event comes from GameEvent's obtain() rather than new, and only type and ival are
		// filled in.
		GameEvent ev = GameEvent.obtain();
		ev.type = type;
		ev.ival = ival;
		return ev;
	}

	@Test
	public void hitRingSpinsTwoTurnsEasingOut() throws Exception {
		Ring ring = Ring.obtain();
		ring.onCollision(1, 0, 200); // 40000 / 200 = 200 ms
		begin();
		long[] e = advance(60);
		// cubicOut only rises, so the angles at the two ends of the bracket bound the angle at any
		// moment in between. 720 degrees is two full turns.
		float low = 720 * cubicOut(e[0] / 200f), high = 720 * cubicOut(e[1] / 200f);
		assertTrue(ring.angle + " not in " + low + ".." + high, ring.angle >= low - 0.5f && ring.angle <= high + 0.5f);
		// By now at least 260 ms have run against a 200 ms tween, so the angle must sit exactly on
		// its target.
		advance(200);
		assertEquals(720f, ring.angle, 0f);
	}

	@Test
	public void hitShakesCameraInSequenceBackToUpright() throws Exception {
		PlayScreen screen = playScreen();
		screen.onEvent(event(12, 0));
		begin();
		// The first step starts upright (roll 90, offset 0); later ones start where the last ended.
		assertShake(0, advance(40), screen.chaseCameraOrientation);
		// advance() measures from begin(), so this second bracket is cumulative, about 90 ms or
		// more. At that point the shake is in its second step, heading for -20.
		assertShake(0, advance(50), screen.chaseCameraOrientation);
		// Well past the 360 ms that six 60 ms steps take, so the roll must be exactly upright.
		advance(400);
		assertEquals(90f, screen.chaseCameraOrientation, 0f);

		// Killed halfway, the shake stops where it is.
		screen.onEvent(event(12, 0));
		// The new shake's tweens count from this update, not from the first begin().
		begin();
		advance(90);
		float roll = screen.chaseCameraOrientation;
		// Once the tweens on tweenedOrientation are killed, later updates must leave the roll
		// where it stopped.
		RingsGame.killTweens(screen.tweenedOrientation);
		advance(400);
		assertEquals(roll, screen.chaseCameraOrientation, 0f);
	}

	@Test
	public void hiddenMenuStopsItsWobble() throws Exception {
		// GameEvent is initialised and Log gets a backend that discards messages before the menu
		// screen is built.
		GameEvent.init();
		Log.backend = new Log.Backend() {
			public void d(String message) {}
			public void info(String message) {}
		};
		MenuScreen menu = new MenuScreen(null);
		menu.ring = Ring.obtain();
		menu.showing = true;
		menu.wobble();
		begin();
		advance(100);
		// x and y are read after hide(), and the next 300 ms of updates must not move them.
		menu.hide();
		float x = menu.ring.orientation.x, y = menu.ring.orientation.y;
		advance(300);
		assertEquals(x, menu.ring.orientation.x, 0f);
		assertEquals(y, menu.ring.orientation.y, 0f);
	}

	@Test
	public void flyInKillsRunningFlyOutSoRatingStaysActive() throws Exception {
		PlayScreen screen = playScreen();
		screen.ratingAnim = screen.new RatingAnimation();
		// Event 61 starts a 200 ms fly-out whose completion callback clears active.
		screen.onEvent(event(61, 0)); // fly-out: 200 ms, its callback clears active
		begin();
		advance(50);
		screen.onEvent(event(60, 2)); // fly-in kills the fly-out
		assertTrue(screen.ratingAnim.active);
		// The fly-out would have ended well within these 350 ms, so active still being true shows
		// its callback never ran.
		advance(300);
		assertTrue(screen.ratingAnim.active);
	}
}
