/*
 * Switches the map's radar layer on or off to match visible. Switching it on also opens the
 * rainviewer.com page first.
 */
package com.cyratia.stracks;

final class RainViewerRunnable implements Runnable {
    final boolean visible;
    final LayoutClickListener owner;

    RainViewerRunnable(LayoutClickListener owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (this.visible) {
            this.owner.layout.openUrl("rainviewer.com");
        }
        this.owner.layout.mapView.setRadarEnabled(this.visible);
    }
}
