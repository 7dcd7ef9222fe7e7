// Stand-in for libGDX's AndroidGraphics: the game view (draws nothing) and a render thread of its own in GLSurfaceView's role.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL10;

public class AndroidGraphics implements Graphics, Runnable {
	final View view;
	private final ApplicationListener listener;
	private final AndroidInput input;
	private final GL10 gl = new GL10();
	private Thread thread;
	private volatile int width, height;
	private volatile float deltaTime;
	private volatile int fps;
	// guarded by this
	private boolean sizeChanged, running, destroyed, listenerPaused;

	AndroidGraphics(Context context, ApplicationListener listener, AndroidInput input) {
		this.listener = listener;
		this.input = input;
		view = new View(context) {
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				setSize(w, h);
			}

			public boolean onTouchEvent(MotionEvent event) {
				AndroidGraphics.this.input.onTouch(event);
				return true;
			}
		};
	}

	private synchronized void setSize(int w, int h) {
		width = w;
		height = h;
		sizeChanged = true;
		// The render thread starts only once the view first gets a nonzero size, in place of
		// GLSurfaceView starting on surface creation.
		if (thread == null && w > 0 && h > 0) {
			thread = new Thread(this, "GLThread");
			thread.start();
		}
	}

	synchronized void onResume() {
		running = true;
		notifyAll();
	}

	/** Waits (at most about a second) until the listener's pause has run on the render thread. */
	synchronized void onPause() {
		running = false;
		notifyAll();
		long end = System.currentTimeMillis() + 1000;
		while (thread != null && thread.isAlive() && !listenerPaused && System.currentTimeMillis() < end) {
			try {
				wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException ex) {
				break;
			}
		}
	}

	void onDestroy() {
		Thread t;
		synchronized (this) {
			destroyed = true;
			notifyAll();
			t = thread;
		}
		if (t == null || t == Thread.currentThread()) return;
		try {
			t.join(1000);
		} catch (InterruptedException ex) {
		}
	}

	public void run() {
		boolean created = false;
		long last = System.nanoTime(), fpsStart = last;
		int frames = 0;
		while (true) {
			boolean pause, resume, resize;
			int w, h;
			synchronized (this) {
				while (!destroyed && !running && (listenerPaused || !created)) {
					try {
						wait();
					} catch (InterruptedException ex) {
					}
				}
				if (destroyed) break;
				pause = !running;
				resume = running && listenerPaused;
				resize = sizeChanged;
				sizeChanged = false;
				w = width;
				h = height;
			}
			if (pause) {
				listener.pause();
				synchronized (this) {
					listenerPaused = true;
					notifyAll();
				}
				continue;
			}
			long frameStart = System.nanoTime();
			if (!created) {
				listener.create();
				created = true;
				last = fpsStart = frameStart;
			}
			if (resume) {
				synchronized (this) {
					listenerPaused = false;
				}
				listener.resume();
				last = fpsStart = frameStart;
				frames = 0;
			}
			if (resize) listener.resize(w, h);
			input.processEvents();

			deltaTime = (frameStart - last) / 1000000000f;
			last = frameStart;
			if (frameStart - fpsStart >= 1000000000L) {
				fps = frames;
				frames = 0;
				fpsStart = frameStart;
			}
			frames++;
			listener.render();

			// Sleeps out the rest of about 16.7 ms per frame, capping near 60 frames a second,
			// where libGDX leaves frame pacing to GLSurfaceView.
			long sleep = (frameStart + 16666667L - System.nanoTime()) / 1000000;
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException ex) {
				}
			}
		}
		if (created) listener.dispose();
	}

	/**
	 * Every call on this GL10 does nothing, so nothing is drawn, unlike libGDX, whose GL10 reaches
	 * OpenGL ES.
	 */
	public GL10 getGL10() {
		return gl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getDeltaTime() {
		return deltaTime;
	}

	public int getFramesPerSecond() {
		return fps;
	}
}
