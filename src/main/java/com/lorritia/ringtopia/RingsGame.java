/*
 * Top-level game object that creates the tween manager, renderer and load screen. It loads in two
 * phases that are joined by wait/notify on itself. loadInBackground waits until resize has run
 * before loading the renderer, and finishLoading waits until loadInBackground has set loadedBG.
 * Each frame it dispatches queued GameEvents, advances tweens, then renders the current screen. As
 * a root event listener it switches screens on game events, building the scores, feedback and help
 * screens on first use, and it handles the sound toggle and the framerate check.
 */
package com.lorritia.ringtopia;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.Tweenable;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.sim.SimEvent;

public class RingsGame extends Game implements GameEvent.Listener {
	public static boolean debuggable = false;
	public static RingsGame theInstance;
	
	public static TweenManager tweens;
	
	public Renderer renderer;
	public Preferences prefs;
	public Graphics gfx;
	public SoundManager sounds;
	
	private boolean didResize = false;
	
	private boolean loadedBG = false;
	
	LoadScreen loadScreen;
	MenuScreen menuScreen;
	PlayScreen playScreen;
	ScoresScreen scoresScreen;
	FeedbackScreen feedbackScreen;
	HelpScreen helpScreen;
	
	ScoreHistory scores;
	
	@Override
	public void create() {
		// Set first because other code reaches the game through this field, for example Score uses
		// theInstance.playScreen.
		theInstance = this;
		GameEvent.root.addListener(this);
		
		Tween.setPoolEnabled(true);
		tweens = new TweenManager();
		
		renderer = new Renderer(Gdx.app.getGraphics());
		loadScreen = new LoadScreen(this);
        setScreen(loadScreen);
	}
	
	@Override
	public void resize(int width, int height) {
		// The flag is set under the monitor and never cleared, so any later waitForResize returns
		// at once.
		synchronized (this) {
			didResize = true;
			notifyAll();
		}
		super.resize(width, height);
		// Guards against a call before renderer has been assigned.
		if (renderer == null) return;
		renderer.resize(width, height);
	}
	
	private void waitForResize() {
		synchronized (this) {
			// Loops to cope with spurious wakeups; an interrupt is swallowed and the wait resumes.
			while (!didResize) {
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
        }
	}
	
	public void loadInBackground() {
		GameEvent.emit(SimEvent.GAME_LOADING);
		
		loadPreferences(Gdx.app.getPreferences("rings"));
		
		sounds = new SoundManager();
		sounds.load();
		GameEvent.root.addListener(sounds);
		// Sound defaults to on when no preference has been stored.
		sounds.enabled = prefs.getBoolean("sound_enabled", true);
		
		menuScreen = new MenuScreen(renderer);
		playScreen = new PlayScreen(renderer);
		
		// The renderer is loaded only after resize has run at least once.
		waitForResize();
		renderer.load();
		
		scores = new ScoreHistory();
		
		// Wakes finishLoading, which is blocked in waitForLoadedBG.
		synchronized (this) {
			loadedBG = true;
			notifyAll();
		}
	}
	
	private void waitForLoadedBG() {
		synchronized (this) {
			while (!loadedBG) {
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}
	
	/*
	 * Show the title, then finish loading on a later dispatch once the
	 * background load is done.
	 */
	public void loadInForeground() {
		GameEvent.emit(SimEvent.GAME_LOADING2);
		loadScreen.loadTitle();
		// A zero delay still queues the call instead of running it here, so loadTitle's work can
		// be shown first.
		GameEvent.runAfter(0, new Runnable() {
        	@Override
        	public void run() {
        		finishLoading();
        	}
		});
	}
	
	public void finishLoading() {
		// Blocks until loadInBackground has finished. GAME_CHECK_SPEED then starts the speed check,
		// which re-arms itself every 5000 ms.
		waitForLoadedBG();
		GameScreen.disposeButtons();
		renderer.loadFinal();
		GameEvent.emitAfter(SimEvent.GAME_CHECK_SPEED, 5000);
		loadScreen.done();
	}
	
	private void loadPreferences(Preferences prefs) {
		this.prefs = prefs;
		Score.DEFAULT_NAME = prefs.getString("last_name", "");
	}
	
	@Override
	public void render() {
		// Events are dispatched before tweens and rendering, so screen changes and tweens started
		// by handlers apply in this same frame.
		GameEvent.root.dispatch();
		tweens.update();
		super.render();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		renderer.dispose();
		
		if (loadScreen != null) loadScreen.dispose();
		if (playScreen != null) playScreen.dispose();
		if (menuScreen != null) menuScreen.dispose();
		if (scoresScreen != null) scoresScreen.dispose();
		if (feedbackScreen != null) feedbackScreen.dispose();
		if (helpScreen != null) helpScreen.dispose();
	}
	
	public void finish() {
		Gdx.app.exit();
	}

	@Override
	public boolean onEvent(GameEvent ev) {
		switch (ev.type) {
		case SimEvent.GAME_MAIN_MENU:
			setScreen(menuScreen);
			break;
		case SimEvent.GAME_START:
			setScreen(playScreen);
			// The play screen is set before resetGame runs, so it is already current when its
			// state is reset.
			playScreen.resetGame();
			break;
		case SimEvent.GAME_RESUME:
			setScreen(playScreen);
			playScreen.resumeGame();
			break;
		case SimEvent.GAME_SCORES:
			if (scoresScreen == null) {
				scoresScreen = new ScoresScreen(renderer);
			}
			setScreen(scoresScreen);
			break;
		case SimEvent.GAME_FEEDBACK:
			if (feedbackScreen == null) {
				feedbackScreen = new FeedbackScreen(renderer);
			}
			setScreen(feedbackScreen);
			break;
		case SimEvent.GAME_CHECK_SPEED:
			checkSpeed();
			break;
		case SimEvent.GAME_TOGGLE_SOUND:
			// prefs stores sounds.enabled as it stands after setEnabled, not the raw ev.bval.
			sounds.setEnabled(ev.bval);
			prefs.putBoolean("sound_enabled", sounds.enabled);
			break;
		case SimEvent.GAME_HELP:
			if (helpScreen == null) {
				helpScreen = new HelpScreen(renderer);
			}
			setScreen(helpScreen);
			break;
		}
		return false;
	}
	
	public static Tween tween(Tween tween) {
		// The tween is started before it is added, and the same object is returned for chaining.
		tweens.add(tween.start());
		return tween;
	}
	
	public static void killTweens(Tweenable target) {
		tweens.killTarget(target);
	}
	
	/*
	 * Disable the background when the framerate is low, re-enable it when
	 * the framerate is high; re-checks every five seconds.
	 */
	private void checkSpeed() {
		int fps = Gdx.graphics.getFramesPerSecond();
		// From 15 to 40 fps inclusive nothing changes, so at 30 fps the background keeps whatever
		// state the last check chose.
		if (fps < 15) {
			Renderer.theInstance.setBackgroundEnabled(false);
		} else if (fps > 40) {
			Renderer.theInstance.setBackgroundEnabled(true);
		}
		GameEvent.emitAfter(SimEvent.GAME_CHECK_SPEED, 5000);
	}
}
