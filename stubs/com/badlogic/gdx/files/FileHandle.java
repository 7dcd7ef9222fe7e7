// Stand-in for libGDX's FileHandle: an internal file read from the app's assets.
package com.badlogic.gdx.files;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class FileHandle {
	private final AssetManager assets;
	private final String path;

	public FileHandle(AssetManager assets, String path) {
		this.assets = assets;
		this.path = path;
	}

	public String path() {
		return path;
	}

	public FileHandle child(String name) {
		return new FileHandle(assets, path.length() == 0 ? name : path + "/" + name);
	}

	public InputStream read() {
		try {
			return assets.open(path);
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error reading file: " + path + " (Internal)", ex);
		}
	}
}
