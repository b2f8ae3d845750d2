/*
 * Reacts to a checkbox toggle according to kind. Kind 0 stores the live-tracking choice on an
 * sTracksConfig and saves it, kind 1 defers DeferredAction 7 to the UI thread, and any other kind
 * stores the inverse of the box as optionDisabled and saves it.
 */
package com.cyratia.stracks;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch(kind) {
            case 0:
                ((sTracksConfig)target).liveTracking = isChecked;
                ((sTracksConfig)target).saveConfig(true);
                // Skipped when userName is empty, so toggling while logged out only saves the
                // flag.
                if(!((sTracksConfig)target).userName.equals("")) ((sTracksConfig) target).sendServiceCommand("login", ((sTracksConfig) target).userName, null);
                break;
            case 1:
                ((ZoomCheckBoxAdder)target).owner.dialog.runOnUiThread(new DeferredAction(7, this));
                break;
            default:
                ((sTracksDialog)target).optionDisabled = !isChecked;
                ((sTracksDialog)target).saveConfig(true);
                break;
        }

    }


}
