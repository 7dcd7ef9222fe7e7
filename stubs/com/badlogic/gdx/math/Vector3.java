// Stand-in for libGDX's Vector3 (old API: mul(float)); real maths.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3 add(Vector3 v) {
		return set(x + v.x, y + v.y, z + v.z);
	}

	public Vector3 sub(Vector3 v) {
		return set(x - v.x, y - v.y, z - v.z);
	}

	public Vector3 mul(float s) {
		return set(x * s, y * s, z * s);
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public float len2() {
		return x * x + y * y + z * z;
	}

	public Vector3 nor() {
		float len = len();
		return len == 0 ? this : mul(1 / len);
	}

	public Vector3 crs(Vector3 v) {
		return set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}
}
