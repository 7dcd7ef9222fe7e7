/*
 * Runs the in-game screen: on first show it builds the HUD stage and cameras, then each frame
 * drives the Simulation while not paused and draws the nearby rings, the ball with its streak and
 * trail, the rating rings and the active powerup icons. Game flow runs through events in onEvent:
 * GAME_STARTED asks for a level through GAME_GEN_LEVEL, a background LevelMakerThread builds it
 * and emits GAME_LEVEL_READY, and startNextLevel swaps the level in once the running simulation
 * has finished. GAME_OVER marks the game ended, slides in a text label and later opens a name
 * prompt that stores the score. The static sim is the one running simulation, and the nested
 * tweenable classes animate camera roll, the game-over text and the rating rings.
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
import com.lorritia.ringtopia.render.PowerupRender;
import com.lorritia.ringtopia.render.Renderer;
import com.lorritia.ringtopia.render.SpeedMeter;
import com.lorritia.ringtopia.sim.Ball;
import com.lorritia.ringtopia.sim.Level;
import com.lorritia.ringtopia.sim.Powerup;
import com.lorritia.ringtopia.sim.Ring;
import com.lorritia.ringtopia.sim.RingType;
import com.lorritia.ringtopia.sim.SimEvent;
import com.lorritia.ringtopia.sim.Simulation;

/**
 * Uses GameScreen's stage, spriteBatch, buttons, width, height, width2 and height2 fields
 * throughout.
 */
public class PlayScreen extends GameScreen {
	public static final int START_LEVEL = 1;

	/**
	 * Static, so the running simulation can be reached without a PlayScreen; it is null before the
	 * first level and between stopLevel and the next startLevel, and update and pause check for
	 * null.
	 */
	public static Simulation sim;
	/**
	 * Height added to the camera after followBall scales the ball's offset by 0.8.
	 */
	public static float   	 CHASE_CAMERA_OFFSET_Y    = 1f;
	/**
	 * Height added to the look-at point, whose x and y are half the ball's offset.
	 */
	public static float 	 CHASE_CAMERA_LOOKAT_Y    = 1f;
	/**
	 * Distance the camera keeps from the ball along z; a ball at z = -100 puts the camera at z =
	 * -88.
	 */
	public static float 	 CHASE_CAMERA_OFFSET_Z    = 12f;

	public Ball  ball;
	public Level level;
	/**
	 * Level built by the thread and waiting to start; startNextLevel clears it once started, and
	 * resetGame clears it too.
	 */
	public Level nextLevel;
	/**
	 * resetScore replaces this object and registers it on GameEvent.root; the level maker and the
	 * name prompt read the same object.
	 */
	public Score score;

	public Label fpsLabel;
	public Label scoreLabel;
	public Label timeLabel;
	public Image timeBG;

	/**
	 * Set by pause() and by GAME_TOGGLE_PAUSE. While it is true, update skips the simulation and
	 * powerups and renderOverlay skips the ball trail.
	 */
	boolean paused = false;

	/**
	 * Seconds since the FPS label last changed.
	 */
	float fpsTime = 0;
	public boolean started = false;
	/**
	 * Set by end() and cleared by resetGame; while true, GAME_GEN_LEVEL builds no level.
	 */
	public boolean ended   = false;

	public Powerup activePowerups[] = new Powerup[10]; // current active/un-used powerups
	public int     numActivePowerups = 0;       // how many powerups are active
	public float   chaseCameraOrientation = 90; // roll angle of the chase camera in degrees, 90 is upright
	public CameraOrientation tweenedOrientation = new CameraOrientation(); // interpolator for camera animation

	/**
	 * renderer.font is one shared object, so its scale is set to the matching value before any
	 * score or time text is built or measured.
	 */
	private float SCORE_SCALE = 0.7f; // scale for score field
	private float TIME_SCALE  = 1f;   // scale for time field
	final int PAD = 20;               // side padding

	/**
	 * Reused each frame for the ball's screen projection, so no vector is allocated per frame.
	 */
	Vector3 ballProjection = new Vector3();

    public RatingAnimation  ratingAnim;
    public GameOverAnimation gameOverAnim;
    private NamePrompt namePrompt;

