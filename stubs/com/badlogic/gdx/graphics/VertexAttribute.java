// Stand-in for libGDX's VertexAttribute.
package com.badlogic.gdx.graphics;

public final class VertexAttribute {
	public final int usage;
	public final int numComponents;
	public String alias;

	public VertexAttribute(int usage, int numComponents, String alias) {
		this.usage = usage;
		this.numComponents = numComponents;
		this.alias = alias;
	}
}
