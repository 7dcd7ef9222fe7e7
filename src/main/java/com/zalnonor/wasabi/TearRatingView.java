/*
 * Turns a TextView into a blue button whose tap opens the rating page. The page's query carries
 * this app's own package name, taken from the context.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** Asks to rate the game (a placeholder); a tap opens the service's rating page for this game. */
public class TearRatingView extends TextView {
	public TearRatingView(Context context) {
		super(context);
		WasabiApi.pageButton(this, "Rate this game", Color.rgb(40, 60, 160), "/Mobile/Apps/Rate?packageName=" + context.getPackageName());
	}
}
