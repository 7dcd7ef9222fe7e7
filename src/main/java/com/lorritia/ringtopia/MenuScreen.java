/*
 * Shows the main menu: a gold ring slowly wobbling in 3D behind a title image, three touch labels
 * that emit game events, and a sound toggle. On its first show the screen builds its actors. Every
 * show then resets the camera, restarts the wobble loop and slides the labels in from the left.
 * The wobble loops by restarting itself from a completion callback for as long as the showing flag
 * is set. hide() clears that flag and kills the running tweens, which stops the loop.
 */
package com.lorritia.ringtopia;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.callbacks.CompleteCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.render.RingRender;
import com.lorritia.ringtopia.sim.Ring;
import com.lorritia.ringtopia.sim.SimEvent;

public class MenuScreen extends GameScreen {

	// Math
	static final float DX1 = -0.2f;
	/**
	 * Each DXn, DYn, DZn triple is one wobble target for the ring orientation; because
	 * onTweenUpdated normalizes, only the direction counts, e.g. (-0.6, 1.0, 0.8) has length about
	 * 1.41 and becomes roughly (-0.42, 0.71, 0.57).
	 */
	static final float DX2 = -0.6f;
	static final float DX3 = -1.0f;
	static final float DX4 = -1.2f;

	static final float DY1 =  0.5f;
	static final float DY2 =  1.0f;
	static final float DY3 =  0.5f;
	static final float DY4 =  0.0f;

	static final float DZ1 =  0.9f;
	static final float DZ2 =  0.8f;
	static final float DZ3 =  0.7f;
	static final float DZ4 =  0.6f;

	/**
	 * Pixel spacing shared by the label stack, the label fit box and the sound button margin.
	 */
	static final float PAD = 50;


	/**
	 * Milliseconds per wobble step; with eight steps one full cycle lasts 8000 ms.
	 */
	static final int STEP_DURATION = 1000;

	Ring ring;
	RingRender ringRender;
	RingWobble wobbler = new RingWobble();

	Image titleImage;
	TouchLabel playLabel;
	TouchLabel scoresLabel;
	TouchLabel helpLabel;

	LabelAnimation labelAnim;

	/**
	 * Set by show() and cleared by hide(); RingWobble.onComplete reads it to decide whether to
	 * start another cycle.
	 */
	boolean showing = false;

	//=================================================================================
	public MenuScreen(Renderer renderer) {
		super(renderer);
	}

	@Override
	public void show() {
		super.show();
		Log.d("Main Menu show()");
		showing = true;
		
		// stage is null only before the first show, so the actors are built once and reused on
		// later shows.
		if( stage == null ) {
			build();
		}
		
		// These run on every show, so each return to the menu restarts both animations; labelAnim
		// is created in buildStage, so it must come after build().
		setCamera();
		wobble();
		labelAnim.start();
	}

	@Override
	public void hide() {
		Log.d("Main Menu hide()");
		super.hide();
		showing = false;
		// The running cycle stops here, so the next show starts the only one.
		RingsGame.killTweens(wobbler);
	}
	
	@Override
	public void pause() {
		Log.d("Main Menu pause");
		// Pausing the menu hands off to RingsGame.finish() instead of keeping menu state.
		RingsGame.theInstance.finish();
	}
	
	@Override
	public void dispose() {
		Log.d("Main Menu dispose");
		super.dispose();
	}
	
	
	//=================================================================================
	private void build() {
		buildButtons();
		buildScene();
		buildStage();
	}

	private void buildScene() {

		ring = Ring.obtain();
		ring.type = LevelMaker.ringTypes.get("gold");
		ring.glowing = false;
		// The renderer comes from the gold ring type, so renderScene draws with whatever renderer
		// that type carries.
		ringRender = ring.type.renderer;
		ring.position.set(0f, 0f, 0f);
		ring.angle = 5f;
	}
	
