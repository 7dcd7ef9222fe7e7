// Stand-in for the Universal Tween Engine's Tween (old API): eases a target's values over a duration.
package aurelienribon.tweenengine;

import java.util.ArrayList;

import aurelienribon.tweenengine.callbacks.CompleteCallback;

public class Tween {
	final Tweenable target;
	final int type;
	final int duration;
	final TweenEquation equation;
	int delay;
	boolean killed;

	private float[] startValues, targetValues, buffer;
	private ArrayList<CompleteCallback> callbacks = new ArrayList<CompleteCallback>();
	private long elapsed;
	private boolean begun;

	private Tween(Tweenable target, int type, int duration, TweenEquation equation) {
		this.target = target;
		this.type = type;
		this.duration = duration;
		this.equation = equation;
	}

	/**
	 * The flag is ignored in this stub and to() always builds a new Tween. The Universal Tween
	 * Engine instead reuses tweens from a pool when pooling is enabled.
	 */
	public static void setPoolEnabled(boolean enabled) {
	}

	public static Tween to(Tweenable target, int tweenType, int durationMillis, TweenEquation equation) {
		return new Tween(target, tweenType, durationMillis, equation);
	}

	public Tween target(float... values) {
		targetValues = values;
		startValues = new float[values.length];
		buffer = new float[values.length];
		return this;
	}

	public Tween addCallback(CompleteCallback callback) {
		callbacks.add(callback);
		return this;
	}

	public Tween start() {
		return this;
	}

	/** Advances by deltaMillis; returns true once the tween has ended and its callbacks ran. */
	boolean update(long deltaMillis) {
		elapsed += deltaMillis;
		if (elapsed < delay) return false;
		if (!begun) {
			begun = true;
			target.getTweenValues(type, startValues);
		}
		long t = elapsed - delay;
		if (t >= duration) {
			target.onTweenUpdated(type, targetValues);
			for (int i = 0; i < callbacks.size(); i++)
				callbacks.get(i).onComplete(this);
			return true;
		}
		float k = equation.compute((float) t / duration);
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = startValues[i] + (targetValues[i] - startValues[i]) * k;
		target.onTweenUpdated(type, buffer);
		return false;
	}
}
