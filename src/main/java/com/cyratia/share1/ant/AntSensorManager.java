/*
 * Manages ANT+ scans and connections for four sensor kinds: temperature, heart rate, power and
 * cadence. Each kind has its own scan session, connected plugin and list of discovered devices. A
 * start method opens a scan. A connect method picks a listed device by its ANT device number and
 * connects through that same scan. Disconnect releases only the connection, while stop releases
 * the connection and then closes the scan. Progress is reported through onStatus with a type
 * string such as "ant_power" and a state of scanning, error, connected, disconnected or stopped;
 * subclasses implement that callback and the reading callbacks.
 */
package com.cyratia.share1.ant;

import android.content.Context;
import android.widget.Toast;

import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

import java.math.BigDecimal;
import java.util.ArrayList;

import antplus.CadencePlugin;
import ant.environment.EnvironmentPlugin;
import antplus.HeartRatePlugin;
import antplus.PowerPlugin;

import antbase.CadenceScanSession;
import antbase.ScanSession;

public abstract class AntSensorManager {
	
	// ANT Sensors
	
	Context context;
	/**
	 * Shared by all instances and bumped by each constructor, so the first manager gets instanceId
	 * 1, the second 2, and so on.
	 */
	static int instanceCount = 0;
	int instanceId;
	/**
	 * Raw list; connectTemp casts every entry to AsyncScanResultDeviceInfo, so only that type may
	 * be stored here. startTempScan and stopAll empty it.
	 */
	ArrayList tempDevices;
	/**
	 * Non-null exactly while a temperature sensor is connected; update and disconnectTemp branch
	 * on it.
	 */
	EnvironmentPlugin tempConnection = null;
	ScanSession tempScan = null;
	ArrayList hrateDevices;
	HeartRatePlugin hrateConnection = null;
	ScanSession hrateScan = null;
	ArrayList powerDevices;
	PowerPlugin powerConnection = null;
	ScanSession powerScan = null;
	ArrayList cadenceDevices;
	CadencePlugin cadenceConnection = null;
	CadenceScanSession cadenceScan = null;
	/**
	 * Built from a string, so it holds exactly 2.07 rather than the nearest double.
	 */
	BigDecimal wheelCircumference = new BigDecimal("2.07");
	
	/**
	 * The heart rate, power and cadence connect methods reset their timestamp to 0 before each
	 * attempt; connectTemp has no timestamp to reset.
	 */
	long hrateTimestamp = 0;
	long powerTimestamp = 0;
	long cadenceTimestamp = 0;
		
	/**
	 * 5 * 60 = 300.
	 */
	long scanTimeout = 5 * 60;
	long calibrationStart = 0;
	/**
	 * zeroOffset only takes the pending value when applyZeroOffset is called.
	 */
	float zeroOffset = 0;
	float pendingZeroOffset = 0;
	
	public abstract void onHeartRate(float heartRate);
	public abstract void onCadence(float cadence);
	public abstract void onSensorEvent(int type, long instanceId);
	public abstract void onTemperature(float value);
	public abstract void onPower(float value);
	public abstract void onPowerBalance(float value);
	public abstract void onTorque(float value);
	public abstract void onOffsetApplied(float value);
	public abstract void onStatus(String type, int instanceId, String status, String info);
	
	public AntSensorManager(Context context) {
		this.context = context;
		// Pre-increment makes ids start at 1, which keeps them apart from the device 0 used in
		// error and stopped reports.
		instanceId = ++instanceCount;
		tempDevices = new ArrayList();
		hrateDevices = new ArrayList();
		powerDevices = new ArrayList();	
		cadenceDevices = new ArrayList();
	}
	
	/**
	 * Restarts the power scan. An open scan first loses its connection and is then closed. The
	 * device list is emptied, and a new scan is requested with listener code 2; scans use 0
	 * temperature, 1 heart rate, 2 power, 3 cadence. Success reports "scanning" with instanceId. A
	 * null session reports "error" with device 0 and info set to the exception text, or null if
	 * requestScan returned null without throwing.
	 */
	public final void startPowerScan() {
		if (powerScan != null) {
			// Releasing first makes the connected sensor report "disconnected" before its scan
			// goes away.
			disconnectPower();
			powerScan.closeScan(); // close scan only
			powerScan = null;
		}
		powerDevices.clear();
		SensorListener listener = new SensorListener(this, 2);
		powerScan = null;
		String info = null;
		try {
			powerScan = PowerPlugin.requestScan(context, listener);
		} catch(Exception e) {
			info = e.toString();
		}
		if (powerScan == null) {
			onStatus("ant_power", 0, "error", info);
		} else {
			onStatus("ant_power", instanceId, "scanning", "");
		}
	}
	
