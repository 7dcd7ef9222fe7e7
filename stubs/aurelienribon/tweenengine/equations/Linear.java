// Stand-in for the Universal Tween Engine's Linear equation (old API).
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Linear extends TweenEquation {
	public static final Linear INOUT = new Linear() {
		public float compute(float t) {
			return t;
		}
	};
}
