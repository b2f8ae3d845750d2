/*
 * Handles long clicks for two lists. Mode 0 opens the track menu for the pressed file, the same as
 * a short click does. Any other mode asks in a confirmation dialog whether to remove the pressed
 * label from its label list and closes the label dialog the press came from. Both branches return
 * true, which consumes the press so no click follows.
 */
package com.cyratia.activity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import app.chart.model.CustomDialogFragment;

final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final int mode;
    final Object target;

    public ListItemLongClickListener(final int mode, final Object object) {
        this.mode = mode;
        this.target = object;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch(this.mode) {
            case 0: {
                final File file = (File)((TrackListActivity)this.target).trackListView.getItemAtPosition(position);
                ((TrackListActivity)this.target).showTrackMenu(position, file);
                return true;
            }
            default: {
                final LabelDialogShowListener showListener = (LabelDialogShowListener)this.target;
                final TrackListActivity trackList = showListener.trackList;
                // position indexes labels directly, so the list rows must be in the same order as
                // the labels array.
                final String label = showListener.labels[position];
                final int index = showListener.index;
                final CustomDialogFragment alertDialog = new CustomDialogFragment(trackList);
                alertDialog.setTitle("Label:  " + label);
                alertDialog.setMessage("Remove from Label-List" + index + " ?");
                alertDialog.setThirdButton(trackList.okLabel, new RemoveLabelListener(trackList, index, label));
                alertDialog.setFirstButton(trackList.cancelLabel, null);
                alertDialog.showDialog(false);
                ((LabelDialogShowListener)this.target).dialog.dismiss();
                return true;
            }
        }
    }

}
