// Stand-in for the Universal Tween Engine's TweenEquation (old API).
package aurelienribon.tweenengine;

public abstract class TweenEquation {
	/** Eased progress for t from 0 to 1. */
	public abstract float compute(float t);
}
