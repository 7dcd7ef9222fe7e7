/*
 * Draws a horizontal speed gauge as a scene2d actor using direct GL meshes. build makes a colored
 * base strip and a translucent black cover strip, both reaching from the actor's x leftward by
 * width and down from its y by height. update turns a speed into the covered fraction, and draw
 * narrows the cover by that fraction so more of the base shows. build must run before draw, and
 * dispose frees both meshes.
 */
package com.lorritia.ringtopia.render;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SpeedMeter extends Actor {

	Renderer renderer;
	
	Mesh base;
	Mesh cover;
	/**
	 * 0 leaves the cover at full width and 1 scales it away entirely.
	 */
	public float covered;
	
	public SpeedMeter(Renderer renderer, float width, float height) {
		super("SpeedMeter");
		this.renderer = renderer;
		this.width = width;
		this.height = height;
	}
	
	public void build() {
		VertexAttributes vertexAttributes = new VertexAttributes(
				new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
				new VertexAttribute(VertexAttributes.Usage.Color, 4, "a_color"));
		
		// Position plus color is 7 floats, so vertexSize is 28 bytes, and 28 * 8 / 4 gives 56
		// floats for 8 vertices.
		int num_vertices = vertexAttributes.vertexSize * 8 / 4; // size per vertex is in bytes
		int num_indices = 8;
		
		float[] vertices = new float[num_vertices];
		
		// Vertex data.
		int i = 0;
		float z = 0;
		float alpha = 1;
		
		// The gauge hangs below the actor's y, running from -height up to 0.
		float y_btm = -height;
		float y_top = 0;

		// background, triangle strip
		
		// r b
		vertices[i++] = 0; vertices[i++] = y_btm; vertices[i++] = z;
		vertices[i++] = 1; vertices[i++] = 1; vertices[i++] = 0.6f; vertices[i++] = alpha;
		// r t
		vertices[i++] = 0; vertices[i++] = y_top; vertices[i++] = z;
		vertices[i++] = 1; vertices[i++] = 1; vertices[i++] = 0.6f; vertices[i++] = alpha;
		
		// Inner vertex pairs sit at 37.5% and 50% of the width. With the outer pairs at 0 and
		// -width, the eight vertices make a strip of three quads, blending from pale yellow on the
		// right through greens to red on the left.
		float width2 = width * 0.375f;
		float width3 = width * 0.5f;
		float c = 0.6f;
		// b
		vertices[i++] = -width2; vertices[i++] = y_btm; vertices[i++] = z;
		vertices[i++] = c; vertices[i++] = 1; vertices[i++] = 0.2f; vertices[i++] = alpha;
		// t
		vertices[i++] = -width2; vertices[i++] = y_top; vertices[i++] = z;
		vertices[i++] = c; vertices[i++] = 1; vertices[i++] = 0.2f; vertices[i++] = alpha;

		c = 0.2f;
		// b
		vertices[i++] = -width3; vertices[i++] = y_btm; vertices[i++] = z;
		vertices[i++] = c; vertices[i++] = 0.7f; vertices[i++] = 0.2f; vertices[i++] = alpha;
		// t
		vertices[i++] = -width3; vertices[i++] = y_top; vertices[i++] = z;
		vertices[i++] = c; vertices[i++] = 0.7f; vertices[i++] = 0.2f; vertices[i++] = alpha;

		c = 0.8f;
		// l b
		vertices[i++] = -width; vertices[i++] = y_btm; vertices[i++] = z;
		vertices[i++] = c; vertices[i++] = 0.2f; vertices[i++] = 0.2f; vertices[i++] = alpha;
		// l t
		vertices[i++] = -width; vertices[i++] = y_top; vertices[i++] = z;
		vertices[i++] = c; vertices[i++] = 0.2f; vertices[i++] = 0.2f; vertices[i++] = alpha;

		
		base = new Mesh(true, 8, num_indices, vertexAttributes);
		
		base.setVertices(vertices);
		
		// Index data.
		short[] indices = new short[num_indices];
		// Indices are just 0..n-1, so the strip follows vertex order, with each bottom/top pair
		// closing a quad.
		for (i = 0; i < num_indices; i++)
			indices[i] = (short) (i);
		
		base.setIndices(indices);
		
		base.setAutoBind(false);
		
		// cover mesh
		num_vertices = vertexAttributes.vertexSize * 4 / 4; // size per vertex is in bytes
		num_indices = 4;
		
		vertices = new float[num_vertices];
		
		// Vertex data.
		i = 0;
		z = 0;
		// Black at 0.7 alpha, so with blending on, the base still shows dimly under the cover.
		alpha = 0.7f;
		
		// r b
		vertices[i++] = 0; vertices[i++] = y_btm; vertices[i++] = z;
		vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = alpha;
		// r t
		vertices[i++] = 0; vertices[i++] = y_top; vertices[i++] = z;
		vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = alpha;

		// l b
		vertices[i++] = -width; vertices[i++] = y_btm; vertices[i++] = z;
		vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = alpha;
		// l t
		vertices[i++] = -width; vertices[i++] = y_top; vertices[i++] = z;
		vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = 0; vertices[i++] = alpha;
		
		cover = new Mesh(true, 4, num_indices, vertexAttributes);
		
		cover.setVertices(vertices);
		
		// Index data.
		indices = new short[num_indices];
		for (i = 0; i < num_indices; i++)
			indices[i] = (short) (i);
		
		cover.setIndices(indices);
		
	}

	public void dispose() {
		if(base != null) {
			base.dispose();
			base = null;
		}
		if(cover != null) {
			cover.dispose();
			cover = null;
		}
	}
	
	public void update(float speed) {
		// Forward speed is negative here: speed -40 gives covered 0.5, and speed -80 gives 1.
		covered = speed / -80f;
	}
	
	// actor
	
	@Override
	public Actor hit(float x, float y) {
		return null;
	}

	@Override
	protected boolean touchDown(float x, float y, int pointer) {
		return false;
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer) {
		return false;
	}

	@Override
	protected boolean touchUp(float x, float y, int pointer) {
		return false;
	}

	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		// The batch is ended because the meshes are drawn with direct GL calls, and it is begun
		// again afterwards for the rest of the stage.
		batch.end();
		
		GL10 gl10 = renderer.gfx.getGL10();
		gl10.glEnable(GL10.GL_BLEND);
		
		gl10.glPushMatrix();
		gl10.glTranslatef(x, y, 0);
		renderer.renderMesh(base, GL10.GL_TRIANGLE_STRIP);
		
		// The cover runs from x = 0 to -width, so scaling x by 1 - covered keeps its right end in
		// place and pulls its left end in. At covered 0.5 it spans only the right half, leaving
		// the left half of the base uncovered.
		gl10.glScalef(1-covered, 1, 1); // scale down to cover correctly
		renderer.renderMesh(cover, GL10.GL_TRIANGLE_STRIP);
		gl10.glPopMatrix();
		
		batch.begin();
	}

}
