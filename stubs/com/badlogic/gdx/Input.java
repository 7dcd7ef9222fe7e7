// Stand-in for libGDX's Input interface (old API).
package com.badlogic.gdx;

public interface Input {
	public interface TextInputListener {
		public void input(String text);

		public void canceled();
	}

	public static class Keys {
		public static final int BACK = 4;
		public static final int DPAD_UP = 19;
		public static final int DPAD_DOWN = 20;
		public static final int DPAD_LEFT = 21;
		public static final int DPAD_RIGHT = 22;
	}

	public enum Peripheral {
		Vibrator
	}

	public float getAzimuth();

	public float getPitch();

	public float getRoll();

	public void getTextInput(TextInputListener listener, String title, String text);

	public void vibrate(int milliseconds);

	public void setCatchBackKey(boolean catchBack);

	public void setInputProcessor(InputProcessor processor);

	public boolean isPeripheralAvailable(Peripheral peripheral);
}