	/**
	 * With "all", the four scans start in the order temperature, heart rate, power, cadence. An
	 * unmatched string does nothing, and a null type throws NullPointerException.
	 */
	public final void start(String type) {
		if (type.equals("temp") || type.equals("all")) startTempScan();
		if (type.equals("hrate") || type.equals("all")) startHrateScan();
		if (type.equals("power") || type.equals("all")) startPowerScan();
		if (type.equals("cadence") || type.equals("all")) startCadenceScan();
	}
	
	/**
	 * Same steps as startPowerScan, with listener code 0 and status type "ant_temperature".
	 */
	public final void startTempScan() {
		if (tempScan != null) {
			disconnectTemp();
			tempScan.closeScan(); // close scan only
			tempScan = null;
		}
		tempDevices.clear();
		SensorListener listener = new SensorListener(this, 0);
		tempScan = null;
		String info = null;
		try {
			tempScan = EnvironmentPlugin.requestScan(context, listener);
		} catch(Exception e) {
			info = e.toString(); 
		}
		if ( tempScan == null) {
			onStatus("ant_temperature", 0, "error", info);
		} else {
			onStatus("ant_temperature", instanceId, "scanning", "");
		}
	}
	
	/**
	 * Connection first, then scan, then list; with nothing open this only empties the list.
	 */
	public final void stopCadence() {
		disconnectCadence();
		if (cadenceScan != null) {
			cadenceScan.closeScan();
		}
		cadenceScan = null;
		cadenceDevices.clear();
	}
	
	public final void stopHrate() {
		disconnectHrate();
		if (hrateScan != null) {
			hrateScan.closeScan();
		}
		hrateScan = null;
		hrateDevices.clear();
	}
	
	public final void stopPower() {
		disconnectPower();
		if (powerScan != null) {
			powerScan.closeScan();
		}
		powerScan = null;
		powerDevices.clear();
	}
	
	/**
	 * Temperature has no stop method, so its steps are written out here, in the same order as
	 * stopHrate.
	 */
	public final void stopAll() {
		disconnectTemp();
		if (tempScan != null) {
			tempScan.closeScan();
		}
		tempScan = null;
		tempDevices.clear();
		stopHrate();
		stopPower();
		stopCadence();
	}
			
	/**
	 * Reports temperature, heart rate, power and cadence in turn. A connected sensor reports its
	 * device number and name. A kind that is scanning but not connected has its scan restarted,
	 * which empties its device list and reports "scanning" again. Any other kind reports "stopped"
	 * with device 0.
	 */
	public final void update() {
		
		// temperature
		if (tempConnection != null) {
			onStatus (
				"ant_temperature",
				tempConnection.getDeviceNumber(),
				"connected",
				tempConnection.getDeviceName().toString()
			);
		} else if (tempScan != null) {
			startTempScan();
		} else {
			onStatus("ant_temperature", 0, "stopped", "");	
		}
		
		// heart rate
		if (hrateConnection != null) {
			onStatus (
				"ant_hrate",
				hrateConnection.getDeviceNumber(),
				"connected",
				hrateConnection.getDeviceName().toString()
			);
		} else if (hrateScan != null) {
			startHrateScan();
		} else {
			onStatus("ant_hrate", 0, "stopped", "");	
		}
	
		// power
		if (powerConnection != null) {
			onStatus (
				"ant_power",
				powerConnection.getDeviceNumber(),
				"connected",
				powerConnection.getDeviceName().toString()
			);
		} else if (powerScan != null) {
			startPowerScan();
		} else {
			onStatus("ant_power", 0, "stopped", "");	
		}
	
		// cadence
		if (cadenceConnection != null) {
			onStatus (
				"ant_cadence",
				cadenceConnection.getDeviceNumber(),
				"connected",
				cadenceConnection.getDeviceName().toString()
			);
		} else if (cadenceScan != null) {
			startCadenceScan();
		} else {
			onStatus("ant_cadence", 0, "stopped", "");	
		}
	}

