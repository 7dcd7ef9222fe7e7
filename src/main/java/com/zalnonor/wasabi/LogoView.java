package com.zalnonor.wasabi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The Wasabi logo (a placeholder with its name); a tap opens the service's app directory. */
public class LogoView extends TextView {
	public LogoView(final Context context) {
		super(context);
		setText("Wasabi");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(230, 100, 0));
		setGravity(Gravity.CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WasabiApi.showPage(context, "/Mobile/Apps/Directory");
			}
		});
	}
}
