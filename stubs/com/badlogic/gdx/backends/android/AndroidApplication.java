// Stand-in for libGDX's AndroidApplication: the Activity that runs an ApplicationListener on its own render thread.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;

public class AndroidApplication extends Activity implements Application {
	protected AndroidGraphics graphics;
	protected AndroidInput input;

	/**
	 * useGL20 is ignored here; libGDX's Android backend asks for an OpenGL ES 2.0 context when it
	 * is true and the device supports one.
	 */
	public View initializeForView(ApplicationListener listener, boolean useGL20) {
		input = new AndroidInput(this);
		graphics = new AndroidGraphics(this, listener, input);
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.files = new AndroidFiles(getAssets());
		Gdx.audio = new AndroidAudio();
		return graphics.view;
	}

	protected void onResume() {
		super.onResume();
		if (graphics != null) {
			input.onResume();
			graphics.onResume();
		}
	}

	protected void onPause() {
		if (graphics != null) {
			input.onPause();
			graphics.onPause();
		}
		super.onPause();
	}

	protected void onDestroy() {
		if (graphics != null) graphics.onDestroy();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (input != null && input.onKey(keyCode, true)) return true;
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (input != null && input.onKey(keyCode, false)) return true;
		return super.onKeyUp(keyCode, event);
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public Preferences getPreferences(String name) {
		return new AndroidPreferences(getSharedPreferences(name, MODE_PRIVATE));
	}

	public void exit() {
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}
}
