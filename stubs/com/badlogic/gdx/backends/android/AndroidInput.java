// Stand-in for libGDX's AndroidInput: touches, keys and text answers are queued on the UI thread and handed to the
// InputProcessor on the render thread before each frame; tilt from the accelerometer; Android's Vibrator.
package com.badlogic.gdx.backends.android;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.EditText;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public class AndroidInput implements Input, SensorEventListener {
	private static final int TOUCH_DOWN = 0, TOUCH_UP = 1, TOUCH_DRAGGED = 2;

	private final Activity activity;
	private final ArrayList<Runnable> queue = new ArrayList<Runnable>();
	private volatile InputProcessor processor;
	private volatile boolean catchBack;
	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private final float[] gravity = new float[3];
	private final Vibrator vibrator;

	AndroidInput(Activity activity) {
		this.activity = activity;
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private void post(Runnable event) {
		synchronized (queue) {
			queue.add(event);
		}
	}

	/** Render thread: hands the queued input to the processor. */
	void processEvents() {
		Runnable[] events;
		synchronized (queue) {
			events = queue.toArray(new Runnable[queue.size()]);
			queue.clear();
		}
		for (Runnable event : events)
			event.run();
	}

	void onTouch(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++)
				postTouch(TOUCH_DRAGGED, event, i);
		} else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			postTouch(TOUCH_DOWN, event, event.getActionIndex());
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			postTouch(TOUCH_UP, event, event.getActionIndex());
		}
	}

	private void postTouch(final int type, MotionEvent event, int index) {
		final int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
		post(new Runnable() {
			public void run() {
				InputProcessor p = processor;
				if (p == null) return;
				if (type == TOUCH_DOWN) p.touchDown(x, y, pointer, 0);
				else if (type == TOUCH_UP) p.touchUp(x, y, pointer, 0);
				else p.touchDragged(x, y, pointer);
			}
		});
	}

	/** UI thread: queues the key; true when the activity must not handle it (Back while caught). */
	boolean onKey(final int keycode, final boolean down) {
		post(new Runnable() {
			public void run() {
				InputProcessor p = processor;
				if (p == null) return;
				if (down) p.keyDown(keycode);
				else p.keyUp(keycode);
			}
		});
		return keycode == Keys.BACK && catchBack;
	}

	void onResume() {
		if (accelerometer != null)
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	void onPause() {
		if (accelerometer != null) sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		synchronized (gravity) {
			System.arraycopy(event.values, 0, gravity, 0, 3);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public float getPitch() {
		synchronized (gravity) {
			float ax = gravity[0], ay = gravity[1], az = gravity[2];
			return (float) Math.toDegrees(Math.atan2(-ay, Math.sqrt(ax * ax + az * az)));
		}
	}

	public float getRoll() {
		synchronized (gravity) {
			return (float) Math.toDegrees(Math.atan2(gravity[0], gravity[2]));
		}
	}

	/**
	 * Always 0 in this stub; libGDX's Android input reads the azimuth from the compass when the
	 * device has one.
	 */
	public float getAzimuth() {
		return 0;
	}

	public void getTextInput(final TextInputListener listener, final String title, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText edit = new EditText(activity);
				edit.setText(text);
				new AlertDialog.Builder(activity).setTitle(title).setView(edit)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								final String answer = edit.getText().toString();
								post(new Runnable() {
									public void run() {
										listener.input(answer);
									}
								});
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								postCanceled(listener);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								postCanceled(listener);
							}
						}).show();
			}
		});
	}

	private void postCanceled(final TextInputListener listener) {
		post(new Runnable() {
			public void run() {
				listener.canceled();
			}
		});
	}

	public void vibrate(int milliseconds) {
		if (vibrator != null) vibrator.vibrate(milliseconds);
	}

	public boolean isPeripheralAvailable(Peripheral peripheral) {
		return peripheral == Peripheral.Vibrator && vibrator != null && vibrator.hasVibrator();
	}

	public void setCatchBackKey(boolean catchBack) {
		this.catchBack = catchBack;
	}

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}
}
