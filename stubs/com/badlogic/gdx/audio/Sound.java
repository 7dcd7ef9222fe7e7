// Stand-in for libGDX's Sound: nothing sounds.
package com.badlogic.gdx.audio;

public interface Sound {
	public void play();
}