	private void buildStage() {
		
		stage = new Stage(width, height, false);

		//
		// title text
		//
		renderer.font.setScale(1.0f);

		Texture titleTexture = renderer.loadTexture("data/images/title.png");
		titleImage = new Image("titleImage", titleTexture);
		// The title spans the stage width minus 100 with a 2:1 aspect, sits centred on width2, and
		// its top edge touches the stage top.
		titleImage.width = width - 100;
		titleImage.height = titleImage.width / 2;
		titleImage.x = width2 - titleImage.width / 2;
		titleImage.y = height - titleImage.height;
		stage.addActor(titleImage);
		
		//
		// labels
		//
		playLabel = new TouchLabel("new", renderer.font, "Play") {
			@Override
			public void onTouch() {
				GameEvent.emit(SimEvent.GAME_START);
			}
		};
		scoresLabel = new TouchLabel("scores", renderer.font, "Scores") {
			@Override
			public void onTouch() {
				GameEvent.emit(SimEvent.GAME_SCORES);
			}
		};
		helpLabel = new TouchLabel("instructions", renderer.font, "Help") {
			@Override
			public void onTouch() {
				GameEvent.emit(SimEvent.GAME_HELP);
			}
		};
		
		stage.addActor(playLabel);
		stage.addActor(helpLabel);
		stage.addActor(scoresLabel);
		
		// One scale is fitted for helpLabel inside a box half the width less two pads wide and a
		// sixth of (height - 4 pads) tall, e.g. height 480 gives (480 - 200) / 6 ≈ 46.7; it is
		// copied to the other two labels so all three match.
		float menuScale = scaleLabelToFit(helpLabel, width / 2 - 2*PAD, (height - 4*PAD) / 6);
		playLabel.setScale(menuScale);
		scoresLabel.setScale(menuScale);
		
		// The labels stack from the bottom: help at PAD, then scores and play, each PAD above the
		// previous label's top. This reads the heights after scaling, so the scale must be set
		// first.
		helpLabel.valign = Label.VAlignment.BOTTOM;
		helpLabel.x = 0;
		helpLabel.y = PAD;

		scoresLabel.valign = Label.VAlignment.BOTTOM;
		scoresLabel.x = 0;
		scoresLabel.y = helpLabel.y + helpLabel.height + PAD;
		
		playLabel.valign = Label.VAlignment.BOTTOM;
		playLabel.x = 0;
		playLabel.y = scoresLabel.y + scoresLabel.height + PAD;
		
		// Its start() later overrides the x values set here, placing the labels off-screen before
		// they slide in.
		labelAnim = new LabelAnimation();

		
		//
		// sound toggle button
		//
		stage.addActor(toggleSoundButton);
		toggleSoundButton.x = 0;
		// Keeps the toggle PAD below the top edge of the stage.
		toggleSoundButton.y = height - PAD - toggleSoundButton.height;

	}

	
	//=================================================================================
	@Override
	public void renderScene(float delta){
		ringRender.render(ring);
	}
	
	@Override
	public boolean onBack() {
		GameEvent.emit(SimEvent.GAME_EXIT);
		// Returning true marks the back key as consumed; Play.Inputs passes this on as its keyDown
		// result.
		return true;
	}
	
	
	//=================================================================================
	// setup camera for title screen
	//
	private void setCamera() {
		// The shared scene camera is set again on each show so the menu always gets the same fixed
		// view of the ring.
		renderer.sceneCamera.position.set(-5.1f, -2f, 1);
		renderer.sceneCamera.up.set(0, 0.3f, 1).nor();
		renderer.sceneCamera.lookAt(-0.5f, -0.4f, -1.2f);
		renderer.sceneCamera.update();
	}
	
	//=================================================================================
	// wobble animation for the ring
	//
	public void wobble() {

		// Eight steps run in sequence: the ring swings through the +Y targets, returns through the
		// same X and Z values with Y negated, then goes back to (0, 0, 1). Only the last step
		// carries the wobbler callback, so onComplete fires once per cycle.
		new TweenGroup()
			.pack(RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(DX1, DY1, DZ1)),
			RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(DX2, DY2, DZ2)),
			RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(DX3, DY3, DZ3)),
			RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(DX4, DY4, DZ4)),
			RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(DX3, -DY3, DZ3)),
			RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(DX2, -DY2, DZ2)),
			RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(DX1, -DY1, DZ1)),
			RingsGame.tween(Tween.to(wobbler, 0, STEP_DURATION, Linear.INOUT)
				.target(0, 0, 1))
				.addCallback(wobbler))
			.sequence().start();
	}

	//=================================================================================
	// tweens the ring orientation and restarts the wobble while the menu is showing
	//
	public class RingWobble implements Tweenable, CompleteCallback {

		@Override
		public int getTweenValues(int tweenType, float[] returnValues) {
			// The tween reads the ring's current orientation as its start point, so each step
			// interpolates from wherever the last one ended.
			returnValues[0] = ring.orientation.x;
			returnValues[1] = ring.orientation.y;
			returnValues[2] = ring.orientation.z;
			return 3;
		}

		@Override
		public void onTweenUpdated(int tweenType, float[] newValues) {
			ring.orientation.x = newValues[0];
			ring.orientation.y = newValues[1];
			ring.orientation.z = newValues[2];
			// Normalizing keeps the orientation a unit vector, because a straight line between two
			// targets passes through shorter vectors.
			ring.orientation.nor();
		}

		@Override
		public void onComplete(Tween tween) {
			// The loop ends once hide() clears showing and kills the running step.
			if (showing)
				wobble();
		}
	}

	//==============================================================================
	public class LabelAnimation  implements Tweenable{
				
		public void start() {
			
			// The labels start off-screen at staggered offsets: play by its own width, scores by
			// one extra PAD and help by two.
			playLabel.x = 0 - playLabel.width;
			scoresLabel.x = 0 - scoresLabel.width - PAD;
			helpLabel.x = 0 - helpLabel.width - PAD*2;
		
			// All three x values tween to 100 over 600 ms with an ease-out, so the labels that
			// start further left move faster and all arrive together.
			RingsGame.tween(Tween.to(this, 0, 600, Cubic.OUT).target(100f, 100f, 100f));
		}

		@Override
		public int getTweenValues(int tweenType, float[] returnValues) {
			returnValues[0] = playLabel.x;
			returnValues[1] = scoresLabel.x;
			returnValues[2] = helpLabel.x;
			return 3;
		}

		@Override
		public void onTweenUpdated(int tweenType, float[] newValues) {
			playLabel.x = newValues[0];
			scoresLabel.x = newValues[1];
			helpLabel.x = newValues[2];
		}
		
	}
	
}
