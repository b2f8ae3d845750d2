/*
 * Receives the outcome of an ANT connect attempt for one found device and reports it through
 * onStatus with the sensor type for its kind.
 */
package com.cyratia.share1.ant;

import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

import ant.environment.EnvironmentPlugin;
import ant.plugins.ColorPanelHolder;
import antbase.ScanSession;
import antplus.CadencePlugin;
import antplus.HeartRatePlugin;
import antplus.PowerPlugin;

/**
 * Takes the result of a connect to one found device (kind 0 to 3: temperature, heart rate, power,
 * cadence): on success the plugin becomes the manager's connection for that kind.
 */
final class ConnectListener implements ScanSession.AccessReceiver {

	final AntSensorManager manager;
	final AsyncScanController.AsyncScanResultDeviceInfo device;
	final int kind;

	ConnectListener(AntSensorManager manager, AsyncScanController.AsyncScanResultDeviceInfo device, int kind) {
		this.manager = manager;
		this.device = device;
		this.kind = kind;
	}

	@Override
	public final void onAccess(ColorPanelHolder plugin, String result) {
		// kind indexes TYPES directly, so it must lie within that array.
		String type = SensorListener.TYPES[kind];
		if (plugin == null) {
			// A failed connect is reported with the scanned device number and the result text.
			manager.onStatus(type, device.getAntDeviceNumber(), "error", result);
			return;
		}
		switch (kind) {
			case 0:
				manager.tempConnection = (EnvironmentPlugin) plugin;
				// Only the temperature plugin gets its listener here.
				manager.tempConnection.setListener(new SensorListener(manager, 4));
				break;
			case 1:
				manager.hrateConnection = (HeartRatePlugin) plugin;
				break;
			case 2:
				manager.powerConnection = (PowerPlugin) plugin;
				break;
			// Kind 3 and any other kind are taken as cadence; a plugin of another class throws
			// ClassCastException.
			default:
				manager.cadenceConnection = (CadencePlugin) plugin;
				break;
		}
		manager.onStatus(type, plugin.getDeviceNumber(), "connected", plugin.getDeviceName());
	}
}
