/*
 * Drives the Play activity under Robolectric for the tests and the script launcher. The
 * constructor makes sure the local WasabiService listens on the port of the manifest's base URL.
 * It registers a shadow accelerometer before the activity is built, then starts Play and levels
 * the device. Every input method feeds Android events straight to the activity, then lets real
 * time pass with waitMs, which idles the paused main looper in small steps so UI callbacks keep
 * pace with the game's threads. Screen queries read the game's static current screen and flip its
 * y-up coordinates into touch coordinates.
 */
package com.lorritia.ringtopia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actors.Label;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import wasabiservice.WasabiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Does the host's part for Play under Robolectric: starts it on the configured screen, keeps the
 * UI looper running in step with the clock, and plays a user's input to it.
 */
public class GameDriver {
	public final ActivityController<Play> controller;
	public final Play play;
	private final SensorManager sensors;
	private final Sensor accelerometer;

	/**
	 * Shared by every driver in the process. The first constructor starts it, and only stopService
	 * stops it, after which a later driver starts a new one.
	 */
	private static WasabiService service;

	/** Starts Play, and the Wasabi service stand-in on the configured port if it is not running. */
	public GameDriver() {
		if (service == null) {
			try {
				// The port comes from the wasabi.baseUrl meta-data, so the game's requests to that
				// URL reach this service. Lookup errors are rethrown unchecked, so the constructor
				// need not declare them.
				service = new WasabiService(Uri.parse(RuntimeEnvironment.getApplication().getPackageManager()
						.getApplicationInfo("com.lorritia.ringtopia", PackageManager.GET_META_DATA)
						.metaData.getString("wasabi.baseUrl")).getPort());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			service.start();
		}
		sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Registered before the activity is built, so it is already present while Play's start-up
		// runs.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		controller = Robolectric.buildActivity(Play.class).setup();
		play = controller.get();
		// Makes the game's first reading level: pitch and roll of 0 give {0, 0, g}.
		tilt(0, 0);
	}

	/** Waits until this game shows a screen of the given type, built. */
	public boolean waitForScreen(Class<? extends GameScreen> type, long timeoutMs) {
		return waitFor(() -> {
			RingsGame e = play.engine;
			GameScreen s = GameScreen.current;
			// The stage check waits until the screen is built. Requiring one of the engine's five
			// screens rules out any other instance of the same class.
			return s != null && s.stage != null && type.isInstance(s) && (s == e.menuScreen || s == e.playScreen
					|| s == e.scoresScreen || s == e.feedbackScreen || s == e.helpScreen);
		}, timeoutMs);
	}

	/** Touches the centre of the named actor of the current screen. */
	public void touchActor(String name) {
		float[] c = centreOf(name);
		touch(c[0], c[1]);
	}

	public static void stopService() {
		// Must follow a constructor, which sets service. Clearing the field lets the next
		// GameDriver start a new service.
		service.stop();
		service = null;
	}

	/** The activity goes away, and with it the game's threads. */
	public void close() {
		// Runs the lifecycle down in order (pause, stop, destroy), as Android does when the
		// activity goes away.
		controller.pause().stop().destroy();
	}

	/** Lets real time pass while the UI looper runs what is due. */
	public void waitMs(long ms) {
		// Real sleeps give the game's own threads time. Each 10 ms idle advances the paused main
		// looper's clock by the same amount and runs whatever has come due, so 100 ms is about ten
		// rounds.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Waits until the condition holds, up to timeoutMs; returns whether it did. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is checked before any wait, so one that already holds returns at once. It
		// is then polled about every 20 ms, and the deadline is checked only after a failed poll.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			waitMs(20);
		}
		return true;
	}

