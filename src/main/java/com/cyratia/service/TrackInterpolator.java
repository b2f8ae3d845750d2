/*
 * Reads a track file and fills the given list with TrackPoint entries, inserting interpolated
 * points so consecutive entries lie roughly 30 m apart. The track name is written to the owning
 * GpsTrack.
 */
package com.cyratia.service;

import android.location.Location;

import app.cache.store.TrackFileReader;

import java.io.File;
import java.util.ArrayList;

final class TrackInterpolator extends TrackFileReader {

    final GpsTrack owner;
    final ArrayList points;

    TrackInterpolator(GpsTrack parent, File trackFile, ArrayList list) {
        super(trackFile);
        owner = parent;
        points = list;
    }

    @Override public void onTrackName(String s) { owner.name = s; }

    @Override public void onTrackInfo(int i, long l) {  }

    @Override public boolean onTrackPoint(Location location, double distance, double elevation, double climb, int lap, int hr, int cadence, int power) {

        // The first point is stored as read, with no interpolation.
        if (points.size() == 0) {
            points.add(new TrackPoint(location, distance, climb));
            return true;
        }

        // insert interpolated points about every 30 m between the last and the new point
        TrackPoint first = (TrackPoint) points.get(points.size() - 1);
        // Example: last point at 100 m and new point at 190 m give (90/30)+1 = 4 steps, so points
        // at 122.5, 145 and 167.5 m are inserted before the new one; a gap under 30 m gives 1 step
        // and no insertion.
        int numPointsToAdd = (int) (((distance - first.distance) / 30.0) + 1);

        double dLon = (location.getLongitude() - first.location.getLongitude()) / numPointsToAdd;
        double dLat = (location.getLatitude() - first.location.getLatitude()) / numPointsToAdd;
        double dDist = (distance - first.distance) / numPointsToAdd;
        double dClimb = (climb - first.climb) / numPointsToAdd;

        for (int n = 1; n < numPointsToAdd; n++) {
            Location loc = new Location("gps");
            loc.setLongitude(first.location.getLongitude() + (dLon * n));
            loc.setLatitude(first.location.getLatitude() + (dLat * n));
            // Inserted points take the new point's altitude rather than an interpolated one.
            loc.setAltitude(location.getAltitude());
            points.add(new TrackPoint(loc, first.distance + (dDist * n), first.climb + (dClimb * n)));
        }

        points.add(new TrackPoint(location, distance, climb));
        return true;

    }

}
