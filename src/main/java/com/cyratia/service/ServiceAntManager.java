package com.cyratia.service;

import android.content.Context;

import com.cyratia.share1.ant.AntSensorManager;

/**
 * The service's ANT+ sensors: readings go into the same fields and sample averages as the
 * Bluetooth ones, each status is broadcast as a device message, and a found device whose number
 * was saved as the connected one is connected again.
 */
final class ServiceAntManager extends AntSensorManager {

	private final DataService service;

	ServiceAntManager(DataService service, Context context) {
		super(context);
		this.service = service;
	}

	@Override
	public final void onHeartRate(float heartRate) {
		// The cast truncates, so 72.9 becomes 72; the maximum rises only when a higher reading
		// arrives.
		service.heartRate = (int) heartRate;
		if (service.heartRate > service.maxHeartRate) {
			service.maxHeartRate = service.heartRate;
		}
	}

	@Override
	public final void onCadence(float cadence) {
		// The Bluetooth cadence sensor feeds the same average.
		service.addHeartRateSample(cadence);
	}

	@Override
	public final void onSensorEvent(int type, long instanceId) {
		service.logDebug("ANT: event " + type + " (" + instanceId + ")");
	}

	@Override
	public final void onTemperature(float value) {
		service.setTemperature(value);
	}

	@Override
	public final void onPower(float value) {
		service.addPowerSample(value);
	}

	@Override
	public final void onPowerBalance(float value) {
		service.logDebug(DataService.format("ANT: power balance %.0f", value));
	}

	@Override
	public final void onTorque(float value) {
		// The Bluetooth power meter's torque feeds the same average.
		service.addCadenceSample(value);
	}

	@Override
	public final void onOffsetApplied(float value) {
		service.broadcastDeviceMessage("ant_power", "", "zero offset", DataService.format("%.1f", value));
	}

	@Override
	public final void onStatus(String type, int instanceId, String status, String info) {
		// The device number as text, so it can be compared with the saved device names.
		String id = "" + instanceId;
		service.broadcastDeviceMessage(type, id, status, info);
		// Only a "device" status can reconnect; any other status is only broadcast.
		if (!status.equals("device")) {
			return;
		}
		// Each sensor kind reconnects only when the found number equals the one saved for that
		// kind.
		if (type.equals("ant_hrate") && id.equals(service.antHrateName)) connectHrate(id);
		if (type.equals("ant_power") && id.equals(service.antPowerName)) connectPower(id);
		if (type.equals("ant_cadence") && id.equals(service.antCadenceName)) connectCadence(id);
		if (type.equals("ant_temperature") && id.equals(service.antTempName)) connectTemp(id);
	}
}
