/*
 * Handles clicks on one of three label fields. labelIndex 0 and 1 open the activity's label picker
 * titled "Label 1" or "Label 2" with slot 1 or 2. Any other index opens "Label 3" with slot 3, and
 * each passes the same EditText.
 */
package com.cyratia.activity;

import android.view.View;
import android.widget.EditText;

final class LabelClickListener implements View.OnClickListener {
    public final int labelIndex;
    
    final TrackListActivity activity;
    final EditText editText;

    public LabelClickListener(TrackListActivity activity, EditText editText, int labelIndex) {
        this.labelIndex = labelIndex;

        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        switch (this.labelIndex) {
            case 0:
                activity.showLabelPicker("Label 1", this.editText, 1);
                break;
            case 1:
                activity.showLabelPicker("Label 2", this.editText, 2);
                break;
            default:
                activity.showLabelPicker("Label 3", this.editText, 3);
                break;
        }
    }
}
