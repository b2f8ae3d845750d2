/*
 * Removes a label from one of three '@'-separated label strings held by the track list, chosen by
 * type 1 to 3. It stores the new string in shared preferences, shows it in a toast and commits.
 */
package com.cyratia.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RemoveLabelListener implements DialogInterface.OnClickListener {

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
        // Any other type changes nothing but still commits an empty edit.
        switch(this.labelType) {
            case 3: {
                // Every entry equal to the label is removed; other entries stay intact.
                this.trackList.trackLabels3 = removeLabel(this.trackList.trackLabels3, this.label);
                editor.putString("track_labels3", this.trackList.trackLabels3);
                this.trackList.showToast(this.trackList.trackLabels3);
                break;
            }
            case 2: {
                this.trackList.trackLabels2 = removeLabel(this.trackList.trackLabels2, this.label);
                editor.putString("track_labels2", this.trackList.trackLabels2);
                this.trackList.showToast(this.trackList.trackLabels2);
                break;
            }
            case 1: {
                this.trackList.trackLabels1 = removeLabel(this.trackList.trackLabels1, this.label);
                editor.putString("track_labels1", this.trackList.trackLabels1);
                this.trackList.showToast(this.trackList.trackLabels1);
                break;
            }
        }
        // commit writes synchronously on the calling thread, which for a dialog click is the UI
        // thread.
        editor.commit();
    }

    /**
     * Splits with limit -1, so empty entries, including trailing ones, are kept and rejoined. For
     * example, removing "a" from "a@b@a@" gives "b@", and removing "b" from "b" gives an empty
     * string.
     */
    public static String removeLabel(final String labels, final String label) {
        final StringBuilder result = new StringBuilder();
        boolean first = true;
        for (final String entry : labels.split("@", -1)) {
            // Matching is exact and case-sensitive, so removing an empty label drops every empty
            // entry.
            if (entry.equals(label)) {
                continue;
            }
            if (!first) {
                result.append('@');
            }
            result.append(entry);
            first = false;
        }
        return result.toString();
    }

}
