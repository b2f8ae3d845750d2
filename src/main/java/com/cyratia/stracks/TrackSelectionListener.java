/*
 * Keeps the layout in step with the pager: it stores the scroll state as it changes and, on
 * selection, records the current page.
 */
package com.cyratia.stracks;

import pager.PageChangeListener;

final class TrackSelectionListener implements PageChangeListener {
    final sTracksLayout layout;

    TrackSelectionListener(sTracksLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onPageScrolled(float positionOffset, int position)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        layout.pageScrollState = state;
    }

    @Override
    public final void onPageSelected(int position)
    {
        // The raw pager position is mapped through visiblePageIndex. currentPage is set before the
        // map animation reset and the track save.
        int index = layout.visiblePageIndex(position);
        layout.currentPage = index;

        layout.mapView.resetAnimation();
        layout.saveTrack();
    }

}
