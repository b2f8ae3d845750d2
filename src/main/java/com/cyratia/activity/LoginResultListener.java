/*
 * Handles a button of a login-related dialog in the track list. Modes 0 and 3 return an OK result
 * whose extra_login is 1 or 2 and close the activity, while modes 2 and 7 only reload the list.
 * Any other mode does nothing.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class LoginResultListener
        implements DialogInterface.OnClickListener {
    public final int mode;
    final TrackListActivity activity;

    public LoginResultListener(TrackListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent();
                // The extra_login value is what tells the receiving activity which of the two
                // choices was made: 1 here, 2 in mode 3.
                intent.putExtra("extra_login", 1);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                return;
            }
            case 2: {
                this.activity.refreshList(0, false);
                return;
            }
            case 3: {
                Intent intent = new Intent();
                intent.putExtra("extra_login", 2);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                return;
            }
            case 7: {
                this.activity.refreshList(0, false);
                return;
            }
        }
    }
}
