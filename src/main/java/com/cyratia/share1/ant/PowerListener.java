package com.cyratia.share1.ant;

import antplus.PowerPlugin;

/**
 * Takes the result of a manual power meter calibration: the measured offset waits in
 * pendingZeroOffset until applyZeroOffset takes it.
 */
final class PowerListener implements PowerPlugin.CalibrationReceiver {

	final int deviceId;
	final AntSensorManager manager;

	PowerListener(int deviceId, AntSensorManager manager) {
		this.deviceId = deviceId;
		this.manager = manager;
	}

	@Override
	public final void onCalibration(String status, float offset) {
		// Marks when the result arrived, not when the calibration was asked for.
		manager.calibrationStart = System.currentTimeMillis();
		// A later result replaces this one, so only the latest offset waits.
		manager.pendingZeroOffset = offset;
		manager.onStatus("ant_power", deviceId, "calibration", status);
	}
}