    public LevelMaker levelMaker = new LevelMaker();
    /**
     * Started in the constructor and stopped in dispose; it calls levelMaker on its own thread.
     */
    LevelMakerThread levelMakerThread = new LevelMakerThread();
    SpeedMeter speedMeter;

    public PerspectiveCamera chaseCamera;
    public PerspectiveCamera powerupCamera;

    /**
     * The level thread starts here and idles until the first request.
     */
    PlayScreen(Renderer renderer) {
        super(renderer);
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
		// Restores the shared font scale that the label builders change.
		renderer.font.setScale(1f);

		// The scene and stage are built on the first show only, and later shows reuse them.
		if (stage == null)
			build();

		setCamera();
		Simulation.resetCallibration();

		ratingAnim.reset();
		gameOverAnim.reset();

		// Each show puts the controls and the ball back to their defaults: normal controls, no
		// ghosting, normal size, speed cap -50.
		Simulation.inverted_controls = false;
		ball.ghosted = false;
		ball.normalSize();
		ball.maxSpeed = -50;
        renderer.ball.trail.start();
	}

	@Override
	public void hide() {
		Log.d("PlayScreen.hide()");
		super.hide();
		GameEvent.emit(SimEvent.IDLE_MUSIC);
	}

	@Override
	public void pause() {
		Log.d("PlayScreen.pause()");
		// The flag is set before the simulation pauses, so update stops driving it. resume()
		// leaves the flag set.
		paused = true;
		if (sim != null)
			sim.pause();
		super.pause();	
	}

	@Override
	public void resume() {
		Log.d("PlayScreen.resume()");
		// force gl state to be reset
		Material.init();
		renderer.unbindMesh();
		renderer.unbindTexture();
		renderer.loadFinal();

		// Wakes the level thread; with no pending request it goes straight back to waiting.
		levelMakerThread.wakeup();
		// Keeps the button in step with paused, which stays true after pause() until
		// GAME_TOGGLE_PAUSE clears it.
		pauseResumeButton.setState(paused);

		super.resume();
	}

	@Override
	public void dispose() {
		Log.d("PlayScreen.dispose()");
		// The meter exists only once buildStage has run, and nulling it keeps a second dispose
		// from freeing it again.
		if (speedMeter != null) {
			speedMeter.dispose();
			speedMeter = null;
		}
		// The thread leaves its loop once it finishes any level it is building.
		levelMakerThread.stopRunning();
		super.dispose();
	}

	private void setCamera() {
		// Sets the roll upright and aims at the origin; followBall re-aims at the ball once a
		// level runs.
		chaseCamera.up.set(0, 1, 0);
		chaseCamera.lookAt(0, 0, 0);
		chaseCamera.update();
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		
		// The simulation, sounds and powerups advance only while a simulation exists and the game
		// is not paused.
		if (sim != null && !paused) {
			sim.update(delta);
			RingsGame.theInstance.sounds.update();

			// update powerups
			for (int i=0; i<numActivePowerups; i++)
				activePowerups[i].update(delta);

		}
		
		// debug
		fpsTime += delta;
		// The FPS text refreshes about once a second, and only when the debug label exists.
		if (fpsTime > 1) {
			fpsTime = 0;
			if (fpsLabel != null)
				fpsLabel.setText(""+Gdx.graphics.getFramesPerSecond());
		}
	}

