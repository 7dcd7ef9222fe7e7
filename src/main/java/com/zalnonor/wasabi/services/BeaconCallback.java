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
	public final void onResponse(Object in) {
		if (!((Boolean) in).booleanValue()) {
			timer.stop();
		}
	}

	@Override
	public final void onFailure(Throwable th) {
		Logger.error(th, "Exception while calling beacon");
		timer.stop();
	}
}
