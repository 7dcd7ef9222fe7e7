/*
 * Builds game levels from two text spec files. Ring specs become named RingTypes in a static map,
 * and level specs are kept in file order. For a level number, it takes the first spec with that
 * exact number, or else the first spec whose range holds it. Each spec line's keys go to a
 * Generator that adjusts position generators and queues rings, and the queued rings are placed
 * after each line. Depths are then flipped so the deepest ring ends at zero, and the rings are
 * sorted by depth.
 */
package com.lorritia.ringtopia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.lorritia.ringtopia.sim.Ball;
import com.lorritia.ringtopia.sim.Level;
import com.lorritia.ringtopia.sim.Powerup;
import com.lorritia.ringtopia.sim.Ring;
import com.lorritia.ringtopia.sim.RingType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelMaker {

	public static final float DEFAULT_SPACING = 20f;
	
	public static Vector<RingSpec> ringSpecs;	
	/**
	 * Never cleared, so reloading replaces entries by name, and a later spec with the same name
	 * wins.
	 */
	public static HashMap<String, RingType> ringTypes = new HashMap<String, RingType>();
	
	public static Vector<LevelSpec> levelSpecs;
		
	/**
	 * Shares libGDX's global MathUtils.random and reseeds it from the clock when the class loads.
	 */
	static Random random = MathUtils.random;
	
	static {
		random.setSeed(System.currentTimeMillis());
	}
	
	
	public LevelMaker() {
		loadRings();
		loadLevels();
	}

	public void loadRings() {
		ringSpecs = SpecFile.parseSpecs(Gdx.files.internal("data/levels/rings.txt"), RingSpec.class);
		for (RingSpec spec : ringSpecs) {
			ringTypes.put(spec.getTypeName(), spec.construct());
		}
	}
	
	public void loadLevels() {		
	    levelSpecs = SpecFile.parseSpecs(Gdx.files.internal("data/levels/levels.txt"), LevelSpec.class);
	}

	public Level makeNextLevel(Ball ball, Score score) {
		// The next level is one past the score's current level.
		int levelNumber = score.currentLevel + 1;
		Log.d("makeNextLevel: " + levelNumber);
		LevelSpec spec = findSpec(levelNumber);
		return makeSpecLevel(spec, ball, levelNumber);
	}

	/**
	 * The first match in file order wins; the result is null when neither an exact spec nor a
	 * range spec matches.
	 */
	public LevelSpec findSpec(int levelNumber) {
		LevelSpec spec;
		// step 1: Try exact number
		spec = findExactSpec(levelNumber);
		if (spec != null) {
			return spec;
		}
		// step 2: Try range
		spec = findRangeSpec(levelNumber);
		if (spec != null)
			return spec;
		return null;
	}

	public LevelSpec findExactSpec(int levelNumber) {
		int sz = levelSpecs.size();
		LevelSpec spec;
		for (int i = 0; i < sz; i++) {
			spec = levelSpecs.get(i);
			if (spec.getLevelNumber() == levelNumber) {
				return spec;
			}
		}
		return null;
	}
	
	public LevelSpec findRangeSpec(int levelNumber) {
		int sz = levelSpecs.size();
		LevelSpec spec;
		for (int i = 0; i < sz; i++) {
			spec = levelSpecs.get(i);
			if (spec.isLevelNumberInRange(levelNumber)) {
				return spec;
			}
		}
		return null;
	}
	
	public Level makeSpecLevel(LevelSpec spec, Ball ball, int levelNumber) {
		Level level = new Level(ball);
		level.number = levelNumber;		
		
		Generator gen = new Generator(level);
		
		for (SpecLine line : spec.lines) {
			// Every key of a line is handled before that line's queued rings are placed, so a
			// line's settings apply to its own rings.
			for (String key : line.keySet()) {
				gen.handle(line,key);
			}
			
			gen.placeRings();
		}
		
		// Reverse the z depths.
		int n = level.ringCount;
		for (int i = 0; i < n; i++) {			
			level.rings[i].position.z *= -1;
			level.rings[i].position.z += gen.max_z;
		}		
		
		sortRings(level);		
		
		return level;
	}
	
	public void sortRings(Level level) {
		// Sorts by ascending z, with null entries after every ring.
		class RingCompare implements Comparator<Ring> {
			public int compare(Ring a, Ring b) {
				if (a==null) {
					return 1;
				} else if (b==null) {
					return -1;
				}
				float dz = a.position.z - b.position.z;
				return dz < 0 ? -1 : dz > 0 ? 1 : 0;
			}
		}
		Arrays.sort(level.rings, new RingCompare());
	}
	
	
	
	
	private static class Generator {
		/**
		 * These arrays are static, shared by every Generator, and cleared in each Generator's
		 * constructor.
		 */
		static Array<RingType> curr_ring_types = new Array<RingType>();
		static Array<Ring> rings = new Array<Ring>();
		static Array<String> powerup_types = new Array<String>();
		static final Pattern ring_powerup_pattern = Pattern.compile("^(.+)\\.(.+)$");
		private static final double PI_180 = Math.PI/180.0;
		Level level;
		
		
		SpecLine.FloatGen gen_x = new SpecLine.FloatGen();
		SpecLine.FloatGen gen_y = new SpecLine.FloatGen();
		SpecLine.FloatGen gen_r = new SpecLine.FloatGen();
		SpecLine.FloatGen gen_t = new SpecLine.FloatGen();
		boolean circular = false;
		SpecLine.FloatGen gen_z = new SpecLine.FloatGen();
		/**
		 * Largest z placed so far; the depth flip uses it.
		 */
		float max_z = 0;
		/**
		 * Depth where the most recent batch started; a z value of prev restores it.
		 */
		float prev_z = 0;
		float off_x = 0;
		float off_y = 0;
	
		public Generator(Level level) {
			this.level = level;
			// Depth is set fixed at DEFAULT_SPACING until a line sets z or dz.
			gen_z.setFixed(DEFAULT_SPACING);
			curr_ring_types.clear();
			powerup_types.clear();
			rings.clear();			
		}
		
		public void handle(SpecLine line, String key) {
			if (key.equals("x")) {
				gen_x = line.getGenerator(key);
				// A non-random x or y generator gets the range -14..14, and a non-random r
				// generator gets 0..14.
				if (!gen_x.random) { gen_x.setRange(-14,14); }
				// Setting x, y, dx or dy selects cartesian placement; r, t, dr or dt selects polar
				// placement.
				circular = false;
			} else if (key.equals("y")) {
				gen_y = line.getGenerator(key);
				if (!gen_y.random) { gen_y.setRange(-14,14); }
				circular = false;
			} else if (key.equals("dx")) {
				gen_x.setGen(line.getGenerator(key));
				circular = false;
			} else if (key.equals("dy")) {
				gen_y.setGen(line.getGenerator(key));
				circular = false;
			} else if (key.equals("r")) {
				gen_r = line.getGenerator(key);
				if (!gen_r.random) { gen_r.setRange(0,14); }
				circular = true;
			} else if (key.equals("t")) {
				gen_t = line.getGenerator(key);
				circular = true;
			} else if (key.equals("dr")) {
				gen_r.setGen(line.getGenerator(key));
				circular = true;
			} else if (key.equals("dt")) {
				gen_t.setGen(line.getGenerator(key));
				circular = true;
			} else if (key.equals("z")) {
				if (line.getString(key).equals("prev")) {
					gen_z.curr = prev_z;
				} else {
					gen_z = line.getGenerator(key);					
				}
			} else if (key.equals("dz")) {
				gen_z.setGen(line.getGenerator(key));
			} else if (key.equals("gap")) {
				// gap adds its value to the current depth before the next ring is placed.
				gen_z.curr += line.getFloat(key);
			} else if (key.equals("off_x")) {
				off_x = line.getFloat(key);
			} else if (key.equals("off_y")) {
				off_y = line.getFloat(key);
			} else if (key.equals("rings")) {
				expandRings(line, key);
			} else if (key.equals("ring_types")) {
				expandRingTypes(line, key);	
			} else if (key.equals("powerups")) {
				expandPowerups(line, key);
			} else if (key.equals("random")) {
				// The level is random only when the value is 1.
				level.random = (line.getInt(key) == 1);			
			}			
		}

		public void expandRings(SpecLine line, String key) {
			Array<String> expanded = line.getExpandedStrings(key);
			for (int i = 0; i < expanded.size; i++) {
				String typeName = expanded.get(i);
				String powerupName = null;
				// Splits greedily on the last dot: "gold.?" gives type gold and powerup "?", and
				// "a.b.c" gives a.b and c.
				Matcher m = ring_powerup_pattern.matcher(typeName);
				if (m.matches()) {
					typeName = m.group(1);
					powerupName = m.group(2);
				}				

				Ring ring = Ring.obtain();
				ring.type = getRingType(typeName);
				if (powerupName != null) {
					// "?" picks from the powerups line when one was given; otherwise "?" goes to
					// fromString unchanged.
					if (powerupName.equals("?") && powerup_types.size > 0) { // random powerup
						powerupName = powerup_types.get(random.nextInt(powerup_types.size));
					}
					if (powerupName != null && !powerupName.equals("") && !powerupName.equals("-")) { // empty or "-" means no powerup
						ring.powerup = Powerup.obtain();
						ring.powerup.type = Powerup.Type.fromString(powerupName);
						// When fromString gives null, the pooled powerup is disposed and the ring
						// gets none.
						if (ring.powerup.type == null) {
							ring.powerup.dispose();
							ring.powerup = null;
						}
					}
				}
				rings.add(ring);
			}
		}

		public void expandRingTypes(SpecLine line, String key) {
			curr_ring_types.clear();
			Array<String> expanded = line.getExpandedStrings(key);
			for (int i = 0; i < expanded.size; i++) {
				String typeName = expanded.get(i);
				curr_ring_types.add(getRingType(typeName));
			}
		}


		public void expandPowerups(SpecLine line, String key) {
			powerup_types.clear();
			Array<String> expanded = line.getExpandedStrings(key);
			for (int i = 0; i < expanded.size; i++) {
				String typeName = expanded.get(i);
				powerup_types.add(typeName);
			}
		}
		
		/**
		 * Places the queued rings with the current generators, then empties the queue. prev_z is
		 * saved first, so a later z value of prev restarts at this batch's depth.
		 */
		public void placeRings() {
			if (rings.size == 0) {
				return;
			}
			prev_z = gen_z.curr;
			for (int i = 0; i < rings.size; i++) {
				Ring ring = rings.get(i);
				if (circular) {
					float r = gen_r.next();
					float t = gen_t.next();
					// The polar angle t is in degrees: r = 10 and t = 90 give x ≈ 0 and y = 10.
					// The point is also stored as the x and y generators' current values.
					ring.position.x = gen_x.curr  = (float)(r * Math.cos(t*PI_180));
					ring.position.y = gen_y.curr  = (float)(r * Math.sin(t*PI_180));

				} else {
					ring.position.x = gen_x.next();
					ring.position.y = gen_y.next();
				}
				ring.position.z = gen_z.next();
				if (ring.position.z > max_z) { max_z = ring.position.z; }
				// Offsets are added after the generators run, so they shift positions without
				// changing generator state.
				ring.position.x += off_x;
				ring.position.y += off_y;
				level.addRing(ring);
			}
			rings.clear();
		}
		
		
		/**
		 * An exact name match wins first. "?" picks from the current ring_types list when that
		 * list is non-empty, and any other unknown name falls back to gold.
		 */
		RingType getRingType(String name) {
			if (ringTypes.containsKey(name)) {
				return ringTypes.get(name);
			}
			RingType ringType;
			if (name.equals("?") && curr_ring_types.size > 0) { // random ring
				ringType = curr_ring_types.get(random.nextInt(curr_ring_types.size));
			} else { // default to gold ring
				ringType = ringTypes.get("gold");
			}
			
			return ringType;	
		}
		
	}

}
