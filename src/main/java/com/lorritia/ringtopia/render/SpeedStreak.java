/*
 * Draws one streak mesh that flies past the ball to suggest speed. While it is hidden, update adds
 * up time and maybePlace randomly decides whether to place it. place puts it at a random point on
 * a circle around the z axis, 300 units ahead of the ball. While it is visible, update moves it
 * toward the ball until it passes, and then remove hides it and resets the timer. ball must be set
 * before update or place runs.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.lorritia.ringtopia.sim.Ball;

import java.io.InputStream;
import java.util.Random;

public class SpeedStreak extends RenderPart {

	/**
	 * Holds the instance constructed most recently.
	 */
	public static SpeedStreak theInstance;
	
	public boolean visible = false;
	
	public Vector3 position = new Vector3();
	public float scalez = 10f;
	public Mesh mesh;
	public MeshLoader loader;
	
	public Material material = new Material()
					.setAmbientDiffuse(1f, 1f, 1f, 1f)
					.setSpecular(1f, 1f, 1f, 1f)
					.setEmissive(0.7f, 0.7f, 0.7f, 0.7f)
					.setShininess(120);

	public Ball ball;

	public float speed;

	public float elapsedSincePlaced = 0f;
	
	public SpeedStreak(Renderer r) {
		super(r);
		theInstance = this;
	}

	@Override
	public void load() {
		try {
			InputStream in = Gdx.files.internal("data/models/streak.mesh").read();
			loader = new MeshLoader();
			loader.load(in);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void build() {
		mesh = loader.buildMesh();
		mesh.setAutoBind(false);
	}

	@Override
	public void dispose() {
		if(mesh!=null) {
			mesh.dispose(); 
			mesh = null;
		}
	}

	@Override
	public void render() {
		if(visible) {
			material.render(gl10);
			
			gl10.glPushMatrix();
			gl10.glTranslatef(position.x, position.y, position.z);
			// x and y are stretched by a fixed 3, and z by scalez.
			gl10.glScalef(3, 3, scalez);
			renderer.renderMesh(mesh, GL10.GL_TRIANGLES);
			gl10.glPopMatrix();
		}
	}
	
	public void place() {
		Random random = MathUtils.random;
		// Radius from 50 to 80; the same value sets speed and gives a z stretch from 15 to 24.
		float r = 50f + 30f * random.nextFloat();
		speed = r;
		scalez = r * 0.3f;
		
		float angle = MathUtils.PI2 * random.nextFloat();
		position.x = r * MathUtils.cos(angle);
		position.y = r * MathUtils.sin(angle);
		position.z = ball.position.z - 300;
		
		visible = true;
	}
	
	public void update(float delta) {
		if(!visible) {
			elapsedSincePlaced += delta;
			maybePlace();
		} else {
			float amt = 20f;
			// Moves 20 times the ball's last z step. The ball travels toward -z, so position0.z -
			// position.z is positive and the streak moves back toward the ball.
			position.z += amt * (ball.position0.z - ball.position.z);
			if(position.z >= ball.position.z) remove(); 
		}
	}
	
	public void maybePlace() {
		float t = elapsedSincePlaced;
		float v = ball.velocity.z;
		// The chance grows with waiting time and forward speed. At v = -10, t = 0 gives about
		// -0.13, so the streak is never placed, while t = 5 gives about 5.9, so placement is
		// certain.
		float threshold = -v * (float)Math.exp(1.1f * t - 6f) - 0.15f;
		float r = MathUtils.random();
		if(r < threshold) place();
	}
	
	public void remove() {
		visible = false;
		elapsedSincePlaced = 0f;
	}
	
}
