/*
 * Turns touch gestures on the map into actions on sTracksLayout. A two-finger gesture rotates and
 * scales the map together, a double tap is handed to a DelayedPostTask thread, a long press loads
 * a track, and a single tap either selects an SRTM elevation tile for download or posts
 * DeferredAction 10. The rotation fields hold the values captured in onRotateStart, so onRotate
 * and onRotateEnd depend on it having run first.
 */
package com.cyratia.stracks;

import android.location.Location;

import app.map.TouchGestureListener;

import java.io.File;

// --------------------------------------------------------------------------

final class MapGestureListener extends TouchGestureListener {

    final sTracksLayout layout;

    /**
     * -1 while no two-finger gesture is active; onRotateStart sets it and onRotateEnd resets it.
     */
    int startZoom = -1;
    float scale = 1f;
    double startPos;
    double lastPos;
    double startDist;
    double startRotation;

    // --------------------------------------------------------------------------

    MapGestureListener (sTracksActivity handler) {
        layout = handler;
    }

    // --------------------------------------------------------------------------

    @Override
    public final void resetGesture () {
    }

    @Override
    public final int getState () {
        // The gesture state is just the pager's current page.
        return layout.pager.getCurrentItem ();
    }

    @Override
    public final int getPendingState () {
        return layout.pager.getCurrentItem();
    }

    @Override
    public final void onDoubleTap (int x, int y) {
        new DelayedPostTask (this, x, y).start ();
    }

    @Override
    public final void onLongPress () {
        layout.loadTrack ();
    }

    @Override
    public final void onRotateEnd () {
        layout.rotating = false;
        double d = startZoom;
        // The new zoom is the start zoom plus log2 of the scale, biased and then truncated: start
        // 12 with scale 2 gives 13.6, so 13; scale 0.5 gives 11.4, so 11; scale 1.5 gives about
        // 13.19, so 13.
        d += Math.log (scale) / Math.log (2);
        d += (scale > 1) ? 0.6 : 0.4;
        layout.mapView.prefetchZoom ((int) d);
        startZoom = -1;
    }

    @Override
    public final void onRotateStart (double phi, double r0) {
        layout.resetCounters ();
        startPos = phi;
        lastPos = phi;
        startDist = r0;
        startZoom = layout.mapView.getZoom ();
        startRotation = layout.mapView.getRotation ();
        layout.rotating = true;
    }

    @Override
    public final void onRotate (double phi, double r0) {
        // Both angle and scale are measured against the start, not the previous event: finger
        // distance going from 100 to 150 gives scale 1.5, and the angle change in degrees is added
        // to the starting rotation.
        double d = Math.toDegrees (startPos - phi);
        double deltaPhi = Math.toDegrees (lastPos - phi);
        scale = (float)(r0 / startDist);
        layout.mapView.setScale (scale);
        lastPos = phi;
        layout.mapView.setRotation ((float)(startRotation + d));
    }

    @Override
    public final void onSingleTap (int x, int y) {
        if ( layout.srtmSelectMode ) {
            Location loc = layout.mapView.getLocationAt (x, y);
            double lat = loc.getLatitude ();
            double lon = loc.getLongitude ();

            // south-west corner of the tile containing the point
            int latDeg = (int) lat;
            // Moves negative coordinates down to the tile's south-west corner: latitude -33.2
            // becomes -34, and longitude 151.2 stays 151.
            if ( lat < 0 ) latDeg--;
            int lonDeg = (int) lon;
            if ( lon < 0 ) lonDeg--;

            String tile;
            // The tile name comes from the hemisphere and the absolute degrees: latitude 47.5 with
            // longitude 8.5 gives N47E008, and -33.2 with 151.2 gives S34E151.
            if ( latDeg >= 0 ) {
                if ( lonDeg >= 0 ) {
                    tile = layout.formatText ("N%02dE%03d", latDeg, lonDeg);
                } else {
                    tile = layout.formatText ("N%02dW%03d", latDeg, -lonDeg);
                }
            } else if ( lonDeg >= 0 ) {
                tile = layout.formatText ("S%02dE%03d", -latDeg, lonDeg);
            } else {
                tile = layout.formatText ("S%02dW%03d", -latDeg, -lonDeg);
            }

            File file = new File (layout.srtmDir, tile + ".hgt.zip");
            // The cache is retargeted to the new tile and the map is redrawn through
            // postInvalidate, then the zip download runs on a separate BackgroundTask2 thread with
            // code 3.
            layout.cacheStore.setTileName (tile);
            layout.cacheStore.invalidate ();
            layout.mapView.postInvalidate ();

            String url = layout.xserverHost + "/local/data/SRTM3/all";
            Srtm3DownloadTask downloader = new Srtm3DownloadTask (layout, layout.srtmDir, null, url);
            new BackgroundTask2 (layout, file, downloader, 3).start ();
            return;
        }
        // Outside SRTM select mode, a tap only posts DeferredAction 10 to the layout's handler.
        layout.handler.post (new DeferredAction (10, this));
    }

}