	/**
	 * Parses the device string as an int, so non-numeric text throws NumberFormatException. It
	 * then searches the list for that ANT device number, and with duplicates the last match wins.
	 * For example, "4711" selects the entry whose device number is 4711. With no match nothing
	 * happens and no status is sent. A match resets cadenceTimestamp and connects, unless the
	 * device is already connected. An exception from connect is caught and produces no status.
	 */
	public final void connectCadence(String device) {
		int deviceId = Integer.parseInt(device);
		AsyncScanController.AsyncScanResultDeviceInfo deviceInfo = null;
		for (int j=0; j < cadenceDevices.size(); j++) {
			AsyncScanController.AsyncScanResultDeviceInfo temp = (AsyncScanController.AsyncScanResultDeviceInfo)cadenceDevices.get(j);
			if (temp.getAntDeviceNumber() == deviceId) {
				deviceInfo = temp;
			}
		}
		if (deviceInfo != null) {
			cadenceTimestamp = 0;
			if (deviceInfo.isAlreadyConnected() == false) {
				// Connect listeners use codes 0–3 and data listeners 4–7, both in the order
				// temperature, heart rate, power, cadence.
				ConnectListener stateChange = new ConnectListener(this, deviceInfo, 3);
				SensorListener listener = new SensorListener(this, 7);
				try {
					cadenceScan.connect(deviceInfo, stateChange, listener);
				} catch(Exception e) {
					String info = e.toString();
				}
			}
		}
	}

	/**
	 * Same lookup as connectCadence, using connect code 1 and data code 5.
	 */
	public final void connectHrate(String device) {
		int deviceId = Integer.parseInt(device);
		AsyncScanController.AsyncScanResultDeviceInfo deviceInfo = null;
		for (int j=0; j < hrateDevices.size(); j++) {
			AsyncScanController.AsyncScanResultDeviceInfo temp = (AsyncScanController.AsyncScanResultDeviceInfo)hrateDevices.get(j);
			if (temp.getAntDeviceNumber() == deviceId) {
				deviceInfo = temp;
			}
		}
		if (deviceInfo != null) {
			hrateTimestamp = 0;
			if (deviceInfo.isAlreadyConnected() == false) {
				ConnectListener stateChange = new ConnectListener(this, deviceInfo, 1);
				SensorListener listener = new SensorListener(this, 5);
				try {
					hrateScan.connect(deviceInfo, stateChange, listener);
				} catch(Exception e) {
					String info = e.toString();
				}
			}
		}
	}

	/**
	 * Same lookup as connectCadence, using connect code 2 and data code 6.
	 */
	public final void connectPower(String device) {
		int deviceId = Integer.parseInt(device);
		AsyncScanController.AsyncScanResultDeviceInfo deviceInfo = null;
		for (int j=0; j < powerDevices.size(); j++) {
			AsyncScanController.AsyncScanResultDeviceInfo temp = (AsyncScanController.AsyncScanResultDeviceInfo)powerDevices.get(j);
			if (temp.getAntDeviceNumber() == deviceId) {
				deviceInfo = temp;
			}
		}
		if (deviceInfo != null) {
			powerTimestamp = 0;
			if (deviceInfo.isAlreadyConnected() == false) {
				ConnectListener stateChange = new ConnectListener(this, deviceInfo, 2);
				SensorListener listener = new SensorListener(this, 6);
				try {
					powerScan.connect(deviceInfo, stateChange, listener);
				} catch(Exception e) {
					String info = e.toString();
				}
			}
		}
	}

	/**
	 * Same lookup as connectCadence, using connect code 0 and data code 4; there is no timestamp
	 * reset.
	 */
	public final void connectTemp(String device) {
		int deviceId = Integer.parseInt(device);
		AsyncScanController.AsyncScanResultDeviceInfo deviceInfo = null;
		for (int j=0; j < tempDevices.size(); j++) {
			AsyncScanController.AsyncScanResultDeviceInfo temp = (AsyncScanController.AsyncScanResultDeviceInfo)tempDevices.get(j);
			if (temp.getAntDeviceNumber() == deviceId) {
				deviceInfo = temp;
			}
		}
		if (deviceInfo != null) {
			if (deviceInfo.isAlreadyConnected() == false) {
				ConnectListener stateChange = new ConnectListener(this, deviceInfo, 0);
				SensorListener listener = new SensorListener(this, 4);
				try {
					tempScan.connect(deviceInfo, stateChange, listener);
				} catch(Exception e) {
					 String info = e.toString();
				}
			}
		}				
	}

