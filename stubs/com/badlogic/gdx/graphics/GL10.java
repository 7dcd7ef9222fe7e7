// Stand-in for libGDX's GL10: OpenGL ES 1.x constants; every call does nothing.
package com.badlogic.gdx.graphics;

public class GL10 {
	public static final int GL_DEPTH_BUFFER_BIT = 0x0100;
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;
	public static final int GL_TRIANGLES = 0x0004;
	public static final int GL_TRIANGLE_STRIP = 0x0005;
	public static final int GL_SRC_ALPHA = 0x0302;
	public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	public static final int GL_FRONT = 0x0404;
	public static final int GL_FRONT_AND_BACK = 0x0408;
	public static final int GL_CULL_FACE = 0x0B44;
	public static final int GL_LIGHTING = 0x0B50;
	public static final int GL_FOG = 0x0B60;
	public static final int GL_FOG_START = 0x0B63;
	public static final int GL_FOG_END = 0x0B64;
	public static final int GL_FOG_MODE = 0x0B65;
	public static final int GL_FOG_COLOR = 0x0B66;
	public static final int GL_DEPTH_TEST = 0x0B71;
	public static final int GL_DITHER = 0x0BD0;
	public static final int GL_BLEND = 0x0BE2;
	public static final int GL_TEXTURE_2D = 0x0DE1;
	public static final int GL_AMBIENT = 0x1200;
	public static final int GL_DIFFUSE = 0x1201;
	public static final int GL_SPECULAR = 0x1202;
	public static final int GL_POSITION = 0x1203;
	public static final int GL_EMISSION = 0x1600;
	public static final int GL_SHININESS = 0x1601;
	public static final int GL_AMBIENT_AND_DIFFUSE = 0x1602;
	public static final int GL_LINEAR = 0x2601;
	public static final int GL_LIGHT0 = 0x4000;

	/**
	 * Every gl method in this stub returns without effect, where libGDX's GL10 passes each call to
	 * OpenGL ES.
	 */
	public void glBlendFunc(int sfactor, int dfactor) {
	}

	public void glClear(int mask) {
	}

	public void glDisable(int cap) {
	}

	public void glEnable(int cap) {
	}

	public void glFogf(int pname, float param) {
	}

	public void glFogfv(int pname, float[] params, int offset) {
	}

	public void glLightfv(int light, int pname, float[] params, int offset) {
	}

	public void glMaterialf(int face, int pname, float param) {
	}

	public void glMaterialfv(int face, int pname, float[] params, int offset) {
	}

	public void glPopMatrix() {
	}

	public void glPushMatrix() {
	}

	public void glRotatef(float angle, float x, float y, float z) {
	}

	public void glScalef(float x, float y, float z) {
	}

	public void glTranslatef(float x, float y, float z) {
	}

	public void glViewport(int x, int y, int width, int height) {
	}
}
