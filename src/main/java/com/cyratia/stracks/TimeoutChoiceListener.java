/*
 * A button handler that writes its fixed timeout and choice into the config's displayTimeout and
 * displayBrightness. It then redraws the middle panel and closes the clicked dialog.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

final class TimeoutChoiceListener implements DialogInterface.OnClickListener
{

final long timeoutMillis;
final int choice;
final sTracksConfig config;
TimeoutChoiceListener(sTracksConfig owner, long timeout_millis, int choice_id)
{
    super();

    this.config = owner;
    this.timeoutMillis = timeout_millis;
    this.choice = choice_id;
}
@Override
public final void onClick(DialogInterface dialog, int button)
{
    config.displayTimeout = timeoutMillis;
    config.displayBrightness = choice;

    config.setMiddlePanel();
    dialog.dismiss();
}
}
