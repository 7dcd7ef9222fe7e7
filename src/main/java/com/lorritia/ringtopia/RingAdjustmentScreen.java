/*
 * Runs the in-game play screen: it builds a heads-up stage and cameras, runs one Simulation per
 * level, and chains the game's phases through GameEvents handled in onEvent. A game start asks for
 * a level, a background LevelMakerThread makes it and hands it back as GAME_LEVEL_READY, and
 * startNextLevel swaps it in only once the running simulation has finished. The static sim and the
 * screen's level, ball, score and active powerup list are shared by update, the event handler and
 * rendering. show() must run before update or rendering, because build() creates the labels,
 * cameras and animations they use. A ring hit shakes the camera roll through a tween sequence, and
 * a game over flies in text and then prompts for a name to store the score.
 */
package com.lorritia.ringtopia;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenGroup;
import aurelienribon.tweenengine.Tweenable;
import aurelienribon.tweenengine.callbacks.CompleteCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.lorritia.ringtopia.render.Material;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.render.SpeedMeter;
import com.lorritia.ringtopia.sim.Ball;
import com.lorritia.ringtopia.sim.Level;
import com.lorritia.ringtopia.sim.Powerup;
import com.lorritia.ringtopia.sim.Ring;
import com.lorritia.ringtopia.sim.RingType;
import com.lorritia.ringtopia.sim.SimEvent;
import com.lorritia.ringtopia.sim.Simulation;

public class RingAdjustmentScreen extends GameScreen {

    /** chase camera roll in degrees; 90 is upright */
    public float chaseCameraOrientation = 90;
    
    public static final int START_LEVEL = 1;
	/**
	 * Static, so one running Simulation is shared; it is null before the first level and after
	 * stopLevel, which is why update and pause check it.
	 */
	public static Simulation sim;
	/**
	 * level is the one drawn by renderScene; nextLevel holds a generated level until
	 * startNextLevel can take it over.
	 */
	public Level level, nextLevel;
    
	public static float CHASE_CAMERA_OFFSET_Y = 1f;
	
    public static float CHASE_CAMERA_LOOKAT_Y = 1;

    /**
     * Used by followBall: the camera sits this far behind the ball on z and CHASE_CAMERA_OFFSET_Y
     * above it.
     */
    public static float CHASE_CAMERA_OFFSET_Z = 12;

    // Game entities.
    public Ball ball;

    public GameOverAnimation gameOverAnim;

    public Label scoreLabel;
    public Label timeLabel;
    public Label fpsLabel;
    public Image timeBG;
    public PerspectiveCamera chaseCamera, powerupCamera;

    public Score score;

	public LevelMaker levelMaker;

	public RatingAnimation ratingAnim;
        LevelMakerThread levelMakerThread;

    boolean paused = false;
    
    float fpsTime = 0;
    
    public boolean started = false, ended = false;

    /**
     * The one tween target reused by every onCollision shake, so a new hit retargets the same roll
     * value.
     */
    public CameraOrientation tweenedOrientation = new CameraOrientation();


    /**
     * At most four powerups, packed into slots 0 to numActivePowerups-1 in activation order;
     * addPowerup evicts the oldest when full.
     */
    public Powerup[] activePowerups = new Powerup[4];
    public int numActivePowerups = 0;
    
	/** for tweening the camera roll */
	public class CameraOrientation implements Tweenable {
        /**
         * Degrees to radians, pi divided by 180.
         */
        final static float PI_OVER_180 = 0.017453292f;
		/** used internally for tweening. */
		public float camera_basex;

		@Override
		public int getTweenValues(int tweenType, float[] returnValues) {
			// Reports the roll relative to upright, so tween targets are degree offsets from 90: a
			// target of 30 gives a roll of 120.
			returnValues[0] = chaseCameraOrientation - 90;
			return 1;
		}

