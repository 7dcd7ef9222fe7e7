/*
 * Base for the render parts: the constructor takes the renderer's Graphics and GL10 once, and
 * subclasses implement load, build, dispose and render.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL10;

public abstract class RenderPart {
	public Renderer renderer;
	public Graphics gfx;
	public GL10 gl10;

	public RenderPart(final Renderer renderer) {
		this.renderer = renderer;
		this.gfx = renderer.gfx;
		this.gl10 = gfx.getGL10();
	}

	public abstract void load();

	public abstract void build();

	public abstract void dispose();

	public abstract void render();
}
