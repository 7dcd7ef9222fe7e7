// Stand-in for libGDX's AndroidAudio: sounds and music read their file; nothing sounds.
package com.badlogic.gdx.backends.android;

import java.io.IOException;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AndroidAudio implements Audio {
	private static void check(FileHandle file) {
		try {
			file.read().close();
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error loading audio file: " + file.path(), ex);
		}
	}

	/**
	 * Sounds and music made here play nothing, unlike libGDX; isPlaying stays true from play until
	 * stop, even where real music would have ended.
	 */
	public Sound newSound(FileHandle file) {
		check(file);
		return new Sound() {
			public void play() {
			}
		};
	}

	public Music newMusic(FileHandle file) {
		check(file);
		return new Music() {
			private boolean playing;

			public void play() {
				playing = true;
			}

			public void stop() {
				playing = false;
			}

			public boolean isPlaying() {
				return playing;
			}
		};
	}
}