		@Override
		public void onTweenUpdated(int tweenType, float[] newValues) {
			chaseCameraOrientation = newValues[0] + 90;
			// Sets up to the unit vector at the roll angle: 90 gives (0, 1), upright; 120 gives
			// about (-0.5, 0.87).
			chaseCamera.up.x = (float)Math.cos(chaseCameraOrientation*PI_OVER_180);
			chaseCamera.up.y = (float)Math.sin(chaseCameraOrientation*PI_OVER_180);
            // camera_basex is the x saved by onCollision when the shake began, so this shift is
            // measured from where the camera was at the hit.
            chaseCamera.position.x = camera_basex + chaseCameraOrientation;
		}

	}

	/**
	 * Font scales for the score and time text; the renderer font is shared, so each text is set or
	 * measured right after its scale is applied.
	 */
	private float SCORE_SCALE = 0.7f;
	
	private float TIME_SCALE = 1.0f;

	/**
	 * Pixel margin for the heads-up layout, fixed once in the constructor.
	 */
	final int PAD;

	SpeedMeter speedMeter;

	RingAdjustmentScreen(Renderer render) {
		super(render);

		PAD = 20;

		levelMaker = new LevelMaker();
		
		// The thread starts with the screen and sleeps until generate(); dispose stops it through
		// stopRunning.
		levelMakerThread = new LevelMakerThread();
		levelMakerThread.start();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
    }

	@Override
	public void show() {
		Log.d("PlayScreen.show()");

		super.show();
		
		renderer.font.setScale( 1.0f );

		// The stage and scene are built only on the first show; later shows only reset state.
		if (stage == null)
			build();

        // Restores an upright up vector and a view of the origin, clearing any roll left by a
        // collision shake.
        setCamera();
        
        Simulation.resetCallibration();

		ratingAnim.reset();
		gameOverAnim.reset();
		
		// Clears inverted controls and the ball's modifiers so each showing starts from the same
		// ball state.
		Simulation.inverted_controls = false;
		ball.ghosted = false;
		ball.normalSize();
		ball.maxSpeed = -50;
		
    }
	
	@Override
	public void hide() {
		Log.d("PlayScreen.hide()");

		super.hide();
		
		// Leaving the screen switches to idle music through the event bus.
		GameEvent.emit(SimEvent.IDLE_MUSIC);
	}
	
	@Override
	public void pause() {
		Log.d("PlayScreen.pause()");

		// The flag is set first so update stops stepping the simulation at once.
		paused = true;
		if (sim != null)
			sim.pause();
		super.pause();
	}

	@Override
	public void resume() {
		Log.d("PlayScreen.resume()");

		// Reinitializes materials, clears cached mesh and texture bindings and reloads renderer
		// resources before drawing again.
		Material.init();
		
		renderer.unbindMesh();
		renderer.unbindTexture();
		
		renderer.loadFinal();

		// Wakes the level thread; with nothing pending it goes straight back to waiting.
		levelMakerThread.wakeup();
		
		// The game stays paused after a resume. Only GAME_TOGGLE_PAUSE clears the flag.
		pauseResumeButton.setState(paused);
		
		super.resume();
	}

	@Override
	public void dispose() {
		Log.d("PlayScreen.dispose()");
		
		if (speedMeter != null ) {
    		speedMeter.dispose();
    		speedMeter = null;
    	}
    	
    	levelMakerThread.stopRunning();
    	
    	super.dispose();
	}

    private void setCamera() {		
		chaseCamera.up.set(0f, 1f, 0f);
		chaseCamera.lookAt(0f, 0f, 0f);
		chaseCamera.update();
	}

    @Override
    public void update(float delta) {
    	super.update(delta);
    	
    	// The simulation, sounds and powerups advance only with a live sim and no pause; the fps
    	// counter below runs regardless.
    	if (sim != null && !paused) {
    		sim.update(delta);
    		
    		RingsGame.theInstance.sounds.update();
    		
    		for (int i = 0; i < numActivePowerups; i++) {
    			activePowerups[i].update( delta );
    		}
    	}

		fpsTime += delta;
		// Refreshes the fps label about once a second; fpsTime goes back to 0, so the fraction
		// over one second is dropped.
		if (fpsTime > 1) {
			fpsTime = 0;
			fpsLabel.setText("" + Gdx.graphics.getFramesPerSecond());
		}
    }

