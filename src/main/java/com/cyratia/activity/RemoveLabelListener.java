package com.cyratia.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Removes one label from the "@"-separated label list of the given type and saves it to
 * preferences.
 */
final class RemoveLabelListener implements DialogInterface.OnClickListener {

    final TrackListActivity trackList;
    final int labelType;
    final String label;

    RemoveLabelListener(final TrackListActivity trackListActivity, final int type, final String label) {
        this.trackList = trackListActivity;
        this.labelType = type;
        this.label = label;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final SharedPreferences.Editor editor = this.trackList.preferences.edit();
        switch(this.labelType) {
            case 3: {
                // The "@"-prefixed form removes an inner or trailing entry, and the second replace
                // handles the leading one. Any other entry containing the label as a substring is
                // cut too.
                this.trackList.trackLabels3 = this.trackList.trackLabels3.replace("@" + this.label, "");
                this.trackList.trackLabels3 = this.trackList.trackLabels3.replace(this.label + "@", "");
                editor.putString("track_labels3", this.trackList.trackLabels3);
                this.trackList.showToast(this.trackList.trackLabels3);
                break;
            }
            case 2: {
                this.trackList.trackLabels2 = this.trackList.trackLabels2.replace("@" + this.label, "");
                this.trackList.trackLabels2 = this.trackList.trackLabels2.replace(this.label + "@", "");
                editor.putString("track_labels2", this.trackList.trackLabels2);
                this.trackList.showToast(this.trackList.trackLabels2);
                break;
            }
            case 1: {
                this.trackList.trackLabels1 = this.trackList.trackLabels1.replace("@" + this.label, "");
                this.trackList.trackLabels1 = this.trackList.trackLabels1.replace(this.label + "@", "");
                editor.putString("track_labels1", this.trackList.trackLabels1);
                this.trackList.showToast(this.trackList.trackLabels1);
                break;
            }
        }
        // commit writes synchronously on the calling thread. An unknown type commits no changes.
        editor.commit();
    }

}