	/**
	 * Reads the device number before releasing and nulling the connection, so the status names the
	 * dropped device. Does nothing when not connected.
	 */
	public final void disconnectCadence() {
		if (cadenceConnection != null) {
			int deviceNumber = cadenceConnection.getDeviceNumber();
			cadenceConnection.release();
			cadenceConnection = null;
			onStatus("ant_cadence", deviceNumber, "disconnected", "");
		}
	}

	public final void disconnectHrate() {
		if (hrateConnection != null) {
			int deviceNumber = hrateConnection.getDeviceNumber();
			hrateConnection.release();
			hrateConnection = null;
			onStatus("ant_hrate", deviceNumber, "disconnected", "");
		}
	}

	public final void disconnectPower() {
		if (powerConnection != null) {
			int deviceNumber = powerConnection.getDeviceNumber();
			powerConnection.release();
			powerConnection = null;
			onStatus("ant_power", deviceNumber, "disconnected", "");
		}
	}
	
	public final void disconnectTemp() {
		if (tempConnection != null) {
			int deviceNumber = tempConnection.getDeviceNumber();
			tempConnection.release();
			tempConnection = null;
			onStatus("ant_temperature", deviceNumber, "disconnected", "");
		}
	}
	
	/**
	 * Clears calibrationStart, then requests calibration with a PowerListener carrying the device
	 * number. Without a connection it shows a short Toast instead of calling onStatus.
	 */
	public final void manualCalibrate() {
		if (powerConnection != null) {
			int deviceId = powerConnection.getDeviceNumber();
			calibrationStart = 0;
			powerConnection.requestCalibration(new PowerListener(deviceId, this));
		} else {
			Toast.makeText(context, "Manual Calibration: not connected.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The request result goes to a StatusListener tagged "auto_zero_on". Without a connection it
	 * reports the same tag with info "not connected" on device 0.
	 */
	public final void autoZero() {
		if (powerConnection != null) {
			int deviceId = powerConnection.getDeviceNumber();
			powerConnection.requestAutoZero(new StatusListener(this, deviceId, "auto_zero_on"));
		} else {
			onStatus("ant_power", 0, "auto_zero_on", "not connected");
		}
	}
	
	/**
	 * Copies only; pendingZeroOffset keeps its value.
	 */
	public final void applyZeroOffset() {
		zeroOffset = pendingZeroOffset;
	}

	/**
	 * GPS was switched off in the service; the ANT sensors carry on unchanged.
	 */
	public void onGpsDisabled() {
	}

	/**
	 * Same steps as startPowerScan, with listener code 3 and status type "ant_cadence".
	 */
	public final void startCadenceScan() {
		if (cadenceScan != null) {
			disconnectCadence();
			cadenceScan.closeScan(); // close scan only
			cadenceScan = null;
		}
		cadenceDevices.clear();
		SensorListener listener = new SensorListener(this, 3);
		cadenceScan = null;
		String info = null;
		try {
			cadenceScan = CadencePlugin.requestScan(context, listener);
		} catch(Exception e) {
			info = e.toString(); 
		}
		if (cadenceScan == null) {
			onStatus("ant_cadence", 0, "error", info);
		} else {
			onStatus("ant_cadence", instanceId, "scanning", "");
		}
	}

	/**
	 * Same steps as startPowerScan, with listener code 1 and status type "ant_hrate".
	 */
	public final void startHrateScan() {
		if (hrateScan != null) {
			disconnectHrate();
			hrateScan.closeScan(); // close scan only
			hrateScan = null;
		}
		hrateDevices.clear();
		SensorListener listener = new SensorListener(this, 1);
		hrateScan = null;
		String info = null;
		try {
			hrateScan = HeartRatePlugin.requestScan(context, listener);
		} catch(Exception e) {
			info = e.toString(); 
		}
		if (hrateScan == null) {
			onStatus("ant_hrate", 0, "error", info);
		} else {
			onStatus("ant_hrate", instanceId, "scanning", "");
		}
	}
	
}
