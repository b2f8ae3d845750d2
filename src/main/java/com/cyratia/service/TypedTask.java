package com.cyratia.service;

import android.location.Location;
import android.os.SystemClock;

import app.cache.store.TrackFileReader;
import task.BackgroundTask;

import java.io.File;

/**
 * Background job on a GpsPlayer (kind 0: play its track file through the mock "gps" provider) or on
 * a WearableConnector (kind 1: refresh the connected nodes).
 */
final class TypedTask extends BackgroundTask {

	/**
	 * 1 refreshes the wearable nodes; any other kind plays a track, so target must then be a
	 * GpsPlayer.
	 */
	public final int kind;
	final Object target;

	TypedTask(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void runTask() {
		if (kind == 1) {
			((WearableConnector) target).refreshNodes();
			return;
		}
		final GpsPlayer player = (GpsPlayer) target;
		new TrackFileReader(player.playFile) {
			// Stays -1 until the first point past the start distance, so playback starts without a
			// wait.
			long lastTime = -1;

			@Override
			public boolean onTrackPoint(Location point, double distance, double speed, double climb, int heartRate, int power, int cadence, int temperature) {
				// The start distance is given in km.
				if (distance < player.startIndex * 1000.0) return true;
				if (lastTime != -1) {
					// The recorded gap is divided by the playback speed: points 10 s apart at
					// speed 2 wait 5000 ms.
					long gap = (long) ((point.getTime() - lastTime) / player.speed);
					// With Skip Breaks the wait is capped at the update interval.
					if (player.updateIntervalMs > 0 && gap > player.updateIntervalMs) gap = player.updateIntervalMs;
					if (gap > 0) SystemClock.sleep(gap);
				}
				lastTime = point.getTime();
				// Deleting the play file stops the playback.
				if (!player.playFile.exists()) return false;
				Location location = new Location("gps");
				location.setLongitude(point.getLongitude());
				location.setLatitude(point.getLatitude());
				location.setAltitude(point.getAltitude());
				location.setSpeed(point.getSpeed());
				location.setAccuracy(player.accuracy);
				// The point gets the current clock, not its recorded time.
				location.setTime(System.currentTimeMillis());
				location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				// This throws when "gps" is not set up as a test provider; playback then stops.
				try {
					player.locationManager.setTestProviderLocation("gps", location);
				} catch (Exception e) {
					player.log(e.toString());
					return false;
				}
				return true;
			}
		}.read();
		// A deleted file means playback was stopped by hand; only the natural end calls stop().
		if (player.playFile.exists()) {
			player.log("GpsPlayer: end of track.");
			player.stop();
		}
	}
}
