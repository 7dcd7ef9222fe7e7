package com.zalnonor.wasabi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Asks to rate the game (a placeholder); a tap opens the service's rating page for this game. */
public class TearRatingView extends TextView {
	public TearRatingView(final Context context) {
		super(context);
		setText("Rate this game");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(40, 60, 160));
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WasabiApi.showPage(context, "/Mobile/Apps/Rate?packageName=" + context.getPackageName());
			}
		});
	}
}
