/*
 * End-to-end tests that play the game through GameDriver the way a player would. They cover
 * start-up and the menu, a full game with powerups, hits and a level change, pausing, high scores,
 * help scrolling, the frame-speed check, score tracking and steering. Each test gets a new driver
 * and activity, while the local service lives for the whole class and stops after the last test. A
 * listener added in start records game events as short strings that tests wait on and count.
 */
package com.lorritia.ringtopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.lorritia.ringtopia.sim.Ball;
import com.lorritia.ringtopia.sim.Powerup;
import com.lorritia.ringtopia.sim.RingType;
import com.lorritia.ringtopia.sim.Simulation;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs, run through Play as a player meets them. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	GameDriver game;
	Play play;
	/**
	 * Synchronized because the game's threads add entries while the test thread reads them.
	 * Entries look like "30:Nitro", "5:15" or "12".
	 */
	final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void start() {
		game = new GameDriver();
		play = game.play;
		assertTrue("menu", game.waitForScreen(MenuScreen.class, 20000));
		game.waitMs(700); // the labels slide in
		// Powerup events (30) record the powerup's type, and events 5 and 60 record their int
		// value. Every other event is recorded as just its type number.
		GameEvent.root.addListener(ev -> {
			events.add(ev.type == 30 ? "30:" + ((Powerup) ev.oval).type : ev.type == 5 || ev.type == 60 ? ev.type + ":" + ev.ival : "" + ev.type);
			return false;
		});
	}

	@After
	public void stop() {
		game.close();
	}

	@AfterClass
	public static void stopService() {
		// The service is shared by every driver, so it stops once, after all tests.
		GameDriver.stopService();
	}

	private PlayScreen startGame() {
		// Waits for the play screen, then for a level to exist and the simulation to be playing,
		// before a test steers or scores.
		game.touchActor("new");
		assertTrue(game.waitForScreen(PlayScreen.class, 5000));
		PlayScreen ps = play.engine.playScreen;
		assertTrue("level starts", game.waitFor(() -> ps.level != null && Simulation.mode == Simulation.MODE_PLAYING, 10000));
		return ps;
	}

	/** Runs the clock out and answers the name prompt; returns the prompt's message. */
	private String endGame(PlayScreen ps, String name) {
		// One second left makes the clock run out almost at once. The prompt's title is read
		// before the prompt is answered.
		ps.score.remainingSeconds = 1;
		assertTrue("name prompt", game.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
		// null cancels the prompt, and the score is stored with no name.
		if (name == null) game.cancel(); else game.type(name);
		assertTrue("feedback", game.waitForScreen(FeedbackScreen.class, 5000));
		game.waitMs(700); // the labels slide in
		return message;
	}

	@Test
	public void startShowsSplashTitleThenMenuWithOverlay() {
		game.waitMs(200);
		assertTrue(play.engine.loadScreen.titleShown);
		// u1 = 0.5 - (800/480)/2 ≈ -0.3333.
		assertEquals("800x480 shows the square images unstretched", 0.5f - 800f / 480 / 2, play.engine.loadScreen.u1, 1e-4f);
		assertTrue(play.engine.sounds.isMusicPlaying());
		assertEquals(2, play.overlay.getChildCount());
		// The overlay holds the market button, then the logo, in that order.
		assertTrue(play.overlay.getChildAt(0) == play.marketButton && play.overlay.getChildAt(1) == play.hookedLogo);
	}

	@Test
	public void menuLabelsRingSoundToggleMarketAndBack() {
		MenuScreen menu = play.engine.menuScreen;
		// After the 700 ms wait in start, every menu label has slid to x 100.
		assertEquals(100, menu.playLabel.x, 0.001);
		assertEquals(100, menu.scoresLabel.x, 0.001);
		assertEquals(100, menu.helpLabel.x, 0.001);
		float x = menu.ring.orientation.x;
		game.waitMs(300);
		// The menu ring turns, so its orientation changes within 300 ms.
		assertNotEquals(x, menu.ring.orientation.x, 0.0001);

		game.touchActor("toggleSound");
		assertTrue(game.waitFor(() -> !play.engine.sounds.enabled, 1000));
		assertFalse(play.engine.sounds.isMusicPlaying());
		// The sound toggle is saved in the "rings" preferences, so it survives the restart checked
		// at the end.
		assertFalse(play.getSharedPreferences("rings", Context.MODE_PRIVATE).getBoolean("sound_enabled", true));

		int[] at = new int[2];
		play.marketButton.getLocationInWindow(at);
		// The button is touched at its centre in window coordinates. The activity it starts must
		// carry a URI naming this game's own package.
		game.touch(at[0] + play.marketButton.getWidth() / 2, at[1] + play.marketButton.getHeight() / 2);
		assertEquals("market://details?id=com.lorritia.ringtopia",
				shadowOf(play).getNextStartedActivity().getData().toString());

		game.key("BACK");
		// BACK on the menu finishes the activity and emits 1060.
		assertTrue(game.waitFor(play::isFinishing, 2000));
		assertTrue(events.contains("1060"));

		game.close();
		// A new driver restarts Play over the same preferences, and sound must still be off.
		game = new GameDriver();
		play = game.play;
		assertTrue(game.waitForScreen(MenuScreen.class, 20000));
		assertFalse("sound stays off after a restart", play.engine.sounds.enabled);
	}

	@Test
	public void gameScoresRingsPowerupsHitsLevelsThenStoresTheScore() {
		PlayScreen ps = startGame();
		assertEquals(1, ps.level.number);
		// Ring passes alone reach 100 points. Then the level 1 powerups are picked up: nitro
		// raises maxSpeed to its limit, and clock adds 15 s (event "5:15").
		assertTrue("thru", game.waitFor(() -> ps.score.total >= 100, 10000));
		assertTrue("nitro", game.waitFor(() -> events.contains("30:Nitro"), 10000));
		assertEquals(Ball.NITRO_MAX_SPEED, ps.ball.maxSpeed, 0);
		assertTrue("clock", game.waitFor(() -> events.contains("30:Clock"), 10000));
		assertTrue("+15 s", events.contains("5:15"));

		// Two LEFT presses move the ball off line until it clips a ring. That gives event 12, a
		// 250 ms vibration, and a camera shake that settles back at 90 degrees.
		game.key("LEFT");
		game.key("LEFT");
		assertTrue("hit", game.waitFor(() -> events.contains("12"), 5000));
		Vibrator vibrator = (Vibrator) play.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
		assertTrue("camera shakes", game.waitFor(() -> Math.abs(ps.chaseCameraOrientation - 90) > 5, 1000));
		assertTrue("and ends upright", game.waitFor(() -> Math.abs(ps.chaseCameraOrientation - 90) < 0.01, 3000));

		assertTrue("next level", game.waitFor(() -> ps.level.number == 2, 15000));
		// rating is the ring count of the level just finished, sent with event 60.
		int rating = ps.score.totalRings;
		assertTrue(events.contains("60:" + rating));
		RingType gold = LevelMaker.ringTypes.get("gold");
		// total = passes × thruScore + hits × hitScore + 200 × rating. For example, with thruScore
		// 100 and hitScore 20, 10 passes, 1 hit and rating 2 give 1000 + 20 + 400 = 1420.
		assertEquals("rings, then 200 per rating point", Collections.frequency(events, "11") * gold.thruScore
				+ Collections.frequency(events, "12") * gold.hitScore + 200 * rating, ps.score.total);
		// The level-end time bonus is 3 + 4 × rating seconds. Rating 3 gives 15, the same value as
		// the clock powerup's "5:15", so there must then be at least two such events.
		assertTrue("time bonus", Collections.frequency(events, "5:" + (3 + 4 * rating)) >= (rating == 3 ? 2 : 1));

		String prompt = endGame(ps, "Ann");
		assertTrue(prompt, prompt.contains("new high score"));
		// The first entry of scores.get(10) must be Ann's score, and her name is kept as
		// last_name.
		Score stored = play.engine.scores.get(10)[0];
		assertEquals("Ann", stored.name);
		assertEquals(ps.score.total, stored.total);
		assertEquals(rating, stored.totalRings);
		assertEquals("Ann", play.getSharedPreferences("rings", Context.MODE_PRIVATE).getString("last_name", ""));
		game.waitMs(100);
		// On the feedback screen, the overlay shows only the rating view.
		assertTrue("rating view", play.overlay.getChildCount() == 1 && play.overlay.getChildAt(0) == play.hookedRating);
	}

	@Test
	public void pauseButtonBackgroundAndBack() {
		PlayScreen ps = startGame();
		game.touchActor("pauseResumeButton");
		// While paused, neither the clock nor the ball moves over 1.5 s.
		assertTrue(game.waitFor(() -> Simulation.mode == Simulation.MODE_PAUSED, 1000));
		int clock = ps.score.remainingSeconds;
		float z = ps.level.ball.position.z;
		game.waitMs(1500);
		assertEquals(clock, ps.score.remainingSeconds);
		assertEquals(z, ps.level.ball.position.z, 0);

		game.touchActor("pauseResumeButton");
		assertTrue(game.waitFor(() -> Simulation.mode == Simulation.MODE_PLAYING, 1000));
		game.waitMs(300);
		// Once resumed, the ball moves within 300 ms.
		assertNotEquals(z, ps.level.ball.position.z, 0.01);

		// Pausing the activity pauses the game. Resuming the activity leaves the game paused and
		// showing resume, and the chase camera is still the one drawn.
		game.pause();
		assertTrue(ps.paused);
		assertEquals(Simulation.MODE_PAUSED, Simulation.mode);
		game.resume();
		game.waitMs(200);
		assertTrue("still paused, showing resume", ps.paused && Simulation.mode == Simulation.MODE_PAUSED);
		assertTrue("the drawn camera still follows the ball", play.engine.renderer.sceneCamera == ps.chaseCamera);

		// BACK from the play screen returns to the menu.
		game.key("BACK");
		assertTrue(game.waitForScreen(MenuScreen.class, 2000));
	}

	@Test
	public void twoGamesInHighScoresThroughFeedbackReplayAndOptions() {
		PlayScreen ps = startGame();
		assertTrue(game.waitFor(() -> ps.score.total >= 100, 10000));
		// The first game reaches 100 points and ends with the name prompt cancelled.
		endGame(ps, null);
		Score first = ps.score;

		game.touchActor("replay");
		assertTrue(game.waitForScreen(PlayScreen.class, 2000));
		// Replay makes a new Score object and starts again at level 1.
		assertTrue(game.waitFor(() -> ps.level != null && ps.score != first && ps.level.number == 1, 10000));
		String prompt = endGame(ps, "Bob");
		// Ended at once, the second game scores 0 and ranks second.
		assertTrue(prompt, prompt.contains("ranked #2"));

		game.touchActor("menu");
		assertTrue(game.waitForScreen(MenuScreen.class, 2000));
		game.waitMs(700);
		game.touchActor("scores");
		assertTrue(game.waitForScreen(ScoresScreen.class, 2000));
		ScoresScreen s = play.engine.scoresScreen;
		// Rows from index 1 hold ranks 1 and 2. The unnamed first game shows an empty name and
		// today's date in the default locale, and row 3 is empty.
		String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
		assertEquals("1.", s.rows[1].rankLabel.text);
		assertEquals("" + first.total, s.rows[1].totalLabel.text);
		assertEquals("" + first.totalRings, s.rows[1].ringsLabel.text);
		assertEquals("", s.rows[1].whoLabel.text);
		assertEquals(today, s.rows[1].whenLabel.text);
		assertEquals("2.", s.rows[2].rankLabel.text);
		assertEquals("0", s.rows[2].totalLabel.text);
		assertEquals("Bob", s.rows[2].whoLabel.text);
		assertEquals("", s.rows[3].totalLabel.text);
		game.key("BACK");
		assertTrue(game.waitForScreen(MenuScreen.class, 2000));
	}

	@Test
	public void helpScrollsWithinItsOverhangAndBackReturns() {
		game.touchActor("instructions");
		assertTrue(game.waitForScreen(HelpScreen.class, 2000));
		HelpScreen h = play.engine.helpScreen;
		game.waitMs(100);
		assertEquals(h.helpBaseY, h.helpImage.y, 0.001);
		// A 60-pixel upward drag raises the image above its base, since libGDX y grows upward.
		// Four long drags then stop it exactly at base + overhang.
		game.drag(400, 300, 400, 240);
		assertTrue(h.helpImage.y > h.helpBaseY);
		for (int i = 0; i < 4; i++) game.drag(400, 400, 400, 50);
		assertEquals(h.helpBaseY + h.overhang, h.helpImage.y, 0.001);
		game.key("BACK");
		assertTrue(game.waitForScreen(MenuScreen.class, 2000));
	}

	@Test
	public void speedCheckSwitchesTheBackground() throws Exception {
		// backgroundEnabled is private, so it is read by reflection on the engine's renderer.
		Field enabled = com.lorritia.ringtopia.render.Renderer.class.getDeclaredField("backgroundEnabled");
		enabled.setAccessible(true);
		// Two frames of 1.2 s each make the last whole second a slow one; then the check runs.
		GameEvent.runAfter(1, new Runnable() {
			int stalls;

			public void run() {
				try {
					Thread.sleep(1200);
				} catch (InterruptedException e) {
				}
				// The runnable queues itself once more, so the two stalls fall in separate frames
				// before it emits 1061.
				if (++stalls < 2) GameEvent.runAfter(1, this); else GameEvent.emit(1061);
			}
		});
		assertTrue("slow: off", game.waitFor(() -> !getBoolean(enabled), 3000));
		// After 2.2 s of normal frames, the last whole second is a fast one, so the next check
		// turns the background back on.
		game.waitMs(2200);
		GameEvent.runAfter(1, () -> GameEvent.emit(1061));
		assertTrue("fast: on", game.waitFor(() -> getBoolean(enabled), 3000));
	}

	private boolean getBoolean(Field f) {
		try {
			return f.getBoolean(play.engine.renderer);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void storedScoreReachesBothTrackers() {
		Score score = new Score();
		score.total = 1234;
		play.engine.scores.put(score);
		// Storing a score logs it at once under both tracker tags. After 5.5 s, the first tracker
		// also logs a dispatch that carries it.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("1234")));
		assertTrue(ShadowLog.getLogsForTag("Localytics").stream().anyMatch(l -> l.msg.contains("1234")));
		game.waitMs(5500);
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
				.anyMatch(l -> l.msg.startsWith("dispatch") && l.msg.contains("1234")));
	}

	@Test
	public void tiltAndDpadSteerInvertedWhileInvertAndLevelToastShows() {
		PlayScreen ps = startGame();
		// Starting a level shows a toast reading LEVEL_READY.
		assertEquals("LEVEL_READY", ShadowToast.getTextOfLatestToast());
		// The screen is rotated: the device's roll steers up and down, its pitch left and right.
		game.tilt(0, 10);
		// A roll of 10 degrees pushes the ball above y 3. A pitch of 10 then moves it left past x
		// -3, while y settles near 0.
		assertTrue(game.waitFor(() -> ps.level.ball.position.y > 3, 2000));
		game.tilt(10, 0);
		assertTrue(game.waitFor(() -> ps.level.ball.position.x < -3 && Math.abs(ps.level.ball.position.y) < 1, 2000));
		// Keys move the ball's offset one step at a time: LEFT to x -1, UP to y 1.
		game.key("LEFT");
		assertTrue(game.waitFor(() -> ps.level.ball.offset.x == -1, 1000));
		game.key("UP");
		assertTrue(game.waitFor(() -> ps.level.ball.offset.y == 1, 1000));
		// With inverted controls LEFT steps right, so two presses go from -1 through 0 to 1. The
		// static flag is reset afterwards so later tests steer normally.
		Simulation.inverted_controls = true;
		game.key("LEFT");
		game.key("LEFT");
		assertTrue(game.waitFor(() -> ps.level.ball.offset.x == 1, 1000));
		Simulation.inverted_controls = false;
	}
}
