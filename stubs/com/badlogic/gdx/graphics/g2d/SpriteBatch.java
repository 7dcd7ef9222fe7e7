// Stand-in for libGDX's SpriteBatch: drawing does nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	public void begin() {
	}

	public void end() {
	}

	public void enableBlending() {
	}

	public void disableBlending() {
	}

	public void setColor(Color tint) {
	}

	public void setProjectionMatrix(Matrix4 projection) {
	}

	public void setTransformMatrix(Matrix4 transform) {
	}

	/**
	 * Draws nothing and checks no begin, where libGDX throws when drawing outside begin and end.
	 */
	public void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
	}

	public void dispose() {
	}
}
