/*
 * Turns touch gestures into map changes. A two-finger gesture scales and rotates the map relative
 * to values captured when it starts, and when it ends the map prefetches the zoom level matching
 * the final scale. A double tap starts an ExportTask with the tap position, and a single tap
 * rotates the map back to 0.
 */
package com.cyratia.activity;

import app.map.TouchGestureListener;

final class ZoomGestureListener extends TouchGestureListener {
    final WayPointMapView owner;

    ZoomGestureListener(WayPointMapView v) {
        this.owner = v;
    }

    double startRotation;
    double startX;
    double lastX;
    double startSpan;
    /**
     * A value of -1 marks no gesture in progress; onRotateStart sets it and onRotateEnd resets it.
     */
    int startLevel = -1;
    float scale = 1;

    @Override
    public final void onDoubleTap(int x, int y) {
        ExportTask task = new ExportTask(x, y, 2, this);
        task.start();
    }

    @Override
    public final void onRotateEnd() {
        // round the pinch scale to the nearest zoom level
        double zoom = this.startLevel + Math.log(this.scale) / Math.log(2) + (scale > 1 ? 0.6 : 0.4);
        // The cast truncates. For example, start level 12 with scale 2 gives 12+1+0.6=13.6, so 13;
        // with scale 0.5 it gives 12-1+0.4=11.4, so 11.
        owner.activity.mapView.prefetchZoom((int)zoom);
        this.startLevel = -1;
    }

    @Override
    public final void onRotateStart(double x, double span) {
        this.startX = x;
        this.lastX = x;
        this.startSpan = span;

        this.startLevel = owner.activity.mapView.getZoom();
        this.startRotation = owner.activity.mapView.getRotation();
    }

    @Override
    public final void onRotate(double x, double span) {
        // The horizontal travel since the gesture began is treated as radians and turned into
        // degrees, and that angle is added to the rotation captured at start.
        double angle = Math.toDegrees(this.startX - x);
        double lastAngle = Math.toDegrees(this.lastX - x);
        this.scale = (float)(span / this.startSpan);
        owner.activity.mapView.setScale(this.scale);
        this.lastX = x;
        owner.activity.mapView.setRotation((float)(this.startRotation + angle));
    }

    @Override
    public final void onSingleTap(int x, int y) {
        owner.activity.mapView.rotateTo(0f);
    }
}
