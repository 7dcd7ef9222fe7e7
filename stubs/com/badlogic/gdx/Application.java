// Stand-in for libGDX's Application interface.
package com.badlogic.gdx;

public interface Application {
	public Graphics getGraphics();

	public Preferences getPreferences(String name);

	public void exit();
}
