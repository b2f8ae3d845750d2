package geo;

import android.location.Location;

/**
 * Distances between locations and lines, on a local flat projection (good for the short spans
 * between track points).
 */
public final class TriangleUtil {
    private TriangleUtil() {}

    /** The distance in m of p from the segment a-b. */
    public static double pointLineDistance(Location a, Location b, Location p) {
        // 111320 m per degree of latitude. Longitude degrees shrink with the cosine of a's
        // latitude, so the projection is centred on a.
        double metersPerDegree = 111320.0;
        double cosLat = Math.cos(Math.toRadians(a.getLatitude()));
        double bx = (b.getLongitude() - a.getLongitude()) * metersPerDegree * cosLat;
        double by = (b.getLatitude() - a.getLatitude()) * metersPerDegree;
        double px = (p.getLongitude() - a.getLongitude()) * metersPerDegree * cosLat;
        double py = (p.getLatitude() - a.getLatitude()) * metersPerDegree;
        double length2 = bx * bx + by * by;
        // t projects p onto a-b and is clamped to 0..1, so past either end the distance is to that
        // end; a zero-length segment measures from a.
        double t = length2 > 0 ? Math.max(0, Math.min(1, (px * bx + py * by) / length2)) : 0;
        double dx = px - t * bx;
        double dy = py - t * by;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
