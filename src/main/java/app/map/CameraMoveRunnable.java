/*
 * Captures a target latitude, longitude, zoom and rotation so that a later run can pass them to
 * the map view's animateToAt in one call.
 */
package app.map;

final class CameraMoveRunnable implements Runnable {
    final MapView map;
    final double lat, lon;
    final float rotation;
    final int zoom;

    CameraMoveRunnable(MapView mapView, double latitude, double longitude, int moveZoom, float mapRotation) {
        map = mapView;
        lat = latitude;
        lon = longitude;
        zoom = moveZoom;
        rotation = mapRotation;
    }

    public final void run() {
        map.animateToAt(lat, lon, zoom, rotation);
    }
}
