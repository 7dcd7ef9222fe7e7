// Stand-in for libGDX's BitmapFontCache: only holds its font.
package com.badlogic.gdx.graphics.g2d;

public class BitmapFontCache {
	private final BitmapFont font;

	public BitmapFontCache(BitmapFont font) {
		this.font = font;
	}

	public BitmapFont getFont() {
		return font;
	}
}
