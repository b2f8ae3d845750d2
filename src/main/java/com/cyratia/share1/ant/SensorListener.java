/*
 * Passes one sensor kind's scan and device callbacks on to its AntSensorManager. kind % 4 picks
 * both the manager's device list and the status name, so kinds 2 and 6 share powerDevices and
 * "ant_power". Scan results fill or empty that list and report a status. Readings are routed by
 * their type string to the manager's callbacks.
 */
package com.cyratia.share1.ant;

import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

import java.math.BigDecimal;

import ant.environment.EnvironmentListener;
import antbase.ScanSession;

/**
 * Receives one sensor kind's scan results (kinds 0 to 3: temperature, heart rate, power, cadence)
 * or a connected sensor's state and readings (kinds 4 to 7, same order) for an AntSensorManager.
 */
final class SensorListener implements ScanSession.ScanReceiver, ScanSession.DeviceReceiver, EnvironmentListener {

	static final String[] TYPES = {"ant_temperature", "ant_hrate", "ant_power", "ant_cadence"};

	final AntSensorManager manager;
	final int kind;

	SensorListener(AntSensorManager manager, int kind) {
		this.manager = manager;
		this.kind = kind;
	}

	/**
	 * The remainder picks the list, e.g. kind 5 gives 1 and hrateDevices; every remainder other
	 * than 0, 1 or 2 falls to cadenceDevices.
	 */
	final java.util.ArrayList devices() {
		switch (kind % 4) {
			case 0: return manager.tempDevices;
			case 1: return manager.hrateDevices;
			case 2: return manager.powerDevices;
			default: return manager.cadenceDevices;
		}
	}

	@Override
	public final void onDeviceFound(AsyncScanController.AsyncScanResultDeviceInfo device) {
		devices().add(device);
		manager.onStatus(TYPES[kind % 4], device.getAntDeviceNumber(), "device", "");
	}

	@Override
	public final void onScanStopped(String reason) {
		// A stopped scan empties the list and reports device number 0 with the stop reason.
		devices().clear();
		manager.onStatus(TYPES[kind % 4], 0, "stopped", reason);
	}

	@Override
	public final void onDeviceState(String state) {
		manager.onStatus(TYPES[kind % 4], 0, "state", state);
	}

	@Override
	public final void onData(String type, BigDecimal value) {
		// Only hrate, power and cadence readings stamp their time on the manager; balance, torque
		// and temperature do not.
		long now = System.currentTimeMillis();
		float v = value.floatValue();
		if (type.equals("hrate")) {
			manager.hrateTimestamp = now;
			manager.onHeartRate(v);
		} else if (type.equals("power")) {
			manager.powerTimestamp = now;
			manager.onPower(v);
		} else if (type.equals("balance")) {
			manager.onPowerBalance(v);
		} else if (type.equals("torque")) {
			manager.onTorque(v);
		} else if (type.equals("cadence")) {
			manager.cadenceTimestamp = now;
			manager.onCadence(v);
		} else if (type.equals("temperature")) {
			manager.onTemperature(v);
		} else {
			// Any other type string drops the value and reports this kind with the manager's
			// instanceId.
			manager.onSensorEvent(kind, manager.instanceId);
		}
	}

	@Override
	public final void onTemperatureUpdate(long estTimestamp, BigDecimal currentTemperature) {
		manager.onTemperature(currentTemperature.floatValue());
	}
}
