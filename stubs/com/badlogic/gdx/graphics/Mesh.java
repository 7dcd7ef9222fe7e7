// Stand-in for libGDX's Mesh: keeps the vertices and indices it is given; drawing does nothing.
package com.badlogic.gdx.graphics;

public class Mesh {
	private final VertexAttributes attributes;
	private float[] vertices = new float[0];
	private short[] indices = new short[0];

	public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttributes attributes) {
		this.attributes = attributes;
	}

	/**
	 * maxVertices and maxIndices set no limit here; libGDX's Mesh keeps buffers of those sizes and
	 * fails when handed more.
	 */
	public void setVertices(float[] vertices) {
		this.vertices = vertices.clone();
	}

	public void setIndices(short[] indices) {
		this.indices = indices.clone();
	}

	public void getVertices(float[] vertices) {
		System.arraycopy(this.vertices, 0, vertices, 0, this.vertices.length);
	}

	public void getIndices(short[] indices) {
		System.arraycopy(this.indices, 0, indices, 0, this.indices.length);
	}

	public int getNumVertices() {
		return vertices.length * 4 / attributes.vertexSize;
	}

	public int getNumIndices() {
		return indices.length;
	}

	public int getVertexSize() {
		return attributes.vertexSize;
	}

	public VertexAttributes getVertexAttributes() {
		return attributes;
	}

	public void setAutoBind(boolean autoBind) {
	}

	public void bind() {
	}

	public void unbind() {
	}

	public void render(int primitiveType) {
	}

	public void dispose() {
	}
}
