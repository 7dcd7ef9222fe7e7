// Stand-in for libGDX's MathUtils: real maths, one shared Random.
package com.badlogic.gdx.math;

import java.util.Random;

public class MathUtils {
	public static final float PI = 3.1415927f;
	public static final float PI2 = PI * 2;

	public static Random random = new Random();

	/**
	 * Exact Math.sin, where libGDX's MathUtils reads a lookup table.
	 */
	public static float sin(float radians) {
		return (float) Math.sin(radians);
	}

	public static float cos(float radians) {
		return (float) Math.cos(radians);
	}

	public static float random() {
		return random.nextFloat();
	}

	public static float random(float start, float end) {
		return start + random.nextFloat() * (end - start);
	}
}