	@Override
	public boolean onEvent(GameEvent ev) {
		
		// Normal chain: GAME_STARTED, then GAME_GEN_LEVEL, then the thread's GAME_LEVEL_READY
		// starts the level; GAME_LEVEL_ENDED asks for the next one and GAME_LEVEL_FINISHED retries
		// the start.
		switch (ev.type) {
			case SimEvent.BALL_HIT_RING :				onCollision();		break;
			
			case SimEvent.POWERUP_ACTIVATED :
				// oval carries the Powerup for both activation and deactivation events.
				addPowerup((Powerup)ev.oval);	break;
			
			case SimEvent.POWERUP_DEACTIVATED :
				removePowerup((Powerup)ev.oval);	break;
			
			case SimEvent.LEVEL_RATING_STARTED :
				// ival is the rating, the number of rings out of three shown as good.
				ratingAnim.flyIn( ev.ival );	break;
			
			case SimEvent.LEVEL_RATING_ENDED :
				ratingAnim.flyOut();	break;
								
    		case SimEvent.GAME_TOGGLE_PAUSE:
    			// bval carries the new paused state; the button and the simulation follow it.
    			paused = ev.bval;
    			pauseResumeButton.setState( paused );
    			if (sim != null) {
    				if (paused)
    					sim.pause();
    				else
    					sim.resume();
    			}
    			break;
				
			case SimEvent.GAME_STARTED:
				// Unpausing here must happen before GAME_GEN_LEVEL asks for a level.
				paused = false;
				
				GameEvent.emit(SimEvent.GAME_GEN_LEVEL);
				
				break;
				
			case SimEvent.GAME_GEN_LEVEL: {				
				// Once the game is over, no further levels are requested.
				if (!ended) {
					generateLevel();
				}

				break;
			}

			
			case SimEvent.GAME_LEVEL_READY:
				// oval carries the Level made by LevelMakerThread.
				nextLevel = (Level)ev.oval;
				startNextLevel();
				break;
				
			case SimEvent.GAME_LEVEL_ENDED:
				GameEvent.emit(SimEvent.GAME_GEN_LEVEL);
				break;
				
			case SimEvent.GAME_LEVEL_FINISHED :
				startNextLevel();
				break;
				
			case SimEvent.GAME_OVER :
				end();
				break;
				
			case SimEvent.GAME_PROMPT_NAME : 
				storeScore();
				break;
		}

		return false;
	}
    
	private void build() {
    	
    	buildButtons();
    	buildScene();
    	buildStage();

    }

	private void buildScene() {
		this.ball = new Ball();
		// The chase camera is the renderer's scene camera itself, so moving it moves what the
		// scene is drawn from.
		this.chaseCamera = renderer.sceneCamera;
		ratingAnim = new RatingAnimation();

		// A separate fixed camera at z 10 facing the origin, used only to draw the powerup icons
		// over the scene.
		powerupCamera = new PerspectiveCamera(67, width, height);
		powerupCamera.position.set(0f, 0f, 10f);
		powerupCamera.lookAt(0f, 0f, 0f);
		powerupCamera.up.set(0f, 1f, 0f);
		powerupCamera.near = 0.01f;
		powerupCamera.far = 20f;
		powerupCamera.update();
	}
	
