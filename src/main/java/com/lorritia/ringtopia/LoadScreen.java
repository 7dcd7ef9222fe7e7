package com.lorritia.ringtopia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.sim.SimEvent;

public class LoadScreen implements Screen {
	
	/**
	 * Milliseconds since show.
	 */
	private final static int SPLASH_TIME = 3000;

	private final static int TITLE_TIME = 5000;

	public Texture splashImage;
	public Texture titleImage;	
	
	public RingsGame game;
	
	float u1,v1,u2,v2;
	boolean titleShown = false;
	
	public LoadScreen(RingsGame game) {
		this.game = game;
	}

	/**
	 * shownAt is set in show. shownElapsed is refreshed on every render.
	 */
	long shownAt;
	long shownElapsed;

	public void render(float delta) {
		shownElapsed = System.currentTimeMillis() - shownAt;
		if (shouldShowSplash()) {
			Renderer.theInstance.renderFullscreen(splashImage, u1,v1,u2,v2);
		} else {
			Renderer.theInstance.renderFullscreen(titleImage, u1, v1, u2, v2);
		}
	}

	public void resize(int width, int height) {
		v1 = 1;
		v2 = 0;
		// compute the u1 and u2 coordinates from the aspect ratio
		float aspect = (float) Gdx.graphics.getWidth( ) / Gdx.graphics.getHeight( );
		u1 = 0.5f - aspect / 2;
		u2 = 0.5f + aspect / 2;
	}

	public void show() {
		if (splashImage == null) {
			splashImage = Renderer.theInstance.loadTexture("data/images/lorritia_screen.png");
		}	
		shownAt = System.currentTimeMillis();
		GameEvent.runAfter(0, new Runnable() {
			public void run() {
				startLoading();
			}
		});
	}

	public void hide() {
	}

	public void pause() {
		game.finish();
	}		

	public void resume() {
	}

	public void dispose() {
		if (splashImage != null) {
			splashImage.dispose();
			splashImage = null;
		}
		if (titleImage != null) {
			titleImage.dispose();
			titleImage = null;
		}
	}

	/**
	 * The splash stays up until the title is loaded and 3000 ms have passed. GAME_SHOWING_TITLE is
	 * emitted once, on the first switch to the title.
	 */
	public boolean shouldShowSplash() {
		if (titleImage == null) {
			return true; // we always show the splash until the title image is loaded
		} else if (shownElapsed < SPLASH_TIME) {
			return true;
		} else {
			if (!titleShown) {
				titleShown = true;
				GameEvent.emit(SimEvent.GAME_SHOWING_TITLE);
			}
			return false;
		}
	}

	public void loadTitle() {
		if (titleImage == null) {
			titleImage = Renderer.theInstance.loadTexture("data/images/title_screen.png");
		}
	}

	public void startLoading() {
		// loadInBackground runs on its own thread while loadInForeground is queued through
		// GameEvent.
		Thread bg = new Thread() {
			public void run() {
				game.loadInBackground();
			}
		};
		bg.setName("loadInBackground");
		bg.start();
		
		GameEvent.runAfter(0, new Runnable() {
			public void run() {
				game.loadInForeground();
			}
		});
	}

	public void done() {
		// Keeps the title up until 5000 ms after show: with 3500 ms elapsed, GAME_MAIN_MENU fires
		// 1500 ms later.
		GameEvent.emitAfter(SimEvent.GAME_MAIN_MENU, TITLE_TIME-shownElapsed);
	}
	
}
