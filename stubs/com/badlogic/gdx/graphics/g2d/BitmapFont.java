// Stand-in for libGDX's BitmapFont: reads the BMFont text file for line height and advances and measures text at its scale.
package com.badlogic.gdx.graphics.g2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class BitmapFont {
	public static class TextBounds {
		public float width;
		public float height;
	}

	public enum HAlignment {
		LEFT, CENTER, RIGHT
	}

	private float lineHeight;
	private final HashMap<Integer, Float> advances = new HashMap<Integer, Float>();
	private float scaleX = 1, scaleY = 1;

	public BitmapFont(FileHandle fontFile, FileHandle imageFile, boolean flip) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				HashMap<String, String> values = new HashMap<String, String>();
				for (String token : line.trim().split("\\s+")) {
					int eq = token.indexOf('=');
					if (eq > 0) values.put(token.substring(0, eq), token.substring(eq + 1));
				}
				if (line.startsWith("common ")) {
					lineHeight = Float.parseFloat(values.get("lineHeight"));
				} else if (line.startsWith("char ")) {
					advances.put(Integer.valueOf(values.get("id")), Float.valueOf(values.get("xadvance")));
				}
			}
			reader.close();
			imageFile.read().close();
		} catch (Exception ex) {
			throw new GdxRuntimeException("Error loading font file: " + fontFile.path(), ex);
		}
	}

	public void setScale(float scale) {
		scaleX = scaleY = scale;
	}

	public void scale(float amount) {
		setScale(scaleX + amount);
	}

	public float getScaleX() {
		return scaleX;
	}

	/**
	 * Sums each char's xadvance times scaleX, skipping chars the file lacks and adding no kerning;
	 * height is lineHeight times scaleY, where libGDX reports the cap height.
	 */
	public TextBounds getBounds(CharSequence str) {
		TextBounds bounds = new TextBounds();
		for (int i = 0; i < str.length(); i++) {
			Float advance = advances.get((int) str.charAt(i));
			if (advance != null) bounds.width += advance * scaleX;
		}
		bounds.height = lineHeight * scaleY;
		return bounds;
	}

	public void dispose() {
	}
}
