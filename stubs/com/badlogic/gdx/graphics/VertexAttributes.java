// Stand-in for libGDX's VertexAttributes: the attribute list and the vertex size in bytes.
package com.badlogic.gdx.graphics;

public final class VertexAttributes {
	public static final class Usage {
		public static final int Position = 0;
		public static final int Color = 1;
		public static final int Normal = 2;
		public static final int TextureCoordinates = 3;
	}

	private final VertexAttribute[] attributes;
	public final int vertexSize;

	public VertexAttributes(VertexAttribute... attributes) {
		this.attributes = attributes;
		int size = 0;
		for (VertexAttribute a : attributes)
			size += 4 * a.numComponents;
		vertexSize = size;
	}

	public int size() {
		return attributes.length;
	}

	public VertexAttribute get(int index) {
		return attributes[index];
	}
}
