/*
 * Keeps a pool of ten asteroids that share three mesh variations held in static arrays, so
 * loading, building and disposing are done once by the static loadAll, buildAll and disposeAll,
 * and the per-instance overrides do nothing. loadAll must run before buildAll, which turns each
 * loader into a mesh and then fills the pool. Each asteroid stays hidden until place puts it on a
 * ring 300 units behind the ball on z. update then moves it along z and hides it once it reaches
 * the ball.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.lorritia.ringtopia.sim.Ball;

import java.io.InputStream;

public class Asteroid  extends RenderPart {
	
	public static final int MAX_COUNT = 10;
	public static final int VARIATIONS = 3;
	
	public static Asteroid[] asteroids = new Asteroid[MAX_COUNT];
	public static MeshLoader[] loader = new MeshLoader[VARIATIONS];
	public static Mesh[] mesh = new Mesh[VARIATIONS];
	
	public static Material material = new Material()
		.setAmbientDiffuse(1f, 1f, 1f, 1f)
		.setSpecular(0.5f, 0.5f, 0.5f, 1f)
		.setShininess(60);

	public int variation;                          // 0-2
	public float scale = 1f;
	public boolean visible = false;
	public Vector3 position = new Vector3();
	public float speed;
	
	public Ball ball;
	
	/**
	 * A variation that fails to read only prints a stack trace, and the loop goes on with the next
	 * one.
	 */
	public static void loadAll() {
		InputStream is;
		for(int i = 0; i < VARIATIONS; i ++) {
			try {
				is = Gdx.files.internal("data/models/asteroid" + i + ".mesh").read();
				loader[i] = new MeshLoader();
				loader[i].load(is);
				is.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void buildAll(Renderer r) {
		for(int i = 0 ; i < VARIATIONS; i ++) {
			mesh[i] = loader[i].buildMesh();
			mesh[i].setAutoBind(false);
		}
		// Each call replaces every pool entry, and each new asteroid draws a fresh random
		// variation and scale.
		for(int i = 0; i < MAX_COUNT; i ++) {
			asteroids[i] = new Asteroid(r);
		}
	}
	
	public static void disposeAll() {
		for(int i = 0; i < VARIATIONS; i ++) {
			mesh[i].dispose();
			mesh[i] = null;
		}
	}
	
	public Asteroid(Renderer r) {
		super(r);
		// Variation is 0 to 2 and scale lies in [1, 3), so an asteroid is one to three times the
		// mesh size.
		variation = MathUtils.random.nextInt(VARIATIONS);
		scale = 1 + 2 * MathUtils.random.nextFloat();
	}
	
	@Override
	public void build() {
		// do nothing here, use static method instead
	}

	@Override
	public void load() {
		// do nothing here, use static method instead
	}

	@Override
	public void render() {
		if(visible) {
			material.render(gl10);
			
			// The push and pop keep this translate and scale from reaching parts drawn afterwards.
			gl10.glPushMatrix();
			
			gl10.glTranslatef(position.x, position.y, position.z);
			gl10.glScalef(scale, scale, scale);
			
			renderer.renderMesh(mesh[variation], GL10.GL_TRIANGLES);
			
			gl10.glPopMatrix();
		}
	}

	public void place() {
		// Picks a radius from 50 to 80 and a random angle around z. With nextFloat giving 0.5 both
		// times, the distance is 65 and the angle is pi, so x = -65 and y is near 0. The ball
		// field must be set first.
		float distance = 50 + 30 * MathUtils.random.nextFloat();
		speed = distance;
		float angle = 2 * (float)Math.PI * MathUtils.random.nextFloat();
		position.x = distance * MathUtils.cos(angle);
		position.y = distance * MathUtils.sin(angle);
		position.z = ball.position.z - 300;
		visible = true;
	}
	
	public void update(float ft) {
		if(!visible) {
			maybePlace();
		} else {
			// Moves by twenty times the difference between ball.position0.z and ball.position.z.
			// It hides once its z reaches or passes the ball's z.
			position.z += (ball.position0.z - ball.position.z) * 20;
			if(position.z >= ball.position.z) {
				remove();
			}
		}
	}

	public void maybePlace() {
	}
	
	public void remove() {
		visible = false;
	}

	@Override
	public void dispose() {
		// do nothing here, use static method instead
	}

}
