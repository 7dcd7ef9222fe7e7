/*
 * Gives the service's web pages a JavaScript bridge. gotoMarket first reports the hand-off through
 * the shared AppService, with failures only logged, and then opens the market details page for the
 * package it was given.
 */
package com.zalnonor.wasabi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import syvino.net.apps.AppService;

/** Reached by the service's pages as generalIntentHandler. */
public class GeneralIntentHandler {
	private Context context;
	private AppService appService;

	public GeneralIntentHandler(Context context, AppService appService) {
		this.context = context;
		this.appService = appService;
	}

	@JavascriptInterface
	public void gotoMarket(String packageName) {
		appService.trackSendToMarket(context.getPackageName(), packageName, WasabiApi.logFailure("TrackSendToMarket"));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// Android requires FLAG_ACTIVITY_NEW_TASK when a context that is not an Activity starts an
		// activity.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
