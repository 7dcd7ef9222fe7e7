// Stand-in for libGDX's AndroidPreferences: SharedPreferences, each put committed at once.
package com.badlogic.gdx.backends.android;

import android.content.SharedPreferences;

import com.badlogic.gdx.Preferences;

public class AndroidPreferences implements Preferences {
	private final SharedPreferences prefs;

	public AndroidPreferences(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public void putBoolean(String key, boolean val) {
		prefs.edit().putBoolean(key, val).commit();
	}

	public void putString(String key, String val) {
		prefs.edit().putString(key, val).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
