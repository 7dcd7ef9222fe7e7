// Stand-in for libGDX's Texture: reads the PNG file for its size; binding does nothing.
package com.badlogic.gdx.graphics;

import java.io.DataInputStream;
import java.io.IOException;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Texture {
	private final int width, height;

	/**
	 * Only the PNG header layout is read; libGDX's Texture also decodes JPEG and BMP files.
	 */
	public Texture(FileHandle file) {
		DataInputStream in = new DataInputStream(file.read());
		try {
			// PNG signature (8), IHDR length and type (8), then width and height
			in.skipBytes(16);
			width = in.readInt();
			height = in.readInt();
			in.close();
		} catch (IOException ex) {
			throw new GdxRuntimeException("Couldn't load file: " + file.path(), ex);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void bind() {
	}

	public void dispose() {
	}
}
