/*
 * Calls the two Wasabi service operations, Initialize and Beacon, under a base path built from the
 * given server url. Each method creates a request named by its action's label and adds its
 * parameters. It then executes the request with a TimedResponseHandler that decodes the reply as
 * WasabiInitData or Boolean for the callback.
 */
package com.zalnonor.wasabi.services;

import syvino.net.ServiceBase;
import syvino.net.ServiceCallback;
import syvino.net.ServiceConfig;
import syvino.net.TimedResponseHandler;
import syvino.common.http.ApiRequest;
import syvino.common.util.Strings;

public final class WasabiServiceClient extends ServiceBase {
	public WasabiServiceClient(ServiceConfig config, String baseUrl) {
		super(config);
		// A baseUrl that ends in a slash produces a doubled slash before Mobile.
		this.basePath = Strings.format("%s/Mobile/Android/WasabiService.svc/json/v1.0/", baseUrl);
	}

	public final void initialize(String packageName, String deviceId, boolean hookedAppInstalled, String version, ServiceCallback<WasabiInitData> callback) {
		ApiRequest request = newRequest(ServiceAction.Initialize.getLabel());
		request.addParam("packageName", packageName);
		request.addParam("deviceId", deviceId);
		request.addParam("isHookedAppInstalled", hookedAppInstalled);
		request.addParam("version", version);
		// marketId is always sent as 1; callers cannot change it.
		request.addParam("marketId", 1);

		this.execute(request, new TimedResponseHandler(request, WasabiInitData.class, callback, (byte) 0));
	}

	public final void beacon(String packageName, String deviceId, String version, ServiceCallback<Boolean> callback) {
		ApiRequest request = newRequest(ServiceAction.Beacon.getLabel());
		request.addParam("packageName", packageName);
		request.addParam("deviceId", deviceId);
		request.addParam("version", version);

		this.execute(request, new TimedResponseHandler(request, Boolean.class, callback, (byte) 0));
	}
}
