package com.cyratia.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Averages the pressure sensor over its last 40 readings into currentPressure (hPa), with the same
 * running sum the sample averages use.
 */
final class BarometerListener implements SensorEventListener {

	private final DataService service;

	BarometerListener(DataService service) {
		this.service = service;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float pressure = event.values[0];
		float[] buffer = service.pressureBuffer;
		int index = service.pressureBufferIndex;
		// The overwritten slot is subtracted before the new value is stored; a new float array
		// holds zeros, so subtractions remove nothing during the first pass.
		service.pressureBufferSum += pressure - buffer[index % buffer.length];
		buffer[index % buffer.length] = pressure;
		service.pressureBufferIndex++;
		// Until 40 readings exist, the sum is divided by the count so far: 1000, 1001 and 1002
		// give 1001.
		int divisor = service.pressureBufferIndex >= buffer.length ? buffer.length : service.pressureBufferIndex;
		service.currentPressure = service.pressureBufferSum / divisor;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
