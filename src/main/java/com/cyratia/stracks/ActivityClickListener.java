package com.cyratia.stracks;

import android.view.View;

/**
 * Mode 0 opens the home page, mode 1 the help index, any other mode the file viewer on the
 * activity's releaseNotesFile.
 */
final class ActivityClickListener implements View.OnClickListener {

    public final int mode;
    final sTracksActivity activity;

    public ActivityClickListener (sTracksActivity owner, int listenerMode)
    {
        mode = listenerMode;
        activity = owner;
    }

    @Override
    public final void onClick(View view) {

        switch (this.mode)
        {
            case 0:

                this.activity.openUrl("http://www.tracker-home.example/app");
                break;


            case 1:

                this.activity.openHelpPage("index.html");
                break;


            default:

                this.activity.openFileViewer(this.activity.releaseNotesFile);
        }
    }
}
