// Stand-in for libGDX's Music: keeps its playing state, nothing sounds.
package com.badlogic.gdx.audio;

public interface Music {
	public void play();

	public void stop();

	public boolean isPlaying();
}
