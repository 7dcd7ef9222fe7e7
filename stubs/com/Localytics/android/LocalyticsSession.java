// Stand-in for the Localytics SDK's LocalyticsSession (not served): logs what it would send.
package com.Localytics.android;

import java.util.ArrayList;
import java.util.Map;

import android.content.Context;
import android.util.Log;

public class LocalyticsSession {
	private static final String TAG = "Localytics";

	private ArrayList<String> queued = new ArrayList<String>();

	public LocalyticsSession(Context context, String appKey) {
		Log.i(TAG, "session for app key " + appKey);
	}

	public void open() {
		Log.i(TAG, "open");
	}

	public synchronized void tagEvent(String event, Map<String, String> attributes) {
		Log.i(TAG, "tag " + event + " " + attributes);
		queued.add(event + " " + attributes);
	}

	/**
	 * Upload only logs the queued events and drops them; the real Localytics session sends them to
	 * its servers.
	 */
	public synchronized void upload() {
		Log.i(TAG, "upload " + queued);
		queued.clear();
	}
}
