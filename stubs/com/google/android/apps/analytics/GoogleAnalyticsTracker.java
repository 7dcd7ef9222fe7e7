// Stand-in for Google Analytics' GoogleAnalyticsTracker (not served): logs what it would send.
package com.google.android.apps.analytics;

import java.util.ArrayList;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalytics";
	private static GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private ArrayList<String> queued = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String trackingId, Context context) {
		Log.i(TAG, "start " + trackingId);
	}

	public void setCustomVar(int index, String name, String value) {
		Log.i(TAG, "custom var " + index + " " + name + "=" + value);
	}

	public synchronized void trackPageView(String page) {
		Log.i(TAG, "page view " + page);
		queued.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + " = " + value);
		queued.add("event " + category + "/" + action + "/" + label + "=" + value);
	}

	public synchronized void dispatch() {
		Log.i(TAG, "dispatch " + queued);
		queued.clear();
	}
}
