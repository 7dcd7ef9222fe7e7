// Stand-in for the Universal Tween Engine's Quad equation (old API).
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Quad extends TweenEquation {
	public static final Quad OUT = new Quad() {
		public float compute(float t) {
			return -t * (t - 2);
		}
	};
}
