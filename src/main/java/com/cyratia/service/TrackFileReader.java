/*
 * Replays a recorded GPS log through reader callbacks and rebuilds the service's running totals
 * from it. Each point updates distance, the three altitude series of the ascent calculator and
 * break time, using the same moving-or-standing test as live tracking. A header with flags 0 turns
 * off GPS updates and switches the service to indoor mode. Stop and start callbacks add each
 * paused span to the total break time, and onEnd hands the last accepted point to the live loop.
 */
package com.cyratia.service;

import android.location.Location;

import app.cache.store.GpsLogReader;

import java.io.File;

final class TrackFileReader extends GpsLogReader {

	private final DataService service;

	TrackFileReader(DataService service, File trackFile) {
		super(trackFile);
		this.service = service;
	}

	@Override
	public void log(String text) {
		service.logDebug(text);
	}

	@Override
	public void onPoint(int index, Location nextLocation, double altitudeG, double altitudeS, double altitudeB, float distance, //
			float speed, float pressure, int heartRate, int power, float cadence, float temperature) {
		// gpsCount counts every point, including those rejected below for negative accuracy.
		service.gpsCount++;

		long time = nextLocation.getTime();
		double acc = nextLocation.getAccuracy();
		double altitudeC = nextLocation.getAltitude();

		// Points with negative accuracy change nothing else.
		if (acc < 0) {
			return;
		}

		service.currentTime = time;
		service.currentPressure = pressure;

		if (service.lastTrackLocation == null) {
			service.lastTrackLocation = nextLocation;
		} else {
			long dt = time - service.lastTrackLocation.getTime();
			// distance is cumulative in the log, so dist is the distance since the last accepted
			// point; a step shorter than the larger of pointMinDist and the accuracy counts as
			// standing still (e.g. accuracy 12 and pointMinDist 5 need 12 m).
			double dist = distance - service.lastDistance;

			// ... start after a break

			if (dist < (acc < service.pointMinDist ? service.pointMinDist : acc)) {
				// While standing, only the elapsed time is kept, and lastTrackLocation stays put,
				// so short steps add up until one clears the threshold.
				service.currentBreakTime = dt;
			} else {

				service.totalDistance += dist;

				service.ascentCalc.addAltitude(0, altitudeC, service.totalDistance, acc); // GPS track altitude (for ascent calculation)
				service.ascentCalc.addAltitude(1, altitudeS, service.totalDistance, acc); // DEM altitude (from file)
				if (service.barometerSensor != null) {
					service.ascentCalc.addAltitude(2, altitudeB, service.totalDistance, acc); // Barometer altitude
				}

				// Skip first interval
				if (service.currentBreakTime >= service.breakLimitMs) {
					// dt spans from the last accepted point to this one, so the whole stationary
					// span is added once the break reached breakLimitMs.
					service.totalBreakTime += dt;
				}

				service.currentBreakTime = 0;

				service.lastTrackLocation = nextLocation;

				// lastTrackLocation and lastDistance move only on an accepted step, which keeps dt
				// and dist measured from the same point.
				service.lastDistance = distance;
			}
		}
	}

	@Override
	public void onEnd() {
		// reset last data
		service.interpolatedLocation = service.lastTrackLocation;
	}

	@Override
	public void onHeader(int date, int flags, String format) {

		String fmt;

		if (flags == 0) {

			// Disable gps
			fmt = "gps:disable";
			service.gpsEnabled = false;
			// Stops live location updates and publishes the disabled state before switching to
			// indoor mode.
			service.locationManager.removeUpdates(service.gpsListener);
			service.setGpsAvailable(fmt, service.gpsEnabled);
			service.indoorMode = true;
		}

		// Cleared so that a start callback before any stop adds no break time.
		service.stopTime = 0;
	}

	@Override
	public void onLap() {

	}

	@Override
	public void onStart(long time) {
		if (service.stopTime != 0) {
			// Adds the span between the last stop and this start; stopTime is not cleared here, so
			// it keeps the old value until the next stop.
			service.totalBreakTime += (time - service.stopTime);
		}
	}

	@Override
	public void onStop(long time) {
		service.stopTime = time;
	}

}
