// Stand-in for the Universal Tween Engine's CompleteCallback (old API).
package aurelienribon.tweenengine.callbacks;

import aurelienribon.tweenengine.Tween;

public interface CompleteCallback {
	public void onComplete(Tween tween);
}
