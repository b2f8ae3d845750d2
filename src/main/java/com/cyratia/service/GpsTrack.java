/*
 * Stores a named track as TrackPoint entries, offers lookups by index, and has a pass that fills
 * each point's cumulative climb.
 */
package com.cyratia.service;

import android.location.Location;

import calc.AscentCalculator;

final class GpsTrack {

    String name = null;
    TrackPoint[] points;

    /**
     * No bounds check, unlike getLocation; an out-of-range index throws.
     */
    public final double getDistance(int index) {
        return points[index].distance;
    }

    public final Location getLocation(int index) {
        if ((index < 0) || (index >= points.length)) return null;
        return points[index].location;
    }

    /**
     * Measures height from a moving base point and needs at least one point. Example: base at 0 m,
     * point at 40 m distance, 6 m higher, accuracy 3 raised to 5; 40 > 5, gradient 0.15, so if 6
     * reaches the threshold climb grows by 6 and the base moves there.
     */
    final void computeClimb() {

        double baseEle = AscentCalculator.ASCENT_THRESHOLD[2] * 1.0f;
        TrackPoint base = points[0];
        base.climb = 0;
        double climb = 0;
        for (int n = 1; n < points.length; n++) {
            TrackPoint point = points[n];
            double delta = point.distance - base.distance;
            double dEle = point.location.getAltitude() - base.location.getAltitude();
            double accu = point.location.getAccuracy();
            if (accu < 5) accu = 5;
            if (delta > accu) {
                double gradient = dEle / delta;
                if (Math.abs(dEle) >= baseEle) {
                    if (Math.abs(gradient) < 0.5) {
                        if (dEle > 0) climb += dEle;    // total climb
                    }
                    base = point;
                }
            }
            point.climb = climb;
        }

    }

}
