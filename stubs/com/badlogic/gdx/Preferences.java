// Stand-in for libGDX's Preferences interface.
package com.badlogic.gdx;

public interface Preferences {
	public void putBoolean(String key, boolean val);

	public void putString(String key, String val);

	public boolean getBoolean(String key, boolean defValue);

	public String getString(String key, String defValue);
}
