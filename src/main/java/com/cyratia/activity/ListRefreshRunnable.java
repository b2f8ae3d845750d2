package com.cyratia.activity;

import android.view.View;

// refreshes the track list and shows or hides the progress bar

final class ListRefreshRunnable implements Runnable {
    final TrackListActivity activity;
    final boolean visible;

    ListRefreshRunnable(TrackListActivity activity, boolean visible) { this.activity=activity; this.visible=visible; }

    /**
     * Runs on the UI thread, updating the adapter and switching the progress bar between VISIBLE
     * and INVISIBLE.
     */
    @Override
    public final void run() { activity.trackAdapter.notifyDataSetChanged(); if(visible) activity.progressBar.setVisibility(View.VISIBLE); else activity.progressBar.setVisibility(View.INVISIBLE); }
}
