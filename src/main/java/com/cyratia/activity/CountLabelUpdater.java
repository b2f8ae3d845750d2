/*
 * Sets the Strava tab label of the owning TrackListActivity of an ExportTask. Mode 0 shows the
 * task's format value as a decimal number, for example 12 as "12", and any other mode puts back
 * the plain "Strava" text. The task's owner is cast to TrackListActivity, so it must be one.
 */
package com.cyratia.activity;

final class CountLabelUpdater implements Runnable {
    public final int mode;
    final ExportTask state;

    public CountLabelUpdater(ExportTask exportTask, int mode) {
        this.mode = mode;
        this.state = exportTask;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ((TrackListActivity) this.state.owner).stravaTab.setText(TrackListActivity.formatString("%d", Integer.valueOf(this.state.format)));
                return;
            }
            default: {
                ((TrackListActivity) this.state.owner).stravaTab.setText("Strava");
                return;
            }
        }
    }
}
