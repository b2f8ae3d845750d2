/*
 * Bundles a location with its distance along the track and its cumulative climb.
 */
package com.cyratia.service;

import android.location.Location;

final class TrackPoint {

    Location location;
    double distance;
    double climb;

    TrackPoint(Location l, double d, double c) {
        location = l;
        distance = d;
        climb = c;
    }

}