	private void buildStage() {
		stage = new Stage(width, height, false);
		spriteBatch = stage.getSpriteBatch();

		// Each label is created right after its own font scale is set.
		renderer.font.setScale( SCORE_SCALE );
		scoreLabel = new Label("score", renderer.font, "0");
		scoreLabel.valign = Label.VAlignment.TOP;
		scoreLabel.x = PAD;
		scoreLabel.y = height - scoreLabel.height - PAD;
		
		renderer.font.setScale( TIME_SCALE );
		timeLabel = new Label("time", renderer.font, "0");
		timeLabel.valign = Label.VAlignment.TOP;
		timeLabel.x = width2 - timeLabel.width/2;
		timeLabel.y = height - timeLabel.height - PAD;
		// Widened only after x was centered; updateTime later resets width and x to the measured
		// text.
		timeLabel.width *= 4.0f;

		fpsLabel = new Label("fps", renderer.fpsFont, "0");
		fpsLabel.valign = Label.VAlignment.BOTTOM;
		fpsLabel.x = PAD;
		fpsLabel.y = PAD;

		Texture timeBG_tex = renderer.loadTexture("data/images/clock_bg.png");
		timeBG = new Image( "timeBG", timeBG_tex );
		// The clock background is four label heights wide and two high, centered on the label's
		// vertical middle.
		timeBG.height = timeLabel.height * 2.0f;
		timeBG.width = timeLabel.height * 4.0f;
		timeBG.x = width2 - timeBG.width /2;
		timeBG.y = timeLabel.y + timeLabel.height/2 - timeBG.height/2;
		// Keeps the background top at least 10 pixels under the screen top, moving label and
		// background down by the overflow: height 480 and top 485 give a delta of 15.
		if (timeBG.y+timeBG.height > height-10) {
			float delta = timeBG.y+timeBG.height - (height-10);
			timeBG.y -= delta;
			timeLabel.y -= delta;
		}
		
		
		stage.addActor(timeBG);
		stage.addActor(timeLabel);		
		
		
		stage.addActor(scoreLabel);
        stage.addActor(fpsLabel);

        
        // A quarter screen wide and as tall as the score label, placed with x and y at the top
        // right less PAD.
        speedMeter = new SpeedMeter( renderer, width/4, scoreLabel.height );
        speedMeter.x = width - PAD;
        speedMeter.y = height - PAD;
    	speedMeter.build();
    	
    	stage.addActor(speedMeter);

        gameOverAnim = new GameOverAnimation();
        
        stage.addActor(toggleSoundButton);
        toggleSoundButton.x = 0;
        // The sound button sits a PAD under the score label and the pause button two PADs under
        // that.
        toggleSoundButton.y = scoreLabel.y - PAD - toggleSoundButton.height;
     
        stage.addActor(pauseResumeButton);
        pauseResumeButton.x = 0;
        pauseResumeButton.y = toggleSoundButton.y - PAD-PAD - pauseResumeButton.height;
	}

    @Override
	public boolean onBack() {
    	GameEvent.emit(SimEvent.GAME_MAIN_MENU);
    	// Returns true so the back key counts as handled once the main menu is requested.
    	return true;
	}

	public void start() {
    	// started is set before the event so resumeGame does not reset a game that is starting.
    	started = true;
		GameEvent.emit( SimEvent.GAME_STARTED );		
	}

	public void resetGame() {

		// The simulation is stopped before level and nextLevel are cleared, so nothing keeps
		// running on the old level.
		stopLevel();

		removePowerups();
		
		resetScore();
		ball.reset();

		nextLevel = null;
		level = null;
		
		started = false;
		ended = false;
		
		Simulation.mode = Simulation.MODE_INITIAL;
		
    	updateTime( 0 );
    	updateScore( 0 );
    	updateSpeed();
    	// Emits GAME_STARTED, which leads on to level generation.
    	start();
		
	}
	
	public void resumeGame() {
		
		// if game haven't started yet, we reinitialize everything
		if (!started) {
			resetGame();
		}
	}
    	
    
    public void end() {   
    	ended = true;
    	// The game over text flies in, and 1.5 seconds later GAME_PROMPT_NAME leads to storeScore.
    	gameOverAnim.start();
    	GameEvent.emitAfter( SimEvent.GAME_PROMPT_NAME, 1500L);
    }
    
    public void generateLevel() {
    	levelMakerThread.generate();
    }
    
