package app.cache.store;

import android.location.Location;

/**
 * One point of a .trk track: position and time, cumulative distance and climb in metres, and the
 * sensor values heart rate, power, cadence and temperature.
 */
public final class TrackPoint {
    /**
     * DataStoreWriter takes time, position, altitude, accuracy and speed from this location, and
     * writes the other fields as given.
     */
    final Location location;
    final double distance;
    final double climb;
    final int heartRate;
    final int power;
    final int cadence;
    final int temperature;

    public TrackPoint(Location location, double distance, double climb, int heartRate, int power, int cadence, int temperature) {
        this.location = location;
        this.distance = distance;
        this.climb = climb;
        this.heartRate = heartRate;
        this.power = power;
        this.cadence = cadence;
        this.temperature = temperature;
    }

    public Location getLocation() {
        return location;
    }
}
