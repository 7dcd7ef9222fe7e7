// Stand-in for libGDX's Files interface.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	public enum FileType {
		Internal
	}

	public FileHandle getFileHandle(String path, FileType type);

	public FileHandle internal(String path);
}
