/*
 * On cancel, restores the four drawing values captured when the dialog was built, undoing any live
 * edits.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

final class SettingsCancelListener implements DialogInterface.OnCancelListener {
    final sTracksConfig config;
    final int value0;
    final int value1;
    final int value2;
    final int value3;

    SettingsCancelListener(sTracksConfig config, int value0, int value1, int value2, int value3) {
        this.config = config;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // The mapping is fixed: value0 to trackWidth, value1 to lineWidth, value2 to trackColor,
        // value3 to borderWidth. Callers must pass the values in this order.
        this.config.trackWidth = value0;
        this.config.lineWidth = value1;
        this.config.trackColor = value2;
        this.config.borderWidth = value3;
    }

}
