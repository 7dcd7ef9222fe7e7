/*
 * Turns a plain TextView into an orange button in its constructor, through WasabiApi.pageButton. A
 * tap opens the directory page.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** The Wasabi logo (a placeholder with its name); a tap opens the service's app directory. */
public class LogoView extends TextView {
	public LogoView(Context context) {
		super(context);
		WasabiApi.pageButton(this, "Wasabi", Color.rgb(230, 100, 0), "/Mobile/Apps/Directory");
	}
}