	@Override
	public boolean onEvent(GameEvent ev) {
		// Returns false for every event type.
		switch (ev.type) {
        case SimEvent.BALL_HIT_RING:                 // collision
            onCollision();
            break;
        case SimEvent.POWERUP_ACTIVATED:                // add a powerup
            addPowerup((Powerup)ev.oval);
            break;
        case SimEvent.POWERUP_DEACTIVATED:                // remove a powerup
            removePowerup((Powerup)ev.oval);
            break;
        case SimEvent.GAME_TOGGLE_PAUSE:                // pause state changed
            // The new state comes from the event's boolean, and the button and the simulation are
            // set to match it.
            paused = ev.bval;
            pauseResumeButton.setState(paused);
            if (sim != null) {
                if (paused)
                    sim.pause();
                else
                    sim.resume();
            }
            break;
        case SimEvent.GAME_STARTED:                // start a level
            paused = false;
            // Goes through GAME_GEN_LEVEL rather than calling generateLevel, so the ended check
            // still applies.
            GameEvent.emit(SimEvent.GAME_GEN_LEVEL);
            break;
        case SimEvent.GAME_GEN_LEVEL:                // generate the next level unless the game has ended
            if (!ended)
                generateLevel();
            break;
        case SimEvent.GAME_LEVEL_READY:                // a generated level is ready; start it once the current one has finished
            nextLevel = (Level)ev.oval;
            startNextLevel();
            break;
        case SimEvent.GAME_LEVEL_ENDED:                // request the next level
            GameEvent.emit(SimEvent.GAME_GEN_LEVEL);
            break;
        case SimEvent.GAME_LEVEL_FINISHED:                // start the queued level if possible
            startNextLevel();
            break;
        case SimEvent.GAME_OVER:                // game has ended, stop gameplay
            end();
            break;
        case SimEvent.GAME_PROMPT_NAME:                // store score
            storeScore();
            break;
        case SimEvent.LEVEL_RATING_STARTED:                // show rating
            ratingAnim.flyIn(ev.ival);
            break;
        case SimEvent.LEVEL_RATING_ENDED:                // hide rating
            ratingAnim.flyOut();
            break;
        }
		return false;
	}

    private void build()
    {
        // The buttons must exist before buildStage positions them.
        GameScreen.buildButtons();
        buildScene();
        buildStage();
    }

    private void buildScene() {
        ball = new Ball();
        // The chase camera is the renderer's scene camera itself, so moving it moves the scene
        // view.
        chaseCamera = renderer.sceneCamera;
        ratingAnim = new RatingAnimation();
        
        // A fixed camera at z = 10 aimed at the origin, used only to draw powerup icons over the
        // scene.
        powerupCamera = new PerspectiveCamera(67, width, height);
        powerupCamera.position.set(0, 0, 10);
        powerupCamera.lookAt(0, 0, 0);
        powerupCamera.up.set(0, 1, 0);
        powerupCamera.near = 0.01f;
        powerupCamera.far = 20f;
        powerupCamera.update();
    }

    private void buildStage()
    {
        stage = new Stage(width, height, false);
        spriteBatch = stage.getSpriteBatch();

        // score label
        renderer.font.setScale(SCORE_SCALE);
        scoreLabel = new Label("score", renderer.font, "0");
        scoreLabel.valign = Label.VAlignment.TOP;
        scoreLabel.x = PAD;
        // Stage y grows upward, so the label's top sits PAD below the top edge.
        scoreLabel.y = height - scoreLabel.height - PAD;

        // time label
        renderer.font.setScale(TIME_SCALE);
        timeLabel = new Label("time", renderer.font, "0");
        timeLabel.valign = Label.VAlignment.TOP;
        timeLabel.x = width2 - timeLabel.width / 2;
        timeLabel.y = height - timeLabel.height - PAD;
        // Widened after centering; updateTime later re-measures the text and re-centers it.
        timeLabel.width *= 4;
        
        if (RingsGame.debuggable) {
        	fpsLabel = new Label("fps", renderer.fpsFont, "0");
        	fpsLabel.valign = Label.VAlignment.BOTTOM;
            fpsLabel.x = PAD;
            fpsLabel.y = PAD;
        }
        
        // time background
        Texture timeBG_tex = renderer.loadTexture("data/images/clock_bg.png");
        timeBG = new Image("timeBG", timeBG_tex);
        timeBG.height = timeLabel.height*2;
        timeBG.width = timeLabel.height*4;
        timeBG.x = width2 - timeBG.width/2;
        // Centers the background vertically on the time label; the background is twice the label's
        // height.
        timeBG.y = timeLabel.y + timeLabel.height/2 - timeBG.height / 2;
        // If the background would come within 10 of the top edge, it moves down together with the
        // label by the excess; a top at height - 4 moves both down by 6.
        if (timeBG.y + timeBG.height > height - 10) {
        	float delta = timeBG.y + timeBG.height - (height - 10);
        	timeBG.y -= delta;
        	timeLabel.y -= delta;
        }

        // the background is added first so it renders below the time field
        stage.addActor(timeBG);
        stage.addActor(timeLabel);
        stage.addActor(scoreLabel);
        if (fpsLabel != null)
        	stage.addActor(fpsLabel);
        
        // The meter is width/4 wide and as tall as the score label, placed at the top-right corner
        // minus PAD.
        speedMeter = new SpeedMeter(renderer, width/4, scoreLabel.height);
        speedMeter.x = width - PAD;
        speedMeter.y = height - PAD;
        speedMeter.build();
        stage.addActor(speedMeter);
        
        // Built after the labels; its constructor sets the font to scale 2 and back to 1.
        gameOverAnim = new GameOverAnimation();
        
        // these controls go to the left on the screen, below the score
        stage.addActor(toggleSoundButton);
        toggleSoundButton.x = 0;
        // The sound button sits PAD below the score label at the left edge, and the pause button
        // 2*PAD below the sound button.
        toggleSoundButton.y = scoreLabel.y - PAD - toggleSoundButton.height;

        stage.addActor(pauseResumeButton);
        pauseResumeButton.x = 0;
        pauseResumeButton.y = toggleSoundButton.y - 2*PAD - pauseResumeButton.height;
    }

