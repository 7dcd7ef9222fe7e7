// Stand-in for libGDX's ParticleEffect: reads the effect file and checks its images; drawing does nothing.
package com.badlogic.gdx.graphics.g2d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ParticleEffect {
	public void load(FileHandle effectFile, FileHandle imagesDir) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(effectFile.read(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.trim().equals("- Image Path -")) continue;
				String path = reader.readLine().trim().replace('\\', '/');
				imagesDir.child(path.substring(path.lastIndexOf('/') + 1)).read().close();
			}
			reader.close();
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error loading effect: " + effectFile.path(), ex);
		}
	}

	public void start() {
	}

	public void allowCompletion() {
	}

	public void setPosition(float x, float y) {
	}

	/**
	 * Draws and advances nothing, where libGDX's ParticleEffect updates its emitters by delta and
	 * draws their particles.
	 */
	public void draw(SpriteBatch spriteBatch, float delta) {
	}

	public void dispose() {
	}
}
