/*
 * An Android activity that hosts the libGDX game and carries the Android-side features. onCreate
 * sets up logging, a wake lock, screen and debug flags, the game event listener, the game view
 * with a RelativeLayout overlay stacked above it, the rating views and libGDX input. Game events
 * come back through onEvent, which starts storage and analytics, vibrates, shows toasts, exits,
 * and posts overlay changes to the overlay view's thread. Inputs sends back and touch input to
 * GameScreen.current and D-pad presses to PlayScreen.sim.
 */
package com.lorritia.ringtopia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.zalnonor.wasabi.LogoView;
import com.zalnonor.wasabi.TearRatingView;
import com.zalnonor.wasabi.WasabiApi;
import com.lorritia.ringtopia.sim.SimEvent;
import com.lorritia.ringtopia.sim.Simulation;

//
// Activity
public class Play extends AndroidApplication implements GameEvent.Listener{
	
	public RingsGame engine;
	public boolean canVibrate;
	public Inputs inputs;
    public Handler handler;

    /** Used to prevent device from going into sleep mode while app is active */
    PowerManager pm;
    /**
     * The lock is acquired in onResume and released in onPause, so it is held only while the
     * activity is in the foreground.
     */
    PowerManager.WakeLock wakeLock;
	
	FrameLayout frame;
	/**
	 * Stacked after the game view in the same FrameLayout, so the views added to it draw over the
	 * game.
	 */
	RelativeLayout overlay;
	
	View hookedLogo;
	RelativeLayout.LayoutParams hookedLogoParams;

	View hookedRating;
	RelativeLayout.LayoutParams hookedRatingParams;
	
	ImageView marketButton;
	RelativeLayout.LayoutParams marketButtonParams;
	
	/**
	 * These read GameScreen.current when they run on the overlay's thread, not when they are
	 * posted.
	 */
	Runnable showOverlay;
	Runnable hideOverlay;

	Analytics analytics;
	
	
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		handler = new Handler();
		inputs = new Inputs();
		
		// The backend is installed before the first Log call so that call already reaches
		// android.util.Log.
		Log.backend = new AndroidLogger();
		Log.d("in onCreate()");
		
        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Rings");
        
    	setScreenRotated();
        setDebuggable();
        
        // init() runs before this activity is added as a listener on GameEvent.root.
        GameEvent.init();
        GameEvent.root.addListener(this);
        
        initEngineAndViews();
		
		initWasabi();

