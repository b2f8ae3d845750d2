package com.cyratia.service;

import android.location.Location;

import app.cache.store.GpsLogReader;

import java.io.File;

/**
 * Re-reads the current track log after a calibration and feeds its altitudes, with the
 * calibrations now spread over the barometric ones, into the service's ascent calculator.
 */
final class AscentRecomputeTask extends GpsLogReader {

	private final DataService service;

	AscentRecomputeTask(DataService service, File trackFile) {
		super(trackFile);
		this.service = service;
	}

	@Override
	public void onPoint(int index, Location location, double altitudeG, double altitudeS, double altitudeB, float distance, //
			float speed, float pressure, int heartRate, int power, float cadence, float temperature) {
		double acc = location.getAccuracy();
		// Channel 0 gets the GPS altitude and 1 gets altitudeS, each with the fix accuracy and the
		// logged distance.
		service.ascentCalc.addAltitude(0, location.getAltitude(), distance, acc);
		service.ascentCalc.addAltitude(1, altitudeS, distance, acc);
		// Channel 2 gets barometric altitudes only while a barometer sensor exists.
		if (service.barometerSensor != null) {
			service.ascentCalc.addAltitude(2, altitudeB, distance, acc);
		}
	}
}
