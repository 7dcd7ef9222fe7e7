/*
 * Owns the shared drawing state: scene camera, fog, light, fonts, sprite batch and render parts,
 * plus caches of the bound mesh and texture that let repeated binds be skipped. Setup runs
 * constructor, resize, load (models, once), then loadFinal (meshes, materials, fonts, camera).
 * Each frame render clears, draws the 2D background, sets 3D state, camera and light, lets the
 * screen draw its scene, then turns 3D state off for the screen's overlay.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.lorritia.ringtopia.GameScreen;

public class Renderer {

	public Graphics gfx;
	public PerspectiveCamera sceneCamera;
	public int width, height;
	public BitmapFont font;
	public BitmapFont fpsFont;
	public BallRender ball;
	public SpriteBatch spriteBatch;
	public Matrix4 viewMatrix = new Matrix4();
	public Matrix4 transformMatrix = new Matrix4();
	public BackgroundRender background;
	public SpeedStreak streak;

	private boolean backgroundEnabled = true;

	public static Renderer theInstance;
	/**
	 * w = 0 makes light 0 directional, shining from direction (1, 1, 1).
	 */
	float light_pos[] = { 1f, 1f, 1f, 0f };
	float light_ambient[] = { 0.1f, 0.1f, 0.1f, 1f };
	float light_diffuse[] = { 0.2f, 0.2f, 0.2f, 1f };
	float light_specular[] = { 1f, 1f, 1f, 1f };
	/**
	 * Nothing resets it, so load reads models once per Renderer, even after dispose; only
	 * loadFinal runs again.
	 */
	boolean loaded = false;
	private static final float[] fogColor = { 0f, 0f, 0f, 1f };

	public Renderer(Graphics graphics) {
		theInstance = this;
		gfx = graphics;
		spriteBatch = new SpriteBatch();
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;

		GL10 gl = gfx.getGL10();
		gl.glViewport(0, 0, width, height);
		viewMatrix.setToOrtho2D(0, 0, width, height);
		if (background != null) {
			background.resize(width, height);
		}
	}

	public void load() {
		if (!loaded) {
			loaded = true;
			loadModels();
		}
	}

	/**
	 * Uses width and height, so resize must have run first. A later call (on resume) sets up the
	 * same camera again, because screens and levels hold on to it and its position.
	 */
	private void loadCamera() {
		viewMatrix.setToOrtho2D(0, 0, width, height);
		if (sceneCamera == null)
			sceneCamera = new PerspectiveCamera(67, width, height);
		sceneCamera.position.set(0, 0, 0);
		sceneCamera.direction.set(0, 0, -1);
		sceneCamera.up.set(0, 1, 0);
		sceneCamera.near = 0.01f;
		sceneCamera.far = 252;
		GL10 gl = gfx.getGL10();
		// Fog fades linearly into black from 100 to 250, so objects are fully fogged just before
		// the far plane at 252 clips them.
		gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
		gl.glFogf(GL10.GL_FOG_START, 100);
		gl.glFogf(GL10.GL_FOG_END, 250);
		gl.glFogfv(GL10.GL_FOG_COLOR, fogColor, 0);
	}

	/**
	 * Each part is disposed before load on a fresh instance; the PowerupRender is then dropped, as
	 * its load only fills the static generator that buildAll's renderers share.
	 */
	private void loadModels() {
		ball = new BallRender(this);
		ball.dispose();
		ball.load();

		RingRender ring = new RingRender(this, null);
		ring.dispose();
		ring.load();

		PowerupRender power = new PowerupRender(this);
		power.dispose();
		power.load();

		streak = new SpeedStreak(this);
		streak.dispose();
		streak.load();

		background = new BackgroundRender(this);
		background.dispose();
		background.load();
	}

	private void loadFonts() {
		font = new BitmapFont(Gdx.files.internal("data/fonts/blue.fnt"), Gdx.files.internal("data/fonts/blue.png"),
						false);

		fpsFont = new BitmapFont(Gdx.files.internal("data/fonts/font16.fnt"),
						Gdx.files.internal("data/fonts/font16.png"), false);
	}

	public void loadFinal() {
		// Needs load first, for ball, streak, background and PowerupRender's generator.
		ball.build();

		RingRender.buildAll(this);

		PowerupRender.buildAll(this);

		Material.init();

		streak.build();

		background.build();

		loadFonts();

		loadCamera();
	}

	public void dispose() {
		// Unbinding first clears the mesh and texture caches so they never point at objects
		// disposed below; ball, streak and background are used unchecked, so load must have run.
		unbindMesh();
		unbindTexture();

		ball.dispose();
		RingRender.disposeAll();
		PowerupRender.disposeAll();
		streak.dispose();
		background.dispose();
		// The fonts exist only once loadFinal has run.
		if (font != null) font.dispose();
		if (fpsFont != null) fpsFont.dispose();
		spriteBatch.dispose();
	}

	public void setBackgroundEnabled(boolean value) {
		if (backgroundEnabled == value) return;
		backgroundEnabled = value;
	}

	public void render(final float delta, final GameScreen screen) {
		GL10 gl10 = gfx.getGL10();
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// The background goes first, with depth test still off, so the scene always draws over it.
		renderBackground(gl10, delta);

		gl10.glDisable(GL10.GL_DITHER);
		gl10.glEnable(GL10.GL_DEPTH_TEST);
		gl10.glEnable(GL10.GL_CULL_FACE);
		gl10.glEnable(GL10.GL_FOG);
		gl10.glEnable(GL10.GL_BLEND);
		gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		setCamera(gl10);
		setLighting(gl10);

		screen.renderScene(delta);

		// With 3D state off and the cached mesh released, the overlay draws flat and the next
		// renderMesh binds again.
		gl10.glDisable(GL10.GL_FOG);
		gl10.glDisable(GL10.GL_LIGHTING);
		gl10.glDisable(GL10.GL_CULL_FACE);
		gl10.glDisable(GL10.GL_DEPTH_TEST);

		unbindMesh();

		screen.renderOverlay(delta);
	}

	private void setCamera(final GL10 gl10) {
		sceneCamera.apply(gl10);
	}

	private void setLighting(final GL10 gl10) {
		gl10.glEnable(GL10.GL_LIGHTING);
		gl10.glEnable(GL10.GL_LIGHT0);

		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light_ambient, 0);
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light_diffuse, 0);
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light_specular, 0);
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light_pos, 0);
	}

	private void renderBackground(final GL10 gl10, final float delta) {
		if (backgroundEnabled) {
			// Releases the cached mesh before the sprite batch draws with its own.
			unbindMesh();
			spriteBatch.setProjectionMatrix(viewMatrix);
			spriteBatch.setTransformMatrix(transformMatrix);
			spriteBatch.begin();
			spriteBatch.enableBlending();
			spriteBatch.setColor(Color.WHITE);
			background.render(spriteBatch, delta);
			spriteBatch.end();
		}
	}

	private Mesh boundMesh;

	/**
	 * Binds only when the mesh changes, unbinding the previous one, so drawing the same mesh twice
	 * binds once; mesh must not be null.
	 */
	public void renderMesh(Mesh mesh, final int prim) {
		if (mesh != boundMesh) {
			if (boundMesh != null) boundMesh.unbind();
			mesh.bind();
			boundMesh = mesh;
		}
		boundMesh.render(prim);
	}

	public void unbindMesh() {
		if (boundMesh != null) {
			boundMesh.unbind();
			boundMesh = null;
		}
	}

	public Texture loadTexture(final String path) {
		return new Texture(Gdx.files.internal(path));
	}

	private Texture boundTexture;

	/**
	 * The bind is skipped for the cached texture, but GL_TEXTURE_2D is enabled every time because
	 * unbindTexture turns it off.
	 */
	public void bindTexture(final Texture texture) {
		if (texture != boundTexture) {
			texture.bind();
			boundTexture = texture;
		}
		gfx.getGL10().glEnable(GL10.GL_TEXTURE_2D);
	}

	public void unbindTexture() {
		gfx.getGL10().glDisable(GL10.GL_TEXTURE_2D);
		// Clearing the cache makes the next bindTexture bind again, even for the same texture.
		boundTexture = null;
	}

	/**
	 * Stretches texture region (u1, v1) to (u2, v2) over the whole viewport with blending off,
	 * replacing what is drawn.
	 */
	public void renderFullscreen(Texture texture, float u1, float v1, float u2, float v2) {
		bindTexture(texture);
		spriteBatch.setProjectionMatrix(viewMatrix);
		spriteBatch.setTransformMatrix(transformMatrix);
		spriteBatch.begin();
		spriteBatch.disableBlending();
		spriteBatch.setColor(Color.WHITE);
		spriteBatch.draw(texture, 0, 0, width, height, u1, v1, u2, v2);
		spriteBatch.end();
		unbindTexture();
	}

}
