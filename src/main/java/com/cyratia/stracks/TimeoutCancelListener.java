/*
 * On cancel, it writes the prepared timeout into the config's displayTimeout and the choice into
 * displayBrightness, then refreshes the middle panel.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import app.chart.model.CustomDialogFragment;

final class TimeoutCancelListener implements DialogInterface.OnCancelListener
{

final CustomDialogFragment dialog;
final long timeoutMillis;
final int choice;
final sTracksConfig config;
TimeoutCancelListener(sTracksConfig owner, long timeout_millis, int choice_id, CustomDialogFragment dialog_frag)
{
    super();

    this.config = owner;
    this.timeoutMillis = timeout_millis;
    this.choice = choice_id;
    this.dialog = dialog_frag;
}
@Override
public final void onCancel(DialogInterface dialog)
{
    config.displayTimeout = timeoutMillis;
    config.displayBrightness = choice;

    config.setMiddlePanel();
    // This closes the fragment held by this listener, not the DialogInterface passed to onCancel.
    this.dialog.dismiss();
}

}
