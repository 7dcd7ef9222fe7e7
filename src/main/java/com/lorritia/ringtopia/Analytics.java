/*
 * Sends gameplay analytics to a Google Analytics tracker and a Localytics session, both set up in
 * the constructor from the Play context. Each tracking call records on both and then asks the
 * inner Dispatcher to flush. The Dispatcher combines these requests into one upload about five
 * seconds later, or sooner when onPause forces it. The delayed flush goes through
 * GameEvent.runAfter, so GameEvent.init must have run before an Analytics is built.
 */
package com.lorritia.ringtopia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.Localytics.android.LocalyticsSession;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

	private Play play;
	private GoogleAnalyticsTracker tracker;
	private LocalyticsSession localyticsSession;

	/**
	 * Field initializers run before the constructor body, so the trackPageView call inside
	 * initGoogleAnalytics can already queue on this.
	 */
	private Dispatcher dispatcher = new Dispatcher();

	public Analytics(Play play) {
		this.play = play;
		initGoogleAnalytics();
		initLocalytics();
	}

	private void initGoogleAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();

		// Start the tracker in manual dispatch mode...
		tracker.start("YOUR_GA_TRACKING_ID", play);

		// custom vars
		try {
			// If this lookup throws, none of the three custom variables are set; the failure is
			// only logged and setup continues.
			PackageInfo packageInfo = play.getPackageManager().getPackageInfo(play.getPackageName(), 0);

			// version: custom var slot 1
			tracker.setCustomVar(1, "version", packageInfo.versionName);

			// device model: custom var slot 2
			tracker.setCustomVar(2, "deviceModel", Build.MODEL);

			// device product: custom var slot 3
			tracker.setCustomVar(3, "deviceProduct", Build.PRODUCT);

		} catch (PackageManager.NameNotFoundException e) {
			Log.info(e.getMessage());
		}

		trackPageView("/load");
	}

	private void initLocalytics() {
		localyticsSession = new LocalyticsSession(play.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		// Tell the library that the session has opened.
		localyticsSession.open();
		// Upload data to Localytics server when available.
		localyticsSession.upload();
	}

	public void onPause() {
		dispatch();
	}

	public void dispatch() {
		dispatcher.dispatch();
	}

	public void trackPageView(String url) {
		tracker.trackPageView(url);
		dispatcher.queue();
	}

	public void trackScore(Score score) {
		tracker.trackEvent("Score", "total", "total", score.total);
		tracker.trackEvent("Score", "rings", "total", score.totalRings);
		tracker.trackEvent("Score", "duration", "total", score.totalSeconds);
		tracker.trackEvent("Score", "levels", "total", score.currentLevel);

		Map<String, String> data = new HashMap<String, String>();
		data.put("total", "" + score.total);
		data.put("rings", "" + score.totalRings);
		data.put("duration", "" + score.totalSeconds);
		data.put("levels", "" + score.currentLevel);

		localyticsSession.tagEvent("Score", data);

		dispatcher.queue();
	}
	
	/**
	 * Holds at most one pending flush: queue schedules itself once and ignores later calls until
	 * dispatch clears pending. run checks the flag because onPause may already have flushed before
	 * the five-second callback fires.
	 */
	private class Dispatcher implements Runnable {

		boolean pending = false;

		@Override
		public void run() {
			if (pending) {
				dispatch();
			}
		}

		public void queue() {
			if (!pending) {
				pending = true;
				GameEvent.runAfter(5000, this);
			}
		}

		public void dispatch() {
			tracker.dispatch();
			localyticsSession.upload();
			pending = false;
		}
	}
}