    @Override
	public boolean onBack() {
    	GameEvent.emit(SimEvent.GAME_MAIN_MENU);
		return true;
	}

    /** Start playing */
    public void start()
    {
        started = true;
        // GAME_STARTED clears paused and requests the first level.
        GameEvent.emit(SimEvent.GAME_STARTED);
    }

    /** Resets the game from the beginning */
    public void resetGame()
    {
        // The running simulation is stopped before level and nextLevel are cleared. start() comes
        // last and emits GAME_STARTED, which requests the first level.
        stopLevel();
        removePowerups();
        resetScore();
        ball.reset();
        gameOverAnim.reset();
        nextLevel = null;
        level = null;
        started = false;
        ended = false;
        Simulation.mode = Simulation.MODE_INITIAL;

        // The HUD shows zero time, zero score and the current speed until the first level arrives.
        updateTime(0);
        updateScore(0);
        updateSpeed();

        start();
    }

    /** Starts playing if not started yet. */
    public void resumeGame()
    {
        if (!started)
        {
            resetGame();
        }
    }

    /** Stops the game and shows the game over animation */
    public void end()
    {
        // ended keeps GAME_GEN_LEVEL from generating further levels. The score is stored 1500 units
        // later through GAME_PROMPT_NAME.
        ended = true;
        gameOverAnim.start();
        renderer.ball.trail.allowCompletion();
        
        GameEvent.emitAfter(SimEvent.GAME_PROMPT_NAME, 1500);
    }

    /** Requests generation of the next level */
    public void generateLevel()
    {
    	// Only counts a request; the thread builds the level and hands it back by event.
    	levelMakerThread.generate();
    }

    /** Starts the next level if it is ready and the current one has finished */
    public void startNextLevel()
    {
        // Both must hold: a generated level is waiting, and there is either no simulation or it
        // has finished. GAME_LEVEL_FINISHED retries when GAME_LEVEL_READY arrived too early.
        if (nextLevel != null && (sim == null || sim.finished))
        {
            stopLevel();
            startLevel(nextLevel);
            nextLevel = null;
        }
    }

    /** Starts level */
    public void startLevel(Level level)
    {
        this.level = level;
        // Each level gets a new Simulation; startNextLevel has already stopped the old one.
        sim = new Simulation(Gdx.app, level);
        sim.start();

        // Refreshes the score text so it shows the new level number.
        updateScore(score.total);

        renderer.ball.ball = level.ball;
        renderer.streak.ball = level.ball;

        // Hands the level the camera's position vector itself, so the level sees every camera
        // move.
        level.cameraPosition = renderer.sceneCamera.position;
        // Places the camera before the first frame of the level is drawn.
        followBall();
    }

    /** Stops level */
    public void stopLevel()
    {
        if (sim != null)
        {
            sim.stop();
            sim = null;
        }
    }

