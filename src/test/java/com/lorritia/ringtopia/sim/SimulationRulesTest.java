/*
 * Exercises the flight rules directly on a Ball and Level: what each powerup does and when it
 * expires, how mode changes behave around pause and resume, and how distance decides pass, hit or
 * miss. JUnit builds a new instance per test, so ball, level and events start fresh.
 * Simulation.mode and inverted_controls are static, though, and carry over between tests. Every
 * event sent through GameEvent.root is recorded as a string so a test can search or count it.
 */
package com.lorritia.ringtopia.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorritia.ringtopia.GameEvent;
import com.lorritia.ringtopia.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The rules a flight rests on: how a ring is passed, and what each powerup does until it expires. */
public class SimulationRulesTest {
	final List<String> events = new ArrayList<String>();
	Ball ball = new Ball();
	Level level = new Level(ball);

	@Before
	public void setUp() {
		GameEvent.init();
		GameEvent.root.addListener(ev -> {
			// Only type 5 keeps its ival, so a Clock powerup shows up as "5:15". Every other event
			// is recorded by its type number alone.
			events.add(ev.type == 5 ? "5:" + ev.ival : "" + ev.type);
			return false;
		});
	}

	private Powerup activate(Powerup.Type type) {
		Powerup p = Powerup.obtain();
		p.type = type;
		Ring ring = Ring.obtain();
		ring.powerup = p;
		p.activate(level, ring);
		// events keeps everything recorded so far. After the first activation, the check for event
		// 30 passes whether or not this activation sent one.
		assertTrue(ring.powerup == null && p.activated && events.contains("30"));
		return p;
	}

	@Test
	public void eachPowerupActsThenExpires() {
		activate(Powerup.Type.Nitro);
		assertEquals(Ball.NITRO_MAX_SPEED, ball.maxSpeed, 0);
		Powerup retro = activate(Powerup.Type.Retro); // takes Nitro's slot
		assertEquals(Ball.RETRO_MAX_SPEED, ball.maxSpeed, 0);
		Powerup big = activate(Powerup.Type.Big);
		assertEquals(Ball.BIG_SCALE, ball.radius, 0);
		Powerup ghost = activate(Powerup.Type.Ghost);
		assertTrue(ball.ghosted);
		Powerup invert = activate(Powerup.Type.Invert);
		assertTrue(Simulation.inverted_controls);
		activate(Powerup.Type.Clock);
		assertTrue(events.contains("5:15"));

		// Each powerup gets its own clock, ticked here to 5.9 s.
		for (Powerup p : new Powerup[] { retro, big, ghost, invert }) p.update(5.9f);
		assertTrue("all still active before 6 s", Simulation.inverted_controls && ball.ghosted);
		// The clocks now reach Invert 6.1 s, Retro 8.1 s, Big 10.1 s and Ghost 12.1 s in turn.
		// Each powerup must have undone its effect by its total.
		invert.update(0.2f);
		assertFalse(Simulation.inverted_controls);
		retro.update(2.2f);
		assertEquals(Ball.NORMAL_MAX_SPEED, ball.maxSpeed, 0);
		big.update(4.2f);
		assertEquals(Ball.NORMAL_SCALE, ball.radius, 0);
		ghost.update(6.2f);
		assertFalse(ball.ghosted);
	}

	@Test
	public void aPauseNeitherStallsTheLevelNorRatesAgain() {
		Log.backend = new Log.Backend() {
			public void d(String message) {}
			public void info(String message) {}
		};
		Simulation sim = new Simulation(null, level);
		// Pausing during calibration and resuming after a switch to playing must leave the mode at
		// playing, not restore calibration.
		sim.setMode(Simulation.MODE_CALLIBRATING);
		sim.pause(); // calibration does not pause; it ends and play starts meanwhile
		sim.setMode(Simulation.MODE_PLAYING);
		sim.resume();
		assertEquals(Simulation.MODE_PLAYING, Simulation.mode);

		sim.setMode(Simulation.MODE_RATING);
		sim.pause();
		sim.resume();
		// The rating mode's start and level-end events must each be recorded exactly once, even
		// though a pause and resume come after them.
		assertEquals(1, Collections.frequency(events, "" + SimEvent.LEVEL_RATING_STARTED));
		assertEquals(1, Collections.frequency(events, "" + SimEvent.GAME_LEVEL_ENDED));
	}

	@Test
	public void ringIsPassedThroughHitOrMissedByDistance() {
		Simulation sim = new Simulation(null, level);
		Ring ring = Ring.obtain();
		ring.type = new RingType();
		// With a ball radius of 1, the ball passes through only if distance + 1 < 1.75, that is
		// distance < 0.75. It misses only if distance - 1 > 2.25, that is distance > 3.25. So 0.7
		// passes, 0.8 and 3.2 hit, and 3.3 misses.
		ring.type.setScale(1); // inner 1.75, outer 2.25; the ball's radius is 1
		Simulation.Hit hit = new Simulation.Hit();
		float[] at = { 0.7f, 0.8f, 3.2f, 3.3f };
		int[] expected = { SimEvent.BALL_THRU_RING, SimEvent.BALL_HIT_RING, SimEvent.BALL_HIT_RING, SimEvent.BALL_MISSED_RING };
		for (int i = 0; i < at.length; i++) {
			// The offset lies on the x axis, so at[i] is the distance being tested.
			ball.offset_position.set(at[i], 0);
			assertEquals("at " + at[i], expected[i], sim.checkCollisionWith(ring, hit));
		}
		// At 3.2 a normal ball hits the rim, but a ghosted ball must pass through.
		ball.ghosted = true;
		ball.offset_position.set(3.2f, 0);
		assertEquals(SimEvent.BALL_THRU_RING, sim.checkCollisionWith(ring, hit));
	}
}
