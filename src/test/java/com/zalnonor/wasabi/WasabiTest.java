/*
 * Drives the Wasabi client under Robolectric against a local WasabiService. The server listens on
 * the port named in the app's wasabi.baseUrl meta-data, so the client's own URLs reach it. Tests
 * either wait for the server to log a request containing given parts, or look at the dialog and
 * WebView that a clicked view opens through the shadow dialog and WebView. The server and baseUrl
 * are static: they are started once, shared by every test in the class, and stopped after all of
 * them. await() keeps idling the main looper so callbacks the client posts there can run.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import syvino.common.device.DeviceIdentity;
import wasabiservice.WasabiService;

@RunWith(RobolectricTestRunner.class)
public class WasabiTest {
	private static WasabiService server;
	private static String baseUrl;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Static fields outlive each test instance, so only the first setUp reads the meta-data
		// and starts the server.
		if (server == null) {
			baseUrl = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("wasabi.baseUrl");
			server = new WasabiService(Uri.parse(baseUrl).getPort());
			server.start();
		}
	}

	@AfterClass
	public static void stopServer() {
		// Runs once after the last test and shuts down the one server shared by all tests.
		server.stop();
	}

	@Test
	public void initSendsInitializeWithPackageAndDevice() throws Exception {
		WasabiApi.init(activity);
		// The Initialize request must carry both the app's own package name and the device id that
		// DeviceIdentity reports.
		assertTrue(await("/Initialize?", "packageName=com.lorritia.ringtopia", "deviceId=" + DeviceIdentity.getDeviceId()));
	}

	@Test
	public void reportsPendingPackagesOnceInstalled() throws Exception {
		WasabiApi.init(activity);
		GeneralIntentHandler intents = new GeneralIntentHandler(activity, WasabiApi.getAppService());
		// Both packages are sent to the market, so both become pending; only the first is
		// installed below.
		intents.gotoMarket("com.example.installed");
		intents.gotoMarket("com.example.missing");
		assertTrue(await("TrackSendToMarket?", "targetPackageName=com.example.installed"));
		assertTrue(await("TrackSendToMarket?", "targetPackageName=com.example.missing"));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.installed";
		shadowOf(activity.getPackageManager()).installPackage(info);

		// A second init must report the installed package as a referred install from this app.
		WasabiApi.init(activity);
		assertTrue(await("TrackReferredInstall?", "sourcePackageName=com.lorritia.ringtopia", "targetPackageName=com.example.installed"));
		// Absence can't be awaited, so the test waits a fixed 300 ms and then requires that no
		// request reported the package that is still missing.
		Thread.sleep(300);
		assertFalse(logged("TrackReferredInstall?", "targetPackageName=com.example.missing"));
	}

	@Test
	public void logoOpensDirectoryDialog() throws Exception {
		new LogoView(activity).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Clicking the logo must show a dialog whose WebView loads the app directory under
		// baseUrl.
		assertEquals(baseUrl + "/Mobile/Apps/Directory", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void pageSendsToMarket() throws Exception {
		WasabiApi.init(activity);
		new LogoView(activity).performClick();
		((GeneralIntentHandler) shadowOf(webView()).getJavascriptInterface("generalIntentHandler")).gotoMarket("com.example.target");
		assertTrue(await("TrackSendToMarket?", "sourcePackageName=com.lorritia.ringtopia", "targetPackageName=com.example.target"));
		// Besides the tracking request, the handler must start an ACTION_VIEW activity on the
		// market details URL of the target package.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.target", intent.getDataString());
	}

	@Test
	public void closeHandlerAndBackCloseTheDialog() throws Exception {
		new LogoView(activity).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WrappedWebView.CloseDialogHandler) shadowOf(webView()).getJavascriptInterface("closeHandler")).close();
		// Idling the main looper lets any work the close posted run before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		new LogoView(activity).performClick();
		dialog = ShadowDialog.getLatestDialog();
		WebView page = webView();
		shadowOf(page).setCanGoBack(true);
		// While the page can go back, Back must step the WebView back once and keep the dialog
		// open. Once it can't, Back must dismiss the dialog.
		back(dialog);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertTrue(dialog.isShowing());
		shadowOf(page).setCanGoBack(false);
		back(dialog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void otherOriginsOpenOutsideAndAViewWithoutPageIsSafe() throws Exception {
		new LogoView(activity).performClick();
		WebView page = webView();
		WebViewClient client = shadowOf(page).getWebViewClient();
		// false means the WebView loads a page under baseUrl itself. A URL on another host must be
		// taken over (true) and opened as a started activity with that URL.
		assertFalse(client.shouldOverrideUrlLoading(page, baseUrl + "/Mobile/Apps/Rate"));
		assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example/Mobile/Apps/Directory"));
		assertEquals("http://other.example/Mobile/Apps/Directory",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// A WrappedWebView built from an empty URL and null must answer canGoBack as false, and
		// goBack and destroy must not throw.
		WrappedWebView empty = new WrappedWebView(activity, "", null);
		assertFalse(empty.canGoBack());
		empty.goBack();
		empty.destroy();
	}

	@Test
	public void ratingViewOpensRatingPage() throws Exception {
		new TearRatingView(activity).performClick();
		// The rating page URL must carry the app's package name as its query.
		assertEquals(baseUrl + "/Mobile/Apps/Rate?packageName=com.lorritia.ringtopia", shadowOf(webView()).getLastLoadedUrl());
	}

	private static void back(Dialog dialog) {
		// A full press, down then up, followed by idling, so whatever the dialog does on Back has
		// run before the caller checks.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView webView() {
		// Looks in the most recently shown dialog. A depth-first search of its view tree returns
		// the first WebView found, or null if there is none.
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static WebView find(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the main looper until the server has a request containing all parts (about 3 s at most). */
	private static boolean await(String... parts) throws InterruptedException {
		// Each round idles the main looper before checking: 60 rounds with 50 ms sleeps.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (logged(parts))
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	private static boolean logged(String... parts) {
		for (String request : server.requests()) {
			boolean all = true;
			for (String part : parts)
				all &= request.contains(part);
			if (all)
				return true;
		}
		return false;
	}
}