	public void touch(float x, float y) {
		// Down and up share one downTime so they form a single gesture. The 50 ms waits give the
		// game a turn between events.
		long t = SystemClock.uptimeMillis();
		motion(t, MotionEvent.ACTION_DOWN, x, y);
		waitMs(50);
		motion(t, MotionEvent.ACTION_UP, x, y);
		waitMs(50);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		motion(t, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			waitMs(20);
			// Ten moves at 20 ms steps interpolate along the line. For drag(400,300,400,240), y
			// goes 294, 288 and so on, reaching 240 on the tenth move.
			motion(t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		motion(t, MotionEvent.ACTION_UP, x2, y2);
		waitMs(50);
	}

	private void motion(long downTime, int action, float x, float y) {
		// The final 0 is the meta state. The event is recycled once the activity has dispatched
		// it.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		play.dispatchTouchEvent(ev);
		ev.recycle();
	}

	public void key(String name) {
		// Only BACK, UP, DOWN, LEFT and RIGHT are known. Anything else maps to -1 and the
		// exception below, so a misspelt key in a script stops the run.
		int code = name.equals("BACK") ? KeyEvent.KEYCODE_BACK
				: name.equals("UP") ? KeyEvent.KEYCODE_DPAD_UP
				: name.equals("DOWN") ? KeyEvent.KEYCODE_DPAD_DOWN
				: name.equals("LEFT") ? KeyEvent.KEYCODE_DPAD_LEFT
				: name.equals("RIGHT") ? KeyEvent.KEYCODE_DPAD_RIGHT : -1;
		if (code < 0) throw new IllegalArgumentException("unknown key " + name);
		// Each key is sent as a down then an up, making one full press.
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(50);
	}

	/** Tilts the device: the accelerometer's gravity for that pitch and roll, in degrees. */
	public void tilt(float pitch, float roll) {
		// Computes gravity in device axes. tilt(0, 10) gives about {1.70, 0, 9.66}, and tilt(10,
		// 0) about {0, -1.70, 9.66}.
		double p = Math.toRadians(pitch), r = Math.toRadians(roll), g = SensorManager.GRAVITY_EARTH;
		float[] v = { (float) (g * Math.sin(r) * Math.cos(p)), (float) (-g * Math.sin(p)),
				(float) (g * Math.cos(r) * Math.cos(p)) };
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(v).build());
	}

	/** Answers the open text dialog with OK and the given text. */
	public void type(String text) {
		// If no text dialog opens within openDialog's wait, nothing is typed and the caller
		// carries on.
		AlertDialog dialog = openDialog();
		if (dialog == null) return;
		findEditText(dialog.getWindow().getDecorView()).setText(text);
		// The text goes into the first EditText found, then OK is clicked as a user would.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitMs(50);
	}

	public void cancel() {
		AlertDialog dialog = openDialog();
		if (dialog == null) return;
		// Clicks the negative button, leaving any entered text unused; with no dialog it does
		// nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitMs(50);
	}

	/** The text dialog that shows, waiting up to 5 s for one to open; null, said, when none does. */
	private AlertDialog openDialog() {
		// Only a showing dialog that holds an EditText counts, so a plain alert is not taken for
		// the prompt. The latest dialog is fetched again once the wait succeeds.
		if (waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && findEditText(d.getWindow().getDecorView()) != null;
		}, 5000)) return ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("no text dialog is open");
		return null;
	}

	private static EditText findEditText(View v) {
		// Searches depth-first in child order and returns the first EditText met, or null when the
		// tree has none.
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		}
		return null;
	}

	public void pause() {
		// Pauses the activity only, as when the app goes to the background, and resume below
		// brings it back. Each then waits 50 ms so the game can respond.
		controller.pause();
		waitMs(50);
	}

	public void resume() {
		controller.resume();
		waitMs(50);
	}

	/** The current screen's actors: name, label text, bounds in touch coordinates (y down). */
	public String screen() {
		GameScreen s = GameScreen.current;
		// No current GameScreen means the load screen is showing, reported as splash or title by
		// its titleShown flag.
		if (s == null) return "screen: LoadScreen, " + (play.engine.loadScreen.titleShown ? "title" : "splash");
		StringBuilder b = new StringBuilder("screen: " + s.getClass().getSimpleName());
		if (s.stage != null) {
			for (Actor a : s.stage.getActors()) {
				// Each line gives the name, a Label's text in quotes, then left,top - right,bottom
				// with y flipped. With screen height 480, an actor at y 100 with height 50 shows
				// top 330 and bottom 380.
				b.append(String.format("%n  %s%s [%.0f,%.0f - %.0f,%.0f]", a.name,
						a instanceof Label ? " \"" + ((Label) a).text + "\"" : "", a.x, s.height - a.y - a.height,
						a.x + a.width, s.height - a.y));
			}
		}
		return b.toString();
	}

	/** The centre of the named actor of the current screen, in touch coordinates. */
	public float[] centreOf(String name) {
		GameScreen s = GameScreen.current;
		for (Actor a : s.stage.getActors()) {
			// The centre's y is flipped the same way: that actor's centre y is 480 - 100 - 25 =
			// 355.
			if (a.name.equals(name)) return new float[] { a.x + a.width / 2, s.height - a.y - a.height / 2 };
		}
		// The message includes the whole screen listing, so a wrong name can be corrected from the
		// output.
		throw new IllegalArgumentException("no actor " + name + " in " + screen());
	}
}
