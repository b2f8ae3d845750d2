/*
 * Handles a pick from a list of field types. The tapped row is mapped through values, and negative
 * entries are ignored; otherwise the value is stored in the parent's row and column of
 * root.fieldTypes, saved, applied and the dialog closed. A BackgroundTask with id 0 then posts
 * DeferredAction 0 to the parent's handler one second later.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;

import app.chart.model.CustomDialogFragment;

// --------------------------------------------------------------------------

final class ValueSelectListener implements AdapterView.OnItemClickListener {

    final MenuTouchListener parent;
    final int[] values;
    final CustomDialogFragment dialog;

    // --------------------------------------------------------------------------

    ValueSelectListener (MenuTouchListener handler, int[] values, CustomDialogFragment dialog) {
        this.parent = handler;
        this.values = values;
        this.dialog = dialog;
    }

    // --------------------------------------------------------------------------

    @Override
    public final void onItemClick (AdapterView<?> view, View itemView, int n, long id) {
        // values runs parallel to the list rows; a negative entry marks a row that changes nothing
        // and leaves the dialog open.
        int item = values[n];
        if ( item < 0 ) return;
        parent.root.fieldTypes[parent.row][parent.column] = item;
        parent.root.saveTrack ();
        parent.root.updateLocation();
        dialog.dismiss ();
        sTracksRoot root = parent.root;
        // Value 43 also refreshes the screen right away, before the delayed follow-up.
        if ( item == 43 ) root.refreshScreen ();
        new BackgroundTask (0, this).start();
    }

}
