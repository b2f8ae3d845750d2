package com.cyratia.service;

import android.location.Location;
import android.location.LocationListener;

/**
 * Takes each GPS fix into the service: the altitude is moved from the ellipsoid to sea level by the
 * geoid correction, fixes less accurate than the accuracy filter are dropped, and an accepted fix
 * becomes the location the next tick records. lastLocation is left alone, so the tick sees the fix
 * as new.
 */
final class GpsLocationListener implements LocationListener {

	private final DataService service;

	GpsLocationListener(DataService service) {
		this.service = service;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (!service.gpsEnabled) {
			return;
		}
		// For example, 350 m above the ellipsoid with a 48 m correction becomes 302 m; this also
		// happens to fixes the filter then drops.
		location.setAltitude(location.getAltitude() - service.geoidCorrection);
		// A larger accuracy value means a worse fix.
		if (location.getAccuracy() > service.accuracyFilter) {
			return;
		}
		service.gpsCount++;
		service.interpolatedLocation = location;
		service.setGpsAvailable("GPS", true);
	}
}
