/*
 * A render part whose load, build, dispose and render do nothing; its PerLevel holds a rating
 * value and three Ring objects, each taken from Ring.obtain and given the "rating" ring type.
 */
package com.lorritia.ringtopia.render;

import com.lorritia.ringtopia.LevelMaker;
import com.lorritia.ringtopia.sim.Ring;

public class RatingRender extends RenderPart {

	public RatingRender(final Renderer renderer) {
		super(renderer);
	}

	@Override
	public void load() {

	}

	@Override
	public void build() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void render() {

	}

	public static class PerLevel {
		int rating;
		Ring[] rings = new Ring[3];

		public PerLevel() {
			for (int i = 0; i < rings.length; i++) {
				rings[i] = Ring.obtain();
				rings[i].type = LevelMaker.ringTypes.get("rating");
			}
		}
	}

}
