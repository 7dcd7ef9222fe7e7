// Stand-in for the Universal Tween Engine's Cubic equation (old API).
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Cubic extends TweenEquation {
	public static final Cubic IN = new Cubic() {
		public float compute(float t) {
			return t * t * t;
		}
	};
	public static final Cubic OUT = new Cubic() {
		public float compute(float t) {
			t -= 1;
			return t * t * t + 1;
		}
	};
}
