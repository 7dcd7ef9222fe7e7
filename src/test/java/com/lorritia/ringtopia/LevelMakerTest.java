/*
 * Tests level generation: the shipped ring types and level specs, and concurrent level requests
 * through PlayScreen. It also covers SpecLine's value syntax and generators, findSpec's preference
 * for an exact spec over a range, and how a rings list expands into ordered rings with powerups.
 */
package com.lorritia.ringtopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.lorritia.ringtopia.sim.Ball;
import com.lorritia.ringtopia.sim.Level;
import com.lorritia.ringtopia.sim.Powerup;
import com.lorritia.ringtopia.sim.Ring;
import com.lorritia.ringtopia.sim.RingType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.EnumSet;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class LevelMakerTest {
	LevelMaker maker;

	@Before
	public void setUp() {
		// Points libGDX file access at the app's assets so LevelMaker can read the shipped files.
		// The empty log backend silences logging.
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		Log.backend = new Log.Backend() {
			public void d(String message) {}
			public void info(String message) {}
		};
		maker = new LevelMaker();
	}

	static LevelSpec spec(String text) {
		LevelSpec spec = new LevelSpec();
		spec.parse(new ByteArrayInputStream(text.getBytes()));
		return spec;
	}

	@Test
	public void shippedFilesMakeTheFirstLevels() {
		String[] names = { "gold", "rating_good", "rating_bad", "powerup_boost", "powerup_retro",
				"powerup_ghost", "powerup_invert", "powerup_expand", "powerup_clock" };
		for (String name : names) {
			RingType t = LevelMaker.ringTypes.get(name);
			assertNotNull(name, t);
			// Every named ring type must exist, with a hole wider than 1.75 and a scoring order of
			// thru > hit > miss.
			assertTrue(name, t.innerRadius > 1.75f && t.thruScore > t.hitScore && t.hitScore > t.missScore);
		}
		Ball ball = new Ball();
		Score score = new Score();
		EnumSet<Powerup.Type> seen = EnumSet.noneOf(Powerup.Type.class);
		for (int n = 1; n <= 7; n++) {
			// currentLevel is the finished level, so n - 1 asks for level n.
			score.currentLevel = n - 1;
			Level level = maker.makeNextLevel(ball, score);
			assertEquals(n, level.number);
			assertTrue(level.ringCount >= 8 && level.ringCount <= 15);
			for (int i = 0; i < level.ringCount; i++) {
				Ring r = level.rings[i];
				if (i > 0)
					assertTrue(level.rings[i - 1].position.z < r.position.z);
				if (n == 1)
					assertTrue(Math.hypot(r.position.x, r.position.y) + ball.radius <= r.type.innerRadius);
				if (n <= 5 && r.powerup != null)
					seen.add(r.powerup.type);
			}
		}
		// Powerups placed on levels 1 to 5 must together cover every Powerup type.
		assertEquals(EnumSet.allOf(Powerup.Type.class), seen);
		// Some spec must still cover a very high level number.
		assertNotNull(maker.findSpec(9999));
	}

	@Test
	public void requestsThatComeTogetherEachMakeALevel() throws Exception {
		GameEvent.init();
		final int[] made = new int[1];
		GameEvent.root.addListener(ev -> {
			if (ev.type == 1102) made[0]++;
			return false;
		});
		PlayScreen screen = new PlayScreen(null);
		screen.ball = new Ball();
		screen.score = new Score();
		// Two requests come in a row, before either level is made. Each must produce its own
		// level, seen as its own event 1102.
		screen.generateLevel();
		screen.generateLevel();
		// Dispatches for up to 100 × 50 ms = 5 s, stopping early once two levels arrive. The maker
		// thread is then stopped so it does not outlive the test.
		for (int i = 0; i < 100 && made[0] < 2; i++) {
			Thread.sleep(50);
			GameEvent.root.dispatch();
		}
		screen.levelMakerThread.stopRunning();
		assertEquals(2, made[0]);
	}

	@Test
	public void specLineValuesAndGenerators() {
		// In this syntax + stands for a space, and a word without = is dropped. A comma list is a
		// multi-valued key read by index, and getNum counts its values.
		SpecLine line = new SpecLine("a=3 b=2.5 c=big+ring junk d=1,x,2.5 f=10,0.5 e=rand,2,5 g=rand,4");
		assertEquals(3, line.getInt("a"));
		assertEquals(3f, line.getFloat("a"), 0);
		assertEquals(2.5f, line.getFloat("b"), 0);
		assertEquals("big ring", line.getString("c"));
		assertFalse(line.containsKey("junk"));
		assertEquals(3, line.getNum("d"));
		assertEquals(1, line.getInt("d", 0));
		assertEquals("x", line.getString("d", 1));
		assertEquals(2.5f, line.getFloat("d", 2), 0);

		// A generator over two numbers starts at the first and adds the second on each call: 10,
		// then 10.5.
		SpecLine.FloatGen gen = line.getGenerator("f");
		assertEquals(10f, gen.next(), 0);
		assertEquals(10.5f, gen.next(), 0);
		// rand,2,5 draws within [2, 5] and rand,4 within [0, 4]; fifty draws check the bounds.
		SpecLine.FloatGen rand = line.getGenerator("e");
		SpecLine.FloatGen rand0 = line.getGenerator("g");
		for (int i = 0; i < 50; i++) {
			float v = rand.next(), w = rand0.next();
			assertTrue(v >= 2 && v <= 5 && w >= 0 && w <= 4);
		}
	}

	@Test
	public void exactSpecBeforeRange() {
		LevelSpec range = spec("levels=1,9 x=0\n");
		LevelSpec exact = spec("level=4 x=0\n");
		// Replaces the shared static spec list with the range first, so the exact spec has to win
		// by being exact, not by its place in the list.
		LevelMaker.levelSpecs = new Vector<LevelSpec>();
		LevelMaker.levelSpecs.add(range);
		LevelMaker.levelSpecs.add(exact);
		assertSame(exact, maker.findSpec(4));
		// A levels=1,9 range includes both ends. Level 10 has no spec and gives null.
		assertSame(range, maker.findSpec(1));
		assertSame(range, maker.findSpec(9));
		assertNull(maker.findSpec(10));
	}

	@Test
	public void ringsExpandAndSplitPowerups() {
		// gold*2 gives two plain rings, gold.- a ring with no powerup, an unknown powerup name
		// Nitro, an unknown ring type gold, and gold*0 none: 2+1+1+1+1+0 = 6.
		Level level = maker.makeSpecLevel(
				spec("level=1 rings=gold*2,gold.Ghost,gold.-,gold.Bogus,nosuch.Clock,gold*0\n"), new Ball(), 1);
		assertEquals(6, level.ringCount);
		// listed first flies first, so it sorts last (highest z)
		Ring[] r = level.rings;
		// The rings span z 0 to 100, with the first one listed at 100.
		assertEquals(100f, r[5].position.z, 0);
		assertNull(r[5].powerup);
		assertNull(r[4].powerup);
		assertEquals(Powerup.Type.Ghost, r[3].powerup.type);
		assertNull(r[2].powerup);
		assertEquals(Powerup.Type.Nitro, r[1].powerup.type);
		assertEquals(Powerup.Type.Clock, r[0].powerup.type);
		assertSame(LevelMaker.ringTypes.get("gold"), r[0].type);
		assertEquals(0f, r[0].position.z, 0);
	}
}
