/*
 * Sets up the service client at start-up and provides the helpers the views use. init reads the
 * base URL and the hooked package from the manifest meta-data, builds a client and the shared
 * AppService over one ServiceContext, and sends an initialize call. When the response says the
 * feature is enabled, it starts the beacon timer and reports each pending referral that is now
 * installed. pageButton and showPage turn a TextView into a link that opens a service page in a
 * full-screen dialog. Failures are logged and never thrown.
 */
package com.zalnonor.wasabi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnonor.wasabi.services.BeaconTimer;
import com.zalnonor.wasabi.services.ServiceContext;
import com.zalnonor.wasabi.services.WasabiInitData;
import com.zalnonor.wasabi.services.WasabiServiceClient;

import syvino.common.device.DeviceIdentity;
import syvino.log.Logger;
import syvino.net.ServiceBase;
import syvino.net.ServiceCallback;
import syvino.net.apps.AppService;

import java.util.HashMap;

public final class WasabiApi {
	/**
	 * Null until init reaches the line that builds it, and left null if an earlier step throws.
	 */
	private static AppService appService;

	public static void init(Context context) {
		try {
			final String packageName = context.getPackageName();
			final PackageManager pm = context.getPackageManager();
			Bundle settings = settings(context);
			String baseUrl = settings.getString("wasabi.baseUrl");

			ServiceContext serviceContext = new ServiceContext();
			serviceContext.setContext(context);
			ServiceBase.setStockParams(new HashMap<String, String>(), serviceContext);
			final WasabiServiceClient client = new WasabiServiceClient(serviceContext, baseUrl);
			appService = new AppService(serviceContext, baseUrl);

			// The constructor loads or creates the id and stores it statically, so getDeviceId on
			// the next line depends on this call having run first.
			new DeviceIdentity(context);
			final String deviceId = DeviceIdentity.getDeviceId().toString();
			final String version = pm.getPackageInfo(packageName, 0).versionName;
			// Whether the hooked package is installed is sent with initialize; a package that is
			// not found counts as not installed.
			boolean hooked = isInstalled(pm, settings.getString("wasabi.hookedPackage"));

			client.initialize(packageName, deviceId, hooked, version, new ServiceCallback<WasabiInitData>() {
				@Override
				public void onResponse(WasabiInitData data) {
					// A disabled response stops here, with no beacon and no referral tracking.
					if (!data.getIsEnabled())
						return;
					new BeaconTimer(version).start(packageName, deviceId, client);
					// Only targets present on the device now are reported; the rest are skipped.
					for (String target : data.getPendingPackageInstalls()) {
						if (isInstalled(pm, target))
							appService.trackReferredInstall(packageName, target, logFailure("TrackReferredInstall"));
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Logger.error(error, "Exception while initializing Wasabi");
				}
			});
		} catch (Exception e) {
			// Any failure during setup, such as missing meta-data or an unknown package, is logged
			// so the host app's start-up carries on.
			Logger.error(e, "Exception while initializing Wasabi");
		}
	}

	public static AppService getAppService() {
		return appService;
	}

	/**
	 * Builds a callback that only logs failures under the given method name, for calls whose
	 * result is not used.
	 */
	static ServiceCallback<Boolean> logFailure(final String method) {
		return new ServiceCallback<Boolean>() {
			@Override
			public void onFailure(Throwable error) {
				Logger.error(error, "Exception while calling %s", method);
			}
		};
	}

	/** Makes view a plain placeholder with a word on it; a tap opens the service page at path. */
	static void pageButton(final TextView view, String text, int color, final String path) {
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(view.getContext(), path);
			}
		});
	}

	/** Opens the service page at path (under the base URL) in a dialog; Back goes back in the page, then closes. */
	static void showPage(Context context, String path) {
		try {
			String url = settings(context).getString("wasabi.baseUrl") + path;
			Logger.verbose("Showing %s", url);
			final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
			final WrappedWebView view = new WrappedWebView(context, url, dialog);
			dialog.setContentView(view);
			// Back is consumed on both its down and up events but acted on only on up. One press
			// therefore steps the page back once, or closes the dialog when there is no history.
			// Returning true also keeps the dialog's own Back handling from running.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
					if (keyCode != KeyEvent.KEYCODE_BACK)
						return false;
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (view.canGoBack())
							view.goBack();
						else
							dialog.dismiss();
					}
					return true;
				}
			});
			dialog.show();
		} catch (Exception e) {
			Logger.error(e, "Exception while opening %s", path);
		}
	}

	/**
	 * Reads the app's own manifest meta-data. It throws NameNotFoundException only if the package
	 * lookup fails, and both callers catch that.
	 */
	private static Bundle settings(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
	}

	/**
	 * A NameNotFoundException from the package manager is the only way "not installed" is
	 * detected.
	 */
	private static boolean isInstalled(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