		// This comes after initEngineAndViews, because Gdx.input exists only once
		// initializeForView has run.
		Gdx.input.setInputProcessor(inputs);
		Gdx.input.setCatchBackKey(true);
		canVibrate = Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator);
		
	}

	//=================================================================================
	// handling android views & overlays
	//
	private void initEngineAndViews() {
		
        // Android accepts requestWindowFeature only before content is set, so the window setup
        // comes before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        engine = new RingsGame();
        
    	View gameView = initializeForView(engine, false);

    	frame = new FrameLayout(this);
    	frame.addView(gameView);
    	
    	overlay = new RelativeLayout(this);
    	frame.addView(overlay);
    	
    	showOverlay = new Runnable() {
    		@Override
    		public void run() {
    			showAndroidOverlay(GameScreen.current);
    		}
    	};
    	hideOverlay = new Runnable() {
    		@Override
    		public void run() {
    			hideAndroidOverlay(GameScreen.current);
    		}
    	};
    	    	
    	setContentView(frame);
    	
    	marketButton = new ImageView(this) {
    		@Override
    		public boolean onTouchEvent(MotionEvent ev) {
    			boolean handled = false;

    			// Only ACTION_DOWN opens the store and reports the event as handled; all other
    			// actions return false.
    			if (ev.getAction() == MotionEvent.ACTION_DOWN){
    				gotoMarket();
    				handled = true;
    			}

    			return handled;
    		}
    	};
    	marketButton.setImageResource(R.drawable.marketlink);
    	marketButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	marketButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	marketButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	// These 50 px margins also feed the logo's right margin computed in showAndroidOverlay.
    	marketButtonParams.setMargins(50, 50, 50, 50);
    	
	}
	
    private void initDB(){
    	// Deferred until GAME_LOADING2 rather than done in onCreate.
    	ScoreHistory.db = new DB(this);
    }
	
	private void initAnalytics() {
		analytics = new Analytics(this);
	}

	private void initWasabi() {

		WasabiApi.init(this);

		hookedLogo = new LogoView(this);
		hookedLogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hookedLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		hookedLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		hookedLogoParams.setMargins(50, 50, 50, 50);
		
		hookedRating = new TearRatingView(this);
		hookedRatingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hookedRatingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		hookedRatingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		hookedRatingParams.setMargins(50, 50, 50, 50);
		
	}	
	
    /** Method override for activity resume */
    @Override
    public void onResume() {

        super.onResume();
        
        wakeLock.acquire();

    }

    /** Method override for activity pause */
    @Override
    public void onPause() {
    	
        super.onPause();
        
        wakeLock.release();
        
        // analytics stays null until GAME_LOADING2 has been handled.
        if( analytics != null )
        	analytics.onPause();
        
    }


	@Override
	public boolean onEvent(GameEvent ev) {
		// Stays false, so onEvent returns false for every event, including the ones it acts on.
		boolean handled = false;
		
		switch(ev.type) {
		
			case SimEvent.MODE_CHANGED:
				handleModeChanged(ev.ival);
				break;
				
			case SimEvent.GAME_LEVEL_READY:
				toast("LEVEL_READY", true);
				break;
				
			case SimEvent.BALL_HIT_RING:
				// Vibrates for 250 ms on each ball-ring hit.
				Gdx.input.vibrate(250);
				break;

			case SimEvent.GAME_LOADING2:
				initDB(); 
				initAnalytics();
				break;

			case SimEvent.GAME_PUT_SCORE:
				analytics.trackScore((Score)ev.oval);
				break;
				
			case SimEvent.GAME_EXIT:
				analytics.dispatch();
				finish();
				break;
				
			case SimEvent.GAME_SHOWING_SCREEN:
				// Overlay views are changed through post so the change runs on the view's own
				// thread, not on the thread that emitted the event.
				overlay.post(showOverlay);
				break;				
			case SimEvent.GAME_HIDING_SCREEN:
				overlay.post(hideOverlay);
				break;
				
			case SimEvent.GAME_START:
				analytics.trackPageView("/play");
				break;
				
		}
		
		return handled;
		
	}
	
	private void handleModeChanged(int mode) {

		// No mode has a case, so every mode change does nothing.
		switch(mode) {
		default:
			break;
		}

	}	
	
	public static class AndroidLogger extends Log.Backend {
		@Override
		public void d(String msg) {
			// Both levels log under the same "Ringtopia" tag.
			android.util.Log.d("Ringtopia", msg);
		}
		@Override
		public void info(String msg) {
			android.util.Log.i("Ringtopia", msg);
		}
		
	}
	
	private void toast(final String msg, final boolean longLength) {
		// The toast is shown through the handler made in onCreate, so a call from any thread runs
		// on that handler's looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Play.this, msg, longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void setScreenRotated() {
    	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        // Only ROTATION_0 counts as unrotated; the value is logged and then overwritten.
        if (rotation == Surface.ROTATION_0)
        	Simulation.screenRotated = false;
        else
        	Simulation.screenRotated = true;

        Log.info("SCREEN ROTATION: width=" + display.getWidth() + " height=" + display.getHeight() +
        		" rotation=" + rotation + " screenRotated=" + Simulation.screenRotated);
        
        //
        // forced on regardless of the detected rotation
        //
        Simulation.screenRotated = true;
	}
	
    private void setDebuggable() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ApplicationInfo ai = pi.applicationInfo;
            // Tests the FLAG_DEBUGGABLE bit; if the package lookup fails, the message is logged
            // and RingsGame.debuggable keeps its previous value.
            RingsGame.debuggable =  (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        catch(PackageManager.NameNotFoundException nnfe) {
        	Log.info(nnfe.getMessage());
        }
	}
	
	private void showAndroidOverlay(GameScreen currentScreen) {
		
		//
		// only add logo and market link on the main menu,
		// force it to match both the button height and the pad outs
		//
		if( currentScreen == RingsGame.theInstance.menuScreen ) {
			
			int PAD = 50;
			// The logo and market button are square and sized to the help label height plus PAD,
			// e.g. a 60 px label gives 110 px sides.
			int logoSize = (int)RingsGame.theInstance.menuScreen.helpLabel.height + PAD;
			
			hookedLogoParams.height = logoSize;
			hookedLogoParams.width = logoSize;
			marketButtonParams.height = logoSize;
			marketButtonParams.width = logoSize;
			
			// Both views sit bottom-right, so the logo is pushed left past the button: a 50 margin
			// plus 110 width plus 50 pad gives a right margin of 210.
			hookedLogoParams.rightMargin = marketButtonParams.rightMargin + marketButtonParams.width + PAD;
			
			overlay.addView(marketButton, marketButtonParams);
			overlay.addView(hookedLogo, hookedLogoParams);
		}
		
		if( currentScreen == RingsGame.theInstance.feedbackScreen ) {
			int PAD = 50;
			// The rating view sits centred at the bottom, two pads up and sized to the feedback
			// screen's width2 by height2.
			hookedRatingParams.bottomMargin = PAD * 2;
			hookedRatingParams.width = RingsGame.theInstance.feedbackScreen.width2;
			hookedRatingParams.height = RingsGame.theInstance.feedbackScreen.height2;
			overlay.addView(hookedRating, hookedRatingParams);
		}
		
	}
	
	private void hideAndroidOverlay(GameScreen currentScreen) {
		// Clearing every child lets the next show add the same views again; on Android, adding a
		// view that already has a parent throws.
		overlay.removeAllViews();
	}
	
    public void gotoMarket() {
        // Opens the store page for this app's own package through a market URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }
	
	public class Inputs implements InputProcessor {

		@Override
		public boolean keyDown(int keycode) {

			boolean handled = false;

			switch(keycode) {
			
			case Keys.BACK: 
				if( GameScreen.current != null ) {
					// Back takes the current screen's onBack result; with no current screen it
					// goes unhandled.
					handled = GameScreen.current.onBack();
				}
				break;
				
			case Keys.DPAD_UP:
				// Each D-pad key pushes the simulation by 1 when one exists and is reported as
				// handled even when none does.
				if( PlayScreen.sim != null )
					PlayScreen.sim.pushUp(1);
				handled = true;
				break;
			case Keys.DPAD_DOWN:
				if( PlayScreen.sim != null )
					PlayScreen.sim.pushDown(1);
				handled = true;
				break;
				
			case Keys.DPAD_LEFT:
				if( PlayScreen.sim != null )
					PlayScreen.sim.pushLeft(1);
				handled = true;
				break;
			case Keys.DPAD_RIGHT:
				if( PlayScreen.sim != null )
					PlayScreen.sim.pushRight(1);
				handled = true;
				break;

			}
			
			return handled;
		}
		
		@Override
		public boolean keyTyped(char character) {
			return false;
		}
		@Override
		public boolean keyUp(int keycode) {
			return false;
		}
		@Override
		public boolean scrolled(int amount) {
			return false;
		}

		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			// Touch events go to the current screen and report unhandled when there is none.
			return GameScreen.current != null ? GameScreen.current.touchDown(x, y, pointer, button) : false;
		}

		@Override
		public boolean touchDragged(int x, int y, int pointer) {
			return GameScreen.current != null ? GameScreen.current.touchDragged(x, y, pointer) : false;
		}

		@Override
		public boolean touchMoved(int x, int y) {
			return GameScreen.current != null ? GameScreen.current.touchMoved(x, y) : false;
		}

		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			return GameScreen.current != null ? GameScreen.current.touchUp(x, y, pointer, button) : false;
		}
		
	}

}