    public void startNextLevel() {
    	// A ready level waits here until the running simulation has finished. GAME_LEVEL_FINISHED
    	// retries the start.
    	if (nextLevel != null )
        	if (sim == null || sim.finished) {
        		// The old simulation is stopped before the new level's one is built.
        		stopLevel();
        		startLevel( nextLevel );
        		nextLevel = null;
        	}
    }

    public void startLevel( Level level ) {    	
    	this.level = level;
    	
    	// A new Simulation per level; the previous one was already stopped.
    	sim = new Simulation(Gdx.app, level);
		sim.start();

    	// The renderer's ball and streak now draw this level's ball.
    	renderer.ball.ball = level.ball;
    	renderer.streak.ball = level.ball;
    	
		// Assigns the camera's own position vector, so the level sees every later camera move.
		level.cameraPosition = renderer.sceneCamera.position;
    	
    	// Places the camera before the first frame of the level.
    	followBall();
    }
    
    public void stopLevel() {
    	if (sim != null) {
    		sim.stop();
    		sim = null;
    	}
    }
    
    public void addPowerup( Powerup powerup ) {
    	// When all four slots are full, the oldest in slot 0 is removed and deactivated: with A,
    	// B, C, D active and E arriving, the list becomes B, C, D, E.
    	if (numActivePowerups == activePowerups.length) {
    		Powerup old = removePowerup(activePowerups[0]);
    		old.deactivate();
    	}
    	
    	activePowerups[numActivePowerups++] = powerup;
    	
    	// x 8 puts the icon to the side in the powerup camera's view; renderPowerups sets y each
    	// frame.
    	powerup.position.x = 8;
    	powerup.position.z = 0;
    }
 
	public class GameOverAnimation implements Tweenable {
		private float pos;

		private Label text;

		public GameOverAnimation() {
			// The font is scaled to 2 while the text is measured and laid out, then set back to 1.
			renderer.font.setScale( 2.0f );
			text = new Label("gameOver", renderer.font);
			final String str = "GAME OVER";
			final BitmapFont.TextBounds bounds = Renderer.theInstance.font
					.getBounds(str);
			text.width = bounds.width;
			text.setWrappedText(str, BitmapFont.HAlignment.CENTER);
			text.valign = Label.VAlignment.CENTER;
			scaleLabelToFit( text, width2, height2);
			renderer.font.setScale( 1.0f );			
		}
		
		public void start() {
			Log.d("GameOverAnim.start()");

			// Starts with the text's center one text width past the right edge, fully off screen.
			pos = width + text.width;
			reposition();

			stage.addActor(text);
			// Moves the text's center from off screen right to the screen middle over 1000 ms,
			// speeding up.
			RingsGame.tween(
					Tween.to(this, 0, 1000, Cubic.IN).target(width2));
		}
		
		public void reset() {
			// Removes the text on each show so an earlier game over does not stay on screen.
			stage.removeActor( text );
		}

		private void reposition() {
			text.x = pos - text.width / 2;
			text.y = height2;
		}

		@Override
		public int getTweenValues(int tweenType, float[] returnValues) {
			returnValues[0] = pos;
			return 1;
		}

		@Override
		public void onTweenUpdated(int tweenType, float[] newValues) {
			pos = newValues[0];
			reposition();
		}
	}
    
	public Powerup removePowerup( Powerup powerup ) {
		
    	// Finds the entry by identity and shifts later ones left, keeping order: removing B from
    	// A, B, C leaves A, C and a count of 2. Returns null if the powerup is not active.
    	for (int i = 0; i < numActivePowerups; i++)
    		if (activePowerups[i] == powerup) {
    			
    			for (int j = i; j < numActivePowerups - 1; j++)
    				activePowerups[j] = activePowerups[j+1];
				numActivePowerups--;
				return powerup;
    		}
    	
    	return null;
    }


	public void removePowerups() {
		// Removes from the end so no shifting is needed; entries are not deactivated here.
		while (numActivePowerups > 0)
    		removePowerup( activePowerups[numActivePowerups-1] );
	}
	
