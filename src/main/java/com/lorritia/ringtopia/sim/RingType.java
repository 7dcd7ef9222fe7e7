/*
 * Describes one kind of ring: its collision radii, score values, slowdown factor, renderer and
 * normal and glowing materials. setScale derives the inner and outer radius from fixed major and
 * minor radii, so it must be called for the radii to be set.
 */
package com.lorritia.ringtopia.sim;

import com.lorritia.ringtopia.render.Material;
import com.lorritia.ringtopia.render.RingRender;

public class RingType {
    private static final float MAJOR_RADIUS = 2.0f;
    private static final float MINOR_RADIUS = 0.25f;
	public float scale;

	public float innerRadius;
	public float outerRadius;

	public int missScore;
	public int hitScore;
	public int thruScore;

	public float collisionSlowdown = 1;

	public RingRender renderer;

	public Material material = new Material();
	public Material glowing_material = new Material();

	public boolean primary = false;

	public void setScale(float s) {
		scale = s;
		// With s=1.5, inner is 1.5*1.75=2.625 and outer is 1.5*2.25=3.375.
		innerRadius = s * (MAJOR_RADIUS - MINOR_RADIUS);
		outerRadius = s * (MAJOR_RADIUS + MINOR_RADIUS);
	}
}
