// Stand-in for the Universal Tween Engine's Tweenable (old API).
package aurelienribon.tweenengine;

public interface Tweenable {
	public int getTweenValues(int tweenType, float[] returnValues);
	public void onTweenUpdated(int tweenType, float[] newValues);
}
