/*
 * Shows socket transfer progress in the track list's title by appending a size or percentage to a
 * fixed label.
 */
package com.cyratia.activity;

import http.SocketClient;

final class ProgressUpdateListener extends SocketClient {

    final TrackListActivity trackList;
    final String label;

    ProgressUpdateListener(final TrackListActivity trackListActivity, final String label) {
        this.trackList = trackListActivity;
        this.label = label;
    }

    @Override
    public final void onTransferProgress(int dataProgress, int proportion) {
        // Rounds to the nearest percent: 337 of 1000 gives 33.7 + 0.5 = 34.2, shown as 34 %.
        this.trackList.setTitleText(this.label + this.trackList.formatString("  %d %%", (int)(dataProgress * 100f / proportion + 0.5)));
    }

    @Override
    public final void onTransferStart(int dataLength) {
        // Size in thousands of bytes, truncated, so a length of 2500 shows as 2 kb.
        this.trackList.setTitleText(this.label + this.trackList.formatString("  %d kb", dataLength / 1000));
    }

}
