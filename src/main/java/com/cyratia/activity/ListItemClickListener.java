/*
 * Handles item clicks for two lists. In mode 0 it opens the track menu for the file at the clicked
 * position of a track list. In any other mode it opens the context menu for the clicked row of a
 * waypoint list.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;
    final Activity activity;

    public ListItemClickListener(final Activity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch(this.mode) {
            case 0: {
                // The track list adapter must hold File items, or this cast throws.
                final File file = (File)((TrackListActivity)this.activity).trackListView.getItemAtPosition(position);
                ((TrackListActivity)this.activity).showTrackMenu(position, file);
                break;
            }
            default: {
                ((WayPointListActivity)this.activity).waypointList.showContextMenuForChild(view);
                break;
            }
        }
    }

}
