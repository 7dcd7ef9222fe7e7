/*
 * Shows the after-game screen with two touch labels, Replay and Options, which emit GAME_START or
 * GAME_MAIN_MENU through GameEvent. The stage and labels are built once, on the first show. Every
 * show then restarts a tween that slides the labels in from opposite edges to their resting spots
 * around width2. The back key also leads to the main menu.
 */
package com.lorritia.ringtopia;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.sim.SimEvent;

public class FeedbackScreen extends GameScreen {

	TouchLabel menuLabel;
	LabelAnimation labelAnim;
	static final float PAD = 50;

	public FeedbackScreen(Renderer renderer) {
		super(renderer);
	}

	@Override
	public void show() {
		super.show();
		Log.d("Feedback show()");
		if (stage == null) {
			build();
		}
		labelAnim.start();
	}

	@Override
	public void hide() {
		Log.d("Feedback hide()");
		super.hide();
	}

	@Override
	public void pause() {
		Log.d("Feedback pause");
		super.pause();
	}

	@Override
	public void dispose() {
		Log.d("Feedback dispose");
		super.dispose();
	}

	TouchLabel replayLabel;

	private void build() {
		stage = new Stage(width, height, false);

		renderer.font.setScale(1f);
		replayLabel = new TouchLabel("replay", renderer.font, "Replay") {
			@Override
			public void onTouch() {
				Log.d("touched Replay");
				GameEvent.emit(SimEvent.GAME_START);
			}
		};

		menuLabel = new TouchLabel("menu", renderer.font, "Options") {
			@Override
			public void onTouch() {
				Log.d("touched Menu");
				GameEvent.emit(SimEvent.GAME_MAIN_MENU);
			}
		};

		stage.addActor(replayLabel);
		stage.addActor(menuLabel);

		// The fit box is half the padded width by a quarter of the padded height; with width 800
		// and height 480 that is 350 by 70. menuLabel then takes the scale returned for
		// replayLabel.
		float labelScale = scaleLabelToFit(replayLabel, (width - 2 * PAD) / 2, (height - 4 * PAD) / 4);

		menuLabel.setScale(labelScale);

		replayLabel.valign = Label.VAlignment.BOTTOM;
		// Replay ends PAD left of width2 and Options starts PAD right of it, leaving a 2 * PAD
		// gap; y puts the label top PAD below the stage top in libgdx's y-up coordinates.
		replayLabel.x = width2 - replayLabel.width - PAD;
		replayLabel.y = height - replayLabel.height - PAD;

		menuLabel.valign = Label.VAlignment.BOTTOM;
		menuLabel.x = width2 + PAD;
		menuLabel.y = replayLabel.y;

		labelAnim = new LabelAnimation();
	}

	@Override
	public boolean onBack() {
		GameEvent.emit(SimEvent.GAME_MAIN_MENU);
		return true;
	}

	public class LabelAnimation implements Tweenable {

		public void start() {
			// Moves Replay just past the left edge and Options to the right edge, then tweens both
			// x values over 600 with cubic ease-out to the positions build computed.
			replayLabel.x = 0 - replayLabel.width;
			menuLabel.x = width;

			RingsGame.tween(Tween.to(this, 0, 600, Cubic.OUT).target(width2 - replayLabel.width - PAD, width2 + PAD));
		}

		@Override
		public int getTweenValues(int tweenType, float[] returnValues) {
			// The order here must match the target values: replay first, then menu.
			returnValues[0] = replayLabel.x;
			returnValues[1] = menuLabel.x;
			return 2;
		}

		@Override
		public void onTweenUpdated(int tweenType, float[] newValues) {
			replayLabel.x = newValues[0];
			menuLabel.x = newValues[1];
		}

	}
}
