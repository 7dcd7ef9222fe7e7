// Stand-in for the Universal Tween Engine's TweenGroup (old API): only sequences of started tweens.
package aurelienribon.tweenengine;

public class TweenGroup {
	private Tween[] tweens;
	private boolean sequence;

	public TweenGroup pack(Tween... tweens) {
		this.tweens = tweens;
		return this;
	}

	public TweenGroup sequence() {
		sequence = true;
		return this;
	}

	/** In a sequence each tween waits until those before it have ended. */
	public TweenGroup start() {
		if (!sequence) return this;
		int delay = 0;
		for (int i = 0; i < tweens.length; i++) {
			tweens[i].delay += delay;
			delay = tweens[i].delay + tweens[i].duration;
		}
		return this;
	}
}
