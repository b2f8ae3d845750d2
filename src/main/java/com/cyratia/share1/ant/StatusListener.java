package com.cyratia.share1.ant;

import antplus.PowerPlugin;

/**
 * Reports the result of a power meter request under the request's status name.
 */
final class StatusListener implements PowerPlugin.RequestReceiver {

	final AntSensorManager manager;
	final int deviceId;
	final String status;

	StatusListener(AntSensorManager manager, int deviceId, String status) {
		this.manager = manager;
		this.deviceId = deviceId;
		this.status = status;
	}

	@Override
	public final void onRequestResult(String result) {
		// The status given at construction names the request; the result is reported under it as
		// "ant_power".
		manager.onStatus("ant_power", deviceId, status, result);
	}
}
