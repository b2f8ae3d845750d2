/*
 * Once a label dialog is shown, attaches a long-click handler to its list. It passes itself so
 * that handler can read the activity, labels, list index and dialog kept here.
 */
package com.cyratia.activity;

import android.content.DialogInterface;
import android.widget.ListView;

import app.chart.model.CustomDialogFragment;

final class LabelDialogShowListener implements DialogInterface.OnShowListener {

    final TrackListActivity trackList;
    final ListView listView;
    final String[] labels;
    /**
     * Label list number passed on to RemoveLabelListener, where 1 to 3 pick a stored string and
     * any other value removes nothing.
     */
    final int index;
    final CustomDialogFragment dialog;

    LabelDialogShowListener(final TrackListActivity trackListActivity, final ListView listView, final String[] labels, final int index, final CustomDialogFragment alertDialog) {
        this.trackList = trackListActivity;
        this.listView = listView;
        this.labels = labels;
        this.index = index;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(final DialogInterface arg0) {
        this.listView.setOnItemLongClickListener(new ListItemLongClickListener(1, this));
    }

}
