// Stand-in for the Universal Tween Engine's TweenManager (old API): runs tweens on wall-clock time.
package aurelienribon.tweenengine;

import java.util.ArrayList;

public class TweenManager {
	private ArrayList<Tween> tweens = new ArrayList<Tween>();
	private ArrayList<Tween> added = new ArrayList<Tween>();
	private long lastMillis = System.currentTimeMillis();

	/** The tween starts running on the next update. */
	public synchronized void add(Tween tween) {
		added.add(tween);
	}

	/** Removes the running and waiting tweens of target without calling their callbacks. */
	public synchronized void killTarget(Tweenable target) {
		for (int i = 0; i < tweens.size(); i++)
			if (tweens.get(i).target == target) tweens.get(i).killed = true;
		for (int i = 0; i < added.size(); i++)
			if (added.get(i).target == target) added.get(i).killed = true;
	}

	public synchronized void update() {
		long now = System.currentTimeMillis();
		long delta = now - lastMillis;
		lastMillis = now;
		// Callbacks may add or kill tweens: added ones wait in added until the loop is over.
		for (int i = 0; i < tweens.size(); i++) {
			Tween tween = tweens.get(i);
			if (!tween.killed && tween.update(delta)) tween.killed = true;
		}
		for (int i = tweens.size() - 1; i >= 0; i--)
			if (tweens.get(i).killed) tweens.remove(i);
		for (int i = 0; i < added.size(); i++)
			if (!added.get(i).killed) tweens.add(added.get(i));
		added.clear();
	}
}