    /** Add powerup */
    public void addPowerup(Powerup powerup)
    {
        // When all 10 slots are full, the oldest powerup at index 0 is removed and deactivated so
        // the new one fits at the end.
        if (numActivePowerups == activePowerups.length) {
        	Powerup old = removePowerup(activePowerups[0]);
        	old.deactivate();
        }
        
        activePowerups[numActivePowerups++] = powerup;
        // Icons sit at x = 8 in the powerup camera's view; renderPowerups sets their y.
        powerup.position.x = 8;
        powerup.position.z = 0;
    }

    /** Removes a powerup */
    public Powerup removePowerup(Powerup powerup)
    {
        // Order is kept by shifting later entries left: removing B from [A,B,C] leaves [A,C] with
        // count 2. A powerup that is not in the array returns null and changes nothing.
        for (int i=0;i<numActivePowerups;i++) {
            if (activePowerups[i] == powerup) {
                for (int j=i;j<numActivePowerups-1;j++)
                    activePowerups[j] = activePowerups[j+1];
                activePowerups[numActivePowerups-1] = null;
                numActivePowerups--;
                return powerup;
            }
        }
        
        return null;
    }

    /** Removes all powerups */
    public void removePowerups() {
        // Removes from the end, so no entries need to shift.
        while (numActivePowerups > 0)
            removePowerup(activePowerups[numActivePowerups-1]);
    }

    /** Resets current score */
    public void resetScore()
    {
        // Unregisters the old score, so only the new one receives events.
        if (score != null)
            GameEvent.root.removeListener(score);
        score = new Score();
        score.currentLevel = 0;
        GameEvent.root.addListener(score);
    }

	@Override
	public void renderScene(float delta) {
		// Nothing is drawn until a level has started.
		if (level != null) {
			GL10 gl10 = renderer.gfx.getGL10();
			updateSpeed();
			followBall();

			chaseCamera.apply(gl10);
			
			// Draw order: the streak, then rings before the ball's ring index, the ball, then
			// rings from the ball's ring up to the camera's.
			renderStreak();
			renderBelowBall();
			renderBall();
			renderAboveBall();
			
			if (ratingAnim.active)
                ratingAnim.render(gl10);
			
			// Icons come last, drawn with their own camera.
			renderPowerups(gl10);
		}
	}

	private void renderStreak() {
        renderer.streak.render();
	}

	private void renderBall()
	{
        renderer.ball.render();
	}

	private void renderBelowBall()
	{
        if (sim.drawRings) {
            // Draws at most the 20 rings before the ball's ring index: index 5 draws 0 to 4, index
            // 30 draws 10 to 29.
            int start = level.ballRingPosition-20;
            if (start < 0) start = 0;
            for (int i=start;i<level.ballRingPosition;i++) {
                Ring ring = level.rings[i];
                ring.type.renderer.render(ring);
            }
        }
	}

	private void renderAboveBall()
	{
        if (sim.drawRings) {
            int i = level.ballRingPosition;
            // Draws from the ball's ring to two past the camera's ring, capped at ringCount: ball
            // 10, camera 12 and ringCount 13 draw rings 10 to 12.
            int n = level.cameraRingPosition+2;
            for (;i<n && i<level.ringCount;i++) {
                Ring ring = level.rings[i];
                ring.type.renderer.render(ring);
            }
        }
	}

	private void renderPowerups(GL10 gl10) {
		if (numActivePowerups != 0) {
			powerupCamera.apply(gl10);

			// Icons stack downward from y = 3 in steps of 2. Only powerups with a renderer advance
			// y, and each y is set after the icon is drawn, so it shows from the next frame.
			float y = 3f;
			for (int i=0; i<numActivePowerups; i++) {
				Powerup p = activePowerups[i];
				if (p != null) {
					PowerupRender pr = p.renderer();
					if (pr != null) {
						pr.render(p, 0.75f);
						p.position.y = y;
						y -= 2f;
					}
				}
			}
		}
	}
	
