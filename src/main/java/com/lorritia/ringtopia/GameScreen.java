/*
 * Base screen that other screens extend. While shown, it listens for GameEvents, publishes itself
 * through the static current field, and caches full and half screen sizes. Touch input goes to an
 * optional scene2d Stage. render runs update and then passes this screen to the Renderer. All
 * screens share one static pair of sound and pause toggle buttons, built once from a single
 * texture, and their toggles are reported only as GAME_TOGGLE_SOUND and GAME_TOGGLE_PAUSE events.
 */
package com.lorritia.ringtopia;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.sim.SimEvent;

public class GameScreen implements Screen, GameEvent.Listener {
	
	/**
	 * Screen currently shown; set in show, and cleared in hide only while it still points at that
	 * screen.
	 */
	public static GameScreen current;

	public static Texture sound_pause_buttons;
	public static ToggleImage toggleSoundButton;
	public static ToggleImage pauseResumeButton;

	public Renderer renderer;
	public SpriteBatch spriteBatch;

	public Stage stage;

	public int width;
	/**
	 * width2 and height2 are half sizes from integer division, so a width of 801 gives 400.
	 */
	public int width2;
	public int height;
	public int height2;

	public GameScreen(Renderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Runs its body once per texture load: the null check makes repeat calls do nothing until
	 * disposeButtons clears the texture. The strip holds four 31x59 frames at x = 0, 32, 64 and
	 * 96.
	 */
	public static void buildButtons() {
		if (sound_pause_buttons == null) {
			sound_pause_buttons = Renderer.theInstance.loadTexture("data/images/sound_pause_buttons.png");				
			TextureRegion btn_disable_sfx = new TextureRegion(sound_pause_buttons, 0, 0, 31, 59);
			TextureRegion btn_enable_sfx = new TextureRegion(sound_pause_buttons, 32, 0, 31, 59);
			TextureRegion btn_pause = new TextureRegion(sound_pause_buttons, 64, 0, 31, 59);
			TextureRegion btn_resume = new TextureRegion(sound_pause_buttons, 96, 0, 31, 59);

			toggleSoundButton = new ToggleImage("toggleSound", btn_disable_sfx, btn_enable_sfx) {
				@Override
				public void onToggled(boolean newState) {
					GameEvent.emit(SimEvent.GAME_TOGGLE_SOUND, newState);
				}
			};	
			// setState only swaps the frame and fires no event, so matching the current sound
			// setting emits nothing.
			toggleSoundButton.setState(RingsGame.theInstance.sounds.enabled);

			pauseResumeButton = new ToggleImage("pauseResumeButton", btn_pause, btn_resume) {
				@Override
				public void onToggled(boolean newState) {
					GameEvent.emit(SimEvent.GAME_TOGGLE_PAUSE, newState);
				}
			};	
		}
	}
	/**
	 * Releases the shared texture and nulls it, so the next buildButtons reloads it and creates
	 * new buttons.
	 */
	public static void disposeButtons() {
		if (sound_pause_buttons != null) {
			sound_pause_buttons.dispose();
			sound_pause_buttons = null;
		}	
	}

	public void render(float delta) {
		update(delta);
		renderer.render(delta, this);	
	}
	
	public void resize(int width, int height) {
		this.width = width;
		this.width2 = width/2;
		
		this.height = height;
		this.height2 = height/2;
	}
	
	public void show() {
		GameEvent.root.addListener(this);
		width = renderer.width;
		width2 = renderer.width/2;
		height = renderer.height;
		height2 = renderer.height/2;

		// current is assigned before GAME_SHOWING_SCREEN is emitted, so listeners of that event
		// already see this screen.
		current = this;
		GameEvent.emit(SimEvent.GAME_SHOWING_SCREEN, this);
		renderer.background.resize(width, height);
	}
	public void hide() {
		GameEvent.root.removeListener(this);
		GameEvent.emit(SimEvent.GAME_HIDING_SCREEN, this);
		// The check stops this later hide from clearing a screen whose show has already run.
		if (current == this) {
			current = null;
		}
	}
	public void pause() {
	}		
	public void resume() {
	}
	public void dispose() {
		disposeButtons();
	}

	public boolean onEvent(GameEvent ev) {
		return false;
	}

	public void update(float delta) {
	}

	public void renderBackground(float delta) {
	}

	public void renderScene(float delta) {
	}
	
	public void renderOverlay(float delta) {
		if (stage != null) {
			stage.draw();
		}
	}

	/**
	 * 
	 * @return True if you handled the event.
	 */
	public boolean onBack() {
		return false;
	}

	/**
	 * Each touch method returns false while no stage exists, so input goes unhandled until a
	 * subclass builds one.
	 */
	public boolean touchDown(int x, int y, int pointer, int button) {
		return (stage != null) ? stage.touchDown(x, y, pointer, button) : false;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		return (stage != null) ? stage.touchUp(x, y, pointer, button) : false;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		return (stage != null) ? stage.touchDragged(x, y, pointer) : false;
	}

	public boolean touchMoved(int x, int y) {
		return (stage != null) ? stage.touchMoved(x, y) : false;
	}

	/**
	 * Image with two frames: state false shows the first region and true the second. toggle flips
	 * the state and then calls onToggled with the new value.
	 */
	public static class ToggleImage extends Image {

		TextureRegion region1;
		TextureRegion region2;
		boolean state = false;

		public ToggleImage(String name, TextureRegion tr1, TextureRegion tr2) {
			super(name, tr1);
			region1 = tr1;
			region2 = tr2;
		}

		@Override
		public boolean touchDown(float x, float y, int pointer) {
			// x and y are local to the actor, so the hit test is the actor's own width-by-height
			// box.
			if (x >= 0 && y >= 0 && x < width && y < height) {
				toggle();
				return true;
			}
			return false;
		}

		public void toggle() {
			setState(!state);
			onToggled(state);
		}

		public void setState(boolean newState) {
			state = newState;
			if (state) {
				region = region2;
			} else {
				region = region1;
			}
		}

		public void onToggled(boolean newState) {	
		}
	}

	public static class TouchLabel extends Label {
		public TouchLabel(String name, BitmapFont font, String text) {
			super(name, font, text);
		}

		@Override
		public boolean touchDown(float x, float y, int pointer) {
			if (x >= 0 && y >= 0 && x < width && y < height) {
				// onTouch runs first, then BUTTON_PRESSED is emitted for any touch inside the
				// bounds.
				onTouch();
				GameEvent.emit(SimEvent.BUTTON_PRESSED);
				return true;
			}
			return false;
		}

		protected void onTouch() {
		}

		/**
		 * Re-sets the same text after scaling the font so the label's size is measured again.
		 */
		public void setScale(float scale) {			
			cache.getFont().setScale(scale);
			setText(text);
		}
	}

	/**
	 * Shrinks the font by 0.05 per step, re-setting the text to measure again, until the label
	 * fits both limits, then returns the scale. If width follows scale, a 300-wide label with a
	 * 250 limit stops at 0.8 (240 wide). The font object itself changes, so every label sharing it
	 * shrinks too.
	 */
	public float scaleLabelToFit(Label label, float maxWidth, float maxHeight) {
		BitmapFont font = label.cache.getFont();
		while (label.width > maxWidth || label.height > maxHeight) {
			font.scale(-0.05f);
			label.setText(label.text);
		}
		return font.getScaleX();
	}
}
