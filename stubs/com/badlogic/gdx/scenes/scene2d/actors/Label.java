// Stand-in for libGDX's old scene2d Label: measures its text with its font at the font's current scale.
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Label extends Actor {
	public enum VAlignment {
		TOP, CENTER, BOTTOM
	}

	public String text;
	public VAlignment valign = VAlignment.CENTER;
	public final BitmapFontCache cache;

	public Label(String name, BitmapFont font) {
		this(name, font, "");
	}

	public Label(String name, BitmapFont font, String text) {
		super(name);
		cache = new BitmapFontCache(font);
		setText(text);
	}

	public void setText(String text) {
		this.text = text;
		BitmapFont.TextBounds bounds = cache.getFont().getBounds(text);
		width = bounds.width;
		height = bounds.height;
	}

	/**
	 * Ignores halign and wraps nothing, where libGDX wraps the text to the label's width.
	 */
	public void setWrappedText(String text, BitmapFont.HAlignment halign) {
		setText(text);
	}
}
