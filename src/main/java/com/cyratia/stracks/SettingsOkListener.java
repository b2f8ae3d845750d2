/*
 * When the dialog's button is clicked, writes the four chosen drawing values into the config, then
 * dismisses the dialog.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

final class SettingsOkListener implements DialogInterface.OnClickListener {
    final sTracksConfig config;
    final int value0;
    final int value1;
    final int value2;
    final int value3;

    SettingsOkListener(sTracksConfig config, int value0, int value1, int value2, int value3) {
        this.config = config;
        this.value0 = value0;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        // The field order is the same as in SettingsCancelListener: trackWidth, lineWidth,
        // trackColor, borderWidth. These values are applied only later, when the configuration
        // dialog pushes them to cacheStore.
        this.config.trackWidth = this.value0;
        this.config.lineWidth = this.value1;
        this.config.trackColor = this.value2;
        this.config.borderWidth = this.value3;

        dialog.dismiss();
    }

}