    public void resetScore() {
		// The old Score stops listening before the new one is added, so only one Score receives
		// events.
		if (score != null)
			GameEvent.root.removeListener(score);
		score = new Score();
		score.currentLevel = 0;
		GameEvent.root.addListener(score);
	}
    
	@Override
	public void renderScene( float delta ) 
	{
		// Nothing is drawn until the first level has started.
		if (this.level == null)
			return;
		
        GL10 gl10 = renderer.gfx.getGL10();

    	updateSpeed();
    	
        // position the chase camera behind the ball
        followBall();
        chaseCamera.apply(gl10);

        // Back to front: streak, rings behind the ball, ball, rings ahead; then the rating rings
        // and powerups, each with its own camera.
        renderStreak();
        renderBelowBall();
        renderBall();
        renderAboveBall();
        
        if (ratingAnim.active)
        	ratingAnim.render(gl10);
		
		renderPowerups(gl10);
	}

    private void renderStreak() {
    	renderer.streak.render();
    }
    
    private void renderBall() {
    	renderer.ball.render();
    }

    private void renderBelowBall() {
        if (sim.drawRings) {
        	// At most 20 rings behind the ball's ring: ball ring 5 draws 0 to 4, ball ring 30
        	// draws 10 to 29.
        	int start = this.level.ballRingPosition-20;
        	if (start < 0) start = 0;
            for (int i = start; i < this.level.ballRingPosition; i++) {
                Ring ring = this.level.rings[i];
                ring.type.renderer.render(ring);
            }
        }
    }

    private void renderAboveBall() {
       if (sim.drawRings) {

            // From the ball's ring to two past the camera's ring, capped at ringCount: camera ring
            // 40 with 41 rings stops at index 40.
            for (int i = this.level.ballRingPosition, n = Math.min(this.level.cameraRingPosition+2, this.level.ringCount); i < n; i++) {
                Ring ring = level.rings[i];
                ring.type.renderer.render(ring);
            }

        }
    }

	private void renderPowerups(GL10 gl10) {

		if (numActivePowerups != 0) {
			powerupCamera.apply(gl10);

			// Icons stack downward from y 3 in steps of 2, so four powerups sit at 3, 1, -1 and
			// -3.
			float y = 3;
			for (int i = 0; i < numActivePowerups; i++) {
				Powerup powerup = activePowerups[i];
				powerup.renderer().render(powerup, 0.75f);
				powerup.position.y = (float) y;
				y -= 2;
			}
		}
	}

    public void updateScore(int score) {
    	renderer.font.setScale( SCORE_SCALE );
        this.scoreLabel.setText("" + score);
    }

    /**
     * Measures the text at TIME_SCALE and recenters the label on width2 from its measured width.
     */
    public void updateTime( int remaining ) {
    	renderer.font.setScale( TIME_SCALE );
        String str = "" + remaining;
        final BitmapFont.TextBounds bounds = renderer.font
                .getBounds(str);
        this.timeLabel.width = bounds.width;
        this.timeLabel.x = width2 - this.timeLabel.width/2;
        this.timeLabel.setWrappedText(str, BitmapFont.HAlignment.CENTER);
    }
    
    public void updateSpeed() {
    	// The meter shows the ball's speed along z.
    	speedMeter.update(ball.velocity.z);
    }

 
    private void followBall() {
        // Follows the ball's offset at 80% and looks at 50% of it: offset x 2 puts the camera at
        // 1.6 looking at 1.0.
        this.chaseCamera.position.x = level.ball.offset_position.x * 0.8f;
        this.chaseCamera.position.y = level.ball.offset_position.y * 0.8f + CHASE_CAMERA_OFFSET_Y;
        this.chaseCamera.position.z = level.ball.position.z + CHASE_CAMERA_OFFSET_Z;
        this.chaseCamera.lookAt(level.ball.offset_position.x * 0.5f,  level.ball.offset_position.y * 0.5f + CHASE_CAMERA_LOOKAT_Y, level.ball.position.z);
        this.chaseCamera.update();
    }

