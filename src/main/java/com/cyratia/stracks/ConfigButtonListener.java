/*
 * Handles taps on the four ANT sensor buttons. mode picks the sensor: 0 heart rate, 1 power, 2
 * cadence, anything else temperature. Each tap cancels the shared timer. If the data service is
 * running, it disables the button and sends a command chosen by that sensor's state in config.
 * State 0 starts a scan. State 1 stops the scan when no devices were found, and otherwise opens a
 * device picker. State 2 forgets the saved device and disconnects it.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.TextView;

import java.util.Timer;

final class ConfigButtonListener implements View.OnClickListener {
	
	final public int mode;
	final sTracksConfig config;
	final Timer timer;
	final TextView statusView;
	
	/**
	 * The parameter is declared as sTracksInit but stored in an sTracksConfig field, so
	 * sTracksInit must be assignable to sTracksConfig.
	 */
	public ConfigButtonListener(sTracksInit config, Timer timer, TextView statusView, int mode) {
		this.mode = mode;
		this.config = config;
		this.timer = timer;
		this.statusView = statusView;
	}

	public final void onClick(View v) {
		switch(mode) {
		
		case 0:
			// The timer is cancelled even when the service turns out not to be running.
			timer.cancel();
			if (! config.isDataServiceRunning()) {
				config.notifyServiceNotReady();
			} else {
				// With a state other than 0, 1 or 2 the button stays disabled and no command is
				// sent.
				v.setEnabled(false);
				v.setClickable(false);
				switch(config.antHrateState) {
				
				case 0:
					config.sendServiceCommand("ant_start", "hrate", null);
					break;
					
				case 1:
					if (config.antHrateDevices.size() == 0) {
						config.sendServiceCommand("ant_stop", "hrate", null);
					} else {
						config.showDevicePicker("hrate", statusView, config.antHrateDevices);
					}
					break;
					
				case 2:
					// The device id is read before the field is cleared, so the disconnect command
					// names the device being dropped. The cleared setting is saved before the
					// command goes out.
					String text = config.hrateDevice;
					config.hrateDevice = "";
					config.saveConfig(true);
					config.sendServiceCommand("ant_disconnect", "hrate", text);
					break;
												
				}
			}
			break;
			
		case 1:
			timer.cancel();
			if (! config.isDataServiceRunning()) {
				config.notifyServiceNotReady();
			} else {
				v.setEnabled(false);
				v.setClickable(false);
				switch(config.antPowerState) { // power
				
				case 0:
					config.sendServiceCommand("ant_start", "power", null);
					break;
					
				case 1:
					if (config.antPowerDevices.size() == 0) {
						config.sendServiceCommand("ant_stop", "power", null);
					} else {
						config.showDevicePicker("power", statusView, config.antPowerDevices);
					}
					break;
					
				case 2:
					String text = config.powerDevice;
					config.powerDevice = "";
					config.saveConfig(true);
					config.sendServiceCommand("ant_disconnect", "power", text);
					break;
												
				}
			}
			break;
			
		case 2:
			timer.cancel();
			if (! config.isDataServiceRunning()) {
				config.notifyServiceNotReady();
			} else {
				v.setEnabled(false);
				v.setClickable(false);
				switch(config.antCadenceState) { // cadence
				
				case 0:
					config.sendServiceCommand("ant_start", "cadence", null);
					break;
					
				case 1:
					if (config.antCadenceDevices.size() == 0) {
						config.sendServiceCommand("ant_stop", "cadence", null);
					} else {
						config.showDevicePicker("cadence", statusView, config.antCadenceDevices);
					}
					break;
					
				case 2:
					String text = config.cadenceDevice;
					config.cadenceDevice = "";
					config.saveConfig(true);
					config.sendServiceCommand("ant_disconnect", "cadence", text);
					break;
												
				}
			}
			break;
				
		// Any mode outside 0–2, including negative values, lands here.
		default: // temperature
			timer.cancel();
			if (! config.isDataServiceRunning()) {
				config.notifyServiceNotReady();
			} else {
				v.setEnabled(false);
				v.setClickable(false);
				switch(config.antTemperatureState) {
				
				case 0:
					config.sendServiceCommand("ant_start", "temp", null);
					break;
					
				case 1:
					if (config.antTemperatureDevices.size() == 0) {
						config.sendServiceCommand("ant_stop", "temp", null);
					} else {
						config.showDevicePicker("temp", statusView, config.antTemperatureDevices);
					}
					break;
					
				case 2:
					String text = config.tempDevice;
					config.tempDevice = "";
					config.saveConfig(true);
					config.sendServiceCommand("ant_disconnect", "temp", text);
					break;
				
				}
			}
			break;
		}
	}
	
}
