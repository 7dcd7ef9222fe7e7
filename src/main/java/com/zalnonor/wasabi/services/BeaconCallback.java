/*
 * Stops the beacon timer when the server answers false or the call fails, so beacons go on only
 * while each reply is true.
 */
package com.zalnonor.wasabi.services;

import syvino.net.ServiceCallback;
import syvino.log.Logger;

final class BeaconCallback
		extends ServiceCallback {
	private BeaconTimer timer;

	BeaconCallback(BeaconTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void onResponse(Object response) {
		if (!((Boolean) response).booleanValue()) {
			timer.stop();
		}
	}

	@Override
	public final void onFailure(Throwable error) {
		Logger.error(error, "Exception while calling beacon");
		timer.stop();
	}
}
