/*
 * Runs one track-screen action chosen by action: refresh the track view, reset map rotation, jump
 * to a page, or redraw the map.
 */
package com.cyratia.stracks;

final class TrackActionRunnable implements Runnable {
    public final int action;
    final sTracksTrack track;

    public TrackActionRunnable(sTracksTrack track, int actionId) {
        action = actionId;
        this.track = track;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                track.updateTrackView();
                return;
            }
            case 1: {
                track.cacheStore.resetRotation();
                track.mapView.setRotation(0.0f);
                return;
            }
            case 2: {
                int page;
                // Scans forward from the current page until visiblePageIndex gives 3; the loop has
                // no bound, so such a page must exist from here on.
                for (page = track.pager.getCurrentItem(); track.visiblePageIndex(page) != 3; ++page) {
                }
                track.pager.setCurrentItem(page, false);
                return;
            }
            default: {
                track.cacheStore.invalidate();
                track.mapView.postInvalidate();
                return;
            }
        }
    }
}