	public void onCollision()
	{
		CameraOrientation co = tweenedOrientation;
		// Saves the camera's x at the hit so the roll shift is measured from there.
		co.camera_basex = this.chaseCamera.position.x;

		// Six 60 ms steps that roll to 30, -20, 12, -8, 4 and 0 degrees, a shrinking wobble ending
		// upright.
		Tween[] tweens = {
				RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(30)),
				RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(-20)),
				RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(12)),
				RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(-8)),
				RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(4)),
				RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(0)), };

		// The group plays the steps one after another.
		new TweenGroup().pack(tweens).sequence().start();
	}
    
    /**
     * Makes levels off the render thread and hands each one back through GAME_LEVEL_READY.
     */
    public class LevelMakerThread extends Thread {

    	/**
    	 * Written under the lock by stopRunning; run checks it before each wait and loop pass.
    	 */
    	boolean running = false;
    	public int pending = 0;
    	
    	public void generate() {
    		synchronized (this) {
    			// A counter, not a flag, so two requests yield two levels.
    			pending++;
    			notifyAll();
    		}
    	}
    	
    	public void wakeup() {
    		synchronized (this) {
    			notifyAll();
    		}
    	}
       	
		@Override
		public void run() {
			running = true;
			boolean generate = false;
			Level level = null;
			while(running) {
				if (generate) {
					// The level is made outside the lock, so generate() and stopRunning() are not
					// blocked meanwhile.
					level = levelMaker.makeNextLevel( ball,  score );
					GameEvent.emit(SimEvent.GAME_LEVEL_READY, level);
					generate = false;
				}

				synchronized (this) {
					
					try {
						// Waits only with no request pending while still running, so a generate()
						// or stopRunning() that came while a level was made is not lost. An
						// interrupt is ignored. Only stopRunning() ends the loop.
						if (pending == 0 && running)
							wait();
					} catch (InterruptedException e) {
					}

					// Each pass takes at most one pending request.
					if (pending > 0) {
						pending--;
						generate = true;
					}
				}

			}
		}
    	
    	public void stopRunning() {
    		synchronized (this) {
    			running = false;
    			notifyAll();
			}
    	}
	}
    
    public class RatingAnimation implements Tweenable, CompleteCallback {
   
    	private static final int FLY_IN = 1;
    	private static final int SPIN = 2;
    	private static final int FLY_OUT = 3;
    	
    	/**
    	 * How far in front of the chase camera, along z, the rating rings are drawn.
    	 */
    	private float dist = 0;
    	private Ring[] ratingRings;
    	private float count = 0;

    	boolean active = false;

		/**
		 * Ring types fetched by name from LevelMaker's table when the animation is built.
		 */
		private RingType goodType = LevelMaker.ringTypes.get( "rating_good" );
		private RingType badType = LevelMaker.ringTypes.get( "rating_bad" );
    	
    	public RatingAnimation() {
            // Three rings 8 units up, at x -10, 0 and 10.
            this.ratingRings = new Ring[3];
            
            for (int i = 0; i < this.ratingRings.length; i++) {
                Ring ring = Ring.obtain();
                this.ratingRings[i] = ring;
                ring.visible = true;
                ring.position.y = 8;
            }
            
            this.ratingRings[0].position.x = -10;
            this.ratingRings[1].position.x = 0;
            this.ratingRings[2].position.x = 10;
    	}
    	
    	public void reset() {
    		active = false;
    	}
    	
    	public void flyIn(int rating) {
    		RingsGame.killTweens(this);
    		
    		count = 3;
    		for (int i = 0; i < count; i++) {
    			// The first rating rings are good and the rest bad: a rating of 2 gives good,
    			// good, bad.
    			ratingRings[i].type = i < rating ? goodType : badType;
    		}
    		
    		// The rings start 250 ahead and the tween brings them to 30 over 500 ms.
    		dist = 250;
    		
    		Tween tween = Tween.to(this, FLY_IN, 500, Cubic.OUT).target(30);
    		
    		RingsGame.tween( tween );
    		
    		for (int i = 0; i < count; i++) {
                ratingRings[i].angle = 0;
            }
    		spin();
    		
    		active = true;
    	}

    	private void spin() {
    		for (int i = 0; i < count; i++) {
    			// Triggers each rating ring's own collision response.
    			ratingRings[i].onCollision(1, 0, 20);
    		}
    	}
    	
    	private void flyOut(){
    		// Carries the rings past the camera to -5 in 200 ms; the callback clears active once
    		// the tween completes.
    		Tween tween = Tween.to(this, FLY_OUT, 200, Cubic.IN).target(-5).addCallback(this);
    		RingsGame.tween(tween);
    		spin();
    	}

    	@Override
    	public int getTweenValues(int tweenType, float[] returnValues) {
    		switch (tweenType) {
	    		case FLY_IN: returnValues[0] = dist;  break;
	    		case FLY_OUT: returnValues[0] = dist;  break;
			}
    		
            return 1;
    	}

    	@Override
    	public void onTweenUpdated(int tweenType, float[] newValues) {
    		switch (tweenType) {
	    		case FLY_IN: dist = newValues[0];  break;
	    		case FLY_OUT: dist = newValues[0];  break;
			}
        }

    	public void render( GL10 gl10 ) {
            
            // The same vector as the camera's position, so these writes move the chase camera;
            // followBall puts it back next frame.
            Vector3 position = RingAdjustmentScreen.this.chaseCamera.position;

            // Centers the camera at x 0 and y 0, looking straight along -z.
            RingAdjustmentScreen.this.chaseCamera.position.y = 0;
            position.x = 0;
            RingAdjustmentScreen.this.chaseCamera.lookAt(0, 0, RingAdjustmentScreen.this.chaseCamera.position.z-1);
            RingAdjustmentScreen.this.chaseCamera.update();
            
    		RingAdjustmentScreen.this.chaseCamera.apply( gl10 );

    		for (int i = 0; i < count; i++) {
                // Each ring is placed dist units in front of the camera.
                ratingRings[i].position.z = RingAdjustmentScreen.this.chaseCamera.position.z - dist;
                ratingRings[i].type.renderer.render(ratingRings[i]);
            }

        }

		@Override
		public void onComplete(Tween tween) {
			active = false;
		}
    }
    
    private void storeScore() {
    	ScoreHistory scores = RingsGame.theInstance.scores;
    	int rank = scores.rank(score);
    	
    	String message = "";
    	
    	// Rank 1 gets the high score message, ranks 2 to 10 a top score message, and any other
    	// rank just its number.
    	if (rank == 1) {
    		message = "Congratulations!\nYou achieved a new high score!\n";
    	} else if (rank <= 10) {
    		message = "Congratulations!\nYou achieved one of the top scores, ranked #" + rank + ".\n";
    	} else {
    		message = "Score rank: #" + rank + ".\n";
    	}

    	message += "Enter your name:";
    	
    	// The prompt starts with the score's current name; NamePrompt stores the score whether it
    	// is answered or cancelled.
    	Gdx.input.getTextInput( new NamePrompt(scores, score), message, score.name );

    }
    
    class NamePrompt implements Input.TextInputListener {

    	ScoreHistory scores;
    	Score score;
    	
    	public NamePrompt( ScoreHistory scores, Score score ) {
    		this.scores = scores;
    		this.score = score;
    	}

    	
		@Override
		public void canceled() {
			// Cancelling keeps the score under its existing name.
			scores.put(score);
		}
		
		@Override
		public void input(String text) {
			score.name = text;
			scores.put(score);
			
			// The entered name becomes the default for later scores and is saved in preferences as
			// last_name.
			Score.DEFAULT_NAME = text;
			
			RingsGame.theInstance.prefs.putString("last_name", text);
			
			// The score list is shown 500 ms after the name is stored.
			GameEvent.emitAfter( SimEvent.GAME_SCORES, 500L);
		}
    }

}
