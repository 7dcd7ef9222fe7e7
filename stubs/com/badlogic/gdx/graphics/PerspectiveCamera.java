// Stand-in for libGDX's PerspectiveCamera: the vectors are real, apply does nothing, project is a plain perspective projection.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class PerspectiveCamera {
	public final Vector3 position = new Vector3();
	public final Vector3 direction = new Vector3(0, 0, -1);
	public final Vector3 up = new Vector3(0, 1, 0);
	public float near = 1;
	public float far = 100;
	public float fieldOfView;
	public float viewportWidth, viewportHeight;

	private final Vector3 right = new Vector3();
	private final Vector3 tmp = new Vector3();

	public PerspectiveCamera(float fieldOfView, float viewportWidth, float viewportHeight) {
		this.fieldOfView = fieldOfView;
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	public void lookAt(float x, float y, float z) {
		direction.set(x, y, z).sub(position).nor();
		right.set(direction).crs(up).nor();
		if (right.len2() > 0) up.set(right).crs(direction).nor();
	}

	/**
	 * Does nothing in this stub; libGDX's camera recomputes its projection and view matrices here,
	 * while project in this stub works straight from the vectors.
	 */
	public void update() {
	}

	public void apply(GL10 gl) {
	}

	/** Turns a world point into screen coordinates (x, y from the bottom left, z the depth in 0..1). */
	public void project(Vector3 vec) {
		right.set(direction).crs(up).nor();
		Vector3 u = tmp.set(right).crs(direction).nor();
		float dx = vec.x - position.x, dy = vec.y - position.y, dz = vec.z - position.z;
		float cx = dx * right.x + dy * right.y + dz * right.z;
		float cy = dx * u.x + dy * u.y + dz * u.z;
		float depth = dx * direction.x + dy * direction.y + dz * direction.z;
		float f = (float) (1 / Math.tan(Math.toRadians(fieldOfView) / 2));
		float aspect = viewportWidth / viewportHeight;
		float ndcX = cx * f / aspect / depth;
		float ndcY = cy * f / depth;
		float ndcZ = (far + near) / (far - near) - 2 * far * near / ((far - near) * depth);
		vec.set(Gdx.graphics.getWidth() * (ndcX + 1) / 2, Gdx.graphics.getHeight() * (ndcY + 1) / 2, (ndcZ + 1) / 2);
	}
}