	@Override
	public void renderOverlay(float delta) {
		// The trail is skipped while paused, but the base overlay is always drawn.
		if (!paused) {
        renderer.spriteBatch.begin();
        renderer.spriteBatch.enableBlending();
        renderer.ball.trail.draw(renderer.spriteBatch, delta);
        renderer.spriteBatch.end();
		}
		super.renderOverlay(delta);
	}
	
	public void updateScore(int score)
	{
		renderer.font.setScale(SCORE_SCALE);
		// The level number follows the score only for a level above 0: 120 on level 3 reads "120 |
		// 3".
		if (level != null && level.number > 0)
	        scoreLabel.setText(score + " | " + level.number);
		else
	        scoreLabel.setText("" + score);
	}

    public void updateTime(int remaining) {
    	renderer.font.setScale(TIME_SCALE);
    	String str = "" + remaining;
    	// The width is measured at TIME_SCALE so the label can be centered on width2.
    	BitmapFont.TextBounds bounds = renderer.font.getBounds(str);
    	timeLabel.width = bounds.width;
    	timeLabel.x = width2 - timeLabel.width / 2;
    	timeLabel.setWrappedText("" + remaining, BitmapFont.HAlignment.CENTER);
    }

    public void updateSpeed()
    {
        // Reads this screen's ball, not level.ball.
        speedMeter.update(ball.velocity.z);
    }   

    private void followBall() {
        // follow the ball with the chase camera
        chaseCamera.position.x = level.ball.offset_position.x * 0.8f;
        chaseCamera.position.y = level.ball.offset_position.y * 0.8f + CHASE_CAMERA_OFFSET_Y;
        chaseCamera.position.z = level.ball.position.z + CHASE_CAMERA_OFFSET_Z;  // keep distance
        chaseCamera.lookAt(
            level.ball.offset_position.x * 0.5f, 
            level.ball.offset_position.y * 0.5f + CHASE_CAMERA_LOOKAT_Y, 
            level.ball.position.z);
        chaseCamera.update();

        // Projects the ball to screen coordinates so the 2D trail follows it.
        ballProjection.set(ball.position);
        chaseCamera.project(ballProjection);
        renderer.ball.trail.setPosition(ballProjection.x, ballProjection.y);
    }

