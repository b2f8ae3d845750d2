/*
 * Supplies TrackSimplifier's error measure over the shared points array: the distance of point
 * idx3 from the line through idx1 and idx2, in metres as given by Location distances.
 */
package com.cyratia.stracks;

import android.location.Location;

import geo.TrackSimplifier;
import geo.TriangleUtil;
import app.cache.store.TrackPoint;

final class TriangleDistanceMetric extends TrackSimplifier {
    final TrackPoint[] points;

    TriangleDistanceMetric(double maxError, TrackPoint[] points) {
        super(maxError);
        this.points = points;
    }

    @Override
    public final double distance(int idx1, int idx2, int idx3) {
        Location loc1 = points[idx1].getLocation();
        Location loc2 = points[idx2].getLocation();
        Location loc3 = points[idx3].getLocation();
        double d1 = loc1.distanceTo(loc2);
        // When idx1 and idx2 are under 1 m apart, the line is degenerate, so the plain distance
        // from idx1 to idx3 is used; e.g. points 0.4 m apart use loc1.distanceTo(loc3).
        return d1<1 ? loc1.distanceTo(loc3) : TriangleUtil.pointLineDistance(loc1, loc2, loc3);
    }
}
