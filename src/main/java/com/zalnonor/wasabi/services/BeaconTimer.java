/*
 * Sends a beacon for one package, device and version through WasabiServiceClient every five
 * minutes, the first one five minutes after start; each reply goes to a BeaconCallback that may
 * call stop.
 */
package com.zalnonor.wasabi.services;

import java.util.Timer;
import java.util.TimerTask;

public final class BeaconTimer
		extends TimerTask {
	private String packageName;
	private String deviceId;
	private boolean running = true;
	private WasabiServiceClient client;
	private Timer timer;
	private String version;

	public BeaconTimer(String version) {
		this.version = version;
	}

	/**
	 * A TimerTask can be scheduled only once, so a second start on the same instance throws
	 * IllegalStateException.
	 */
	public final void start(String packageName, String deviceId, WasabiServiceClient client) {
		timer = new Timer();
		this.packageName = packageName;
		this.deviceId = deviceId;
		this.client = client;
		// beacon every five minutes
		this.timer.schedule(this, 300000L, 300000L);
	}

	public final void stop() {
		this.running = false;
		this.timer.cancel();
	}

	@Override
	public final void run() {
		if (!this.running) {
			stop();
			return;
		}

		this.client.beacon(this.packageName, this.deviceId, this.version, new BeaconCallback(this));
	}
}