    public void onCollision()
    {
        // wobble the camera to simulate a small impact
    	CameraOrientation co = tweenedOrientation;
    	// The current x is kept as the base that onTweenUpdated offsets from.
    	co.camera_basex = chaseCamera.position.x;
    	new TweenGroup().pack(
    		RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(30f)),
    		RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(-20f)),
    		RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(12f)),
    		RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(-8f)),
    		RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(4f)),
    		RingsGame.tween(Tween.to(co, 0, 60, Quad.OUT).target(0))).sequence().start();
    }

    private void storeScore()
    {
    	ScoreHistory scores = RingsGame.theInstance.scores;
        String message;
        // Rank 1 gets the new-high-score text, ranks up to 10 get the top-scores text, and any
        // other rank gets the plain rank.
        int rank = scores.rank(score);

        // show message according to rank
        if (rank == 1) {
            message = "Congratulations!\nYou achieved a new high score!\n";
        } else if (rank <= 10) {
            message = "Congratulations!\nYou achieved one of the top scores, " +
                    "ranked #" + rank + ".\n";
        } else {
            message = "Score rank: #" + rank + ".\n";
        }

        // At most one name prompt is open at a time. Both listener callbacks clear it, store the
        // score and emit GAME_FEEDBACK after 500.
        if (namePrompt == null) {
        	namePrompt = new NamePrompt(scores, score);
        	Input input = Gdx.input;
        	// Opens the platform's text input dialog with the last name filled in; the answer
        	// comes back through NamePrompt.
        	input.getTextInput(namePrompt, message + "Enter your name:", score.name);
        }
    }

    /**
     * Tweens the camera roll as an offset from upright: the tween reads and writes
     * chaseCameraOrientation minus 90.
     */
    public class CameraOrientation implements Tweenable {
        static final float PI_OVER_180 = 0.017453292f;
        public float camera_basex;

        @Override
        public int getTweenValues(int tweenType, float[] returnValues) {
            returnValues[0] = PlayScreen.this.chaseCameraOrientation - 90f;
            return 1;
        }

        @Override
        public void onTweenUpdated(int tweenType, float[] newValues) {
            PlayScreen.this.chaseCameraOrientation = newValues[0] + 90f;
            // Turns the up vector about the view axis: 90 degrees gives up = (0, 1).
            PlayScreen.this.chaseCamera.up.x = (float) Math.cos(PlayScreen.this.chaseCameraOrientation * PI_OVER_180);
            PlayScreen.this.chaseCamera.up.y = (float) Math.sin(PlayScreen.this.chaseCameraOrientation * PI_OVER_180);
            PlayScreen.this.chaseCamera.position.x = camera_basex + PlayScreen.this.chaseCameraOrientation;
        }
    }

    /**
     * Slides the GAME OVER label along x from beyond the right edge to width2.
     */
    public class GameOverAnimation implements Tweenable
    {
        private Label text;
        private float pos;

        public GameOverAnimation()
        {
            // GAME OVER animation
	        renderer.font.setScale(2f);
	        text = new Label("gameOver", renderer.font);
            String str = "GAME OVER";
	        BitmapFont.TextBounds bounds = Renderer.theInstance.font.getBounds(str);
	        text.width = bounds.width;
	        text.setWrappedText(str, BitmapFont.HAlignment.CENTER);
            text.valign = Label.VAlignment.CENTER;
            scaleLabelToFit(text, width2, height2);
            renderer.font.setScale(1f);
	    }

        public void start() {
            Log.d("GameOverAnim.start()");
            // Puts the label's center at width + text.width, so the whole label starts off-screen
            // to the right.
            pos = width + text.width;
            reposition();
            stage.addActor(text);
            // Tweens pos to width2 over 1000 with Cubic.IN.
            RingsGame.tween(Tween.to(this, 0, 1000, Cubic.IN).target(width2));
        }

        public void reset() {
            // Taking the label off the stage hides it until the next start.
            stage.removeActor(text);
        }

        private void reposition() {
            // pos is the label's horizontal center.
            text.x = pos-text.width/2;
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

	/**
	 * Keeps the score and history that were current when the prompt opened.
	 */
	class NamePrompt implements Input.TextInputListener {
    	ScoreHistory scores;
    	Score score;
		public NamePrompt(ScoreHistory scores, Score score) {
			super();
			this.scores = scores;
			this.score = score;
		}
		
		@Override
		public void canceled() {
            namePrompt = null;
			// On cancel, the score is stored under the default name.
			score.name = Score.DEFAULT_NAME;
			scores.put(score);
			GameEvent.emitAfter(SimEvent.GAME_FEEDBACK, 500);
		}
		
		@Override
		public void input(String text) {
            namePrompt = null;
			score.name = text;
			scores.put(score);
			// The entered name becomes the default for later prompts and is saved in preferences
			// as last_name.
			Score.DEFAULT_NAME = text;
			RingsGame.theInstance.prefs.putString("last_name", text);
			GameEvent.emitAfter(SimEvent.GAME_FEEDBACK, 500);
		}		
	}
	
    /**
     * Shows three rings: the good type for each rating point and the bad type for the rest. They
     * fly in from 250 to 30 units ahead of the camera, and later out to -5.
     */
    public class RatingAnimation implements Tweenable, CompleteCallback
    {
        private static final int FLY_IN = 1;
        private static final int SPIN = 2;
        private static final int FLY_OUT = 3;

        private float dist = 0, count = 0;
        boolean active = false;
        
        private RingType goodType = LevelMaker.ringTypes.get("rating_good");
        private RingType badType = LevelMaker.ringTypes.get("rating_bad");
        private Ring[] ratingRings = new Ring[3];

        public RatingAnimation()
        {
            for (int i = 0; i < ratingRings.length; i++) {
                Ring ring = Ring.obtain();
                ratingRings[i] = ring;
                ring.visible = true;
                // The rings sit 8 units up and 10 apart on x.
                ring.position.y = 8;
            }
            ratingRings[0].position.x = -10;
            ratingRings[1].position.x = 0;
            ratingRings[2].position.x = 10;
        }

        public void reset() {
            active = false;
        }

        public void flyIn(int rating)
        {
        	// Kills any tween running on this object, so a new rating restarts from 250.
        	RingsGame.killTweens(this);
            count = 3;
            for (int i = 0; i < count; i++) {
                // A rating of 2 gives good, good, bad.
                ratingRings[i].type = (i < rating ? goodType : badType);
            }

            dist = 250;

            RingsGame.tween(Tween.to(this, FLY_IN, 500, Cubic.OUT).target(30));
            for (int i = 0; i < count; i++)
                ratingRings[i].angle = 0;
            
            spin();

            active = true;
        }

        private void spin()
        {
            for (int i = 0; i < count; i++)
                ratingRings[i].onCollision(1, 0, 20);
        }

        private void flyOut()
        {
            // Tweens to -5 over 200 with Cubic.IN. The completion callback clears active, which
            // stops rendering.
            RingsGame.tween(Tween.to(this, FLY_OUT, 200, Cubic.IN).target(-5).addCallback(this));
            spin();
        }

        @Override
        public int getTweenValues(int tweenType, float[] returnValues) {
            // Both tween types read and write dist. Any other type leaves the array alone but
            // still reports one value.
            switch (tweenType) {
                case FLY_IN:
                    returnValues[0] = dist;
                    break;
                case FLY_OUT:
                    returnValues[0] = dist;
                    break;
            }
            return 1;
        }

        @Override
        public void onTweenUpdated(int tweenType, float[] newValues) {
            switch (tweenType) {
                case FLY_IN:
                    dist = newValues[0];
                    break;
                case FLY_OUT:
                    dist = newValues[0];
                    break;
            }
        }

        @Override
        public void onComplete(Tween tween) {
            active = false;
        }

        public void render(GL10 gl10)
        {
        	// position is the chase camera's own vector, so this centers the camera at x and y = 0
        	// and aims it straight down -z. followBall re-aims it on the next frame.
        	Vector3 position = chaseCamera.position;

        	chaseCamera.position.y = 0;
        	position.x = 0;
            chaseCamera.lookAt(0, 0, chaseCamera.position.z-1);
            chaseCamera.update();
            chaseCamera.apply(gl10);

            for (int i = 0; i < count; i++)
            {
                // Each ring is placed dist units ahead of the camera along -z.
                ratingRings[i].position.z = chaseCamera.position.z-dist;
                ratingRings[i].type.renderer.render(ratingRings[i]);
            }
        }
    }
	
	/**
	 * Builds levels off the render thread: generate() counts requests under the thread's own lock,
	 * and the loop takes them one at a time.
	 */
	public class LevelMakerThread extends Thread
	{
		boolean running = false;
		/**
		 * Requests not yet taken; read and changed only inside synchronized(this).
		 */
		public int pending = 0;

		public void generate() {
			synchronized (this) {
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
			// True when the last locked section took a request, so a level is built on this pass.
			boolean generate = false;
			
			while (running) {
				if (generate) {
					// Built from this screen's ball and the current score object.
					Level level = levelMaker.makeNextLevel(ball, score);
					// The finished level goes out as GAME_LEVEL_READY, which stores it in nextLevel
					// and starts it once the current simulation has finished.
					GameEvent.emit(SimEvent.GAME_LEVEL_READY, level);
					generate = false;
				}
				
				synchronized (this) {
					try {
						// Waits only with no request pending while still running, so a generate()
						// or stopRunning() that came while a level was built is not lost. Returns
						// on generate(), wakeup() or stopRunning(). An interrupt is ignored and the
						// loop re-checks running.
						if (pending == 0 && running)
							wait();
					} catch (InterruptedException e) {
					}
					
					// Each pass consumes at most one request, so two quick generate() calls
					// make two levels one after another. The level is built outside the lock, so
					// generate() never blocks while makeNextLevel runs.
					if (pending > 0) {
						pending--;
						generate = true;
					}
				}
			}
		}
		
		public void stopRunning()
		{
			synchronized (this) {
				running = false;
				// Wakes the loop so it sees running as false without waiting for another request.
				notifyAll();
			}
		}
	}
}
