/*
 * Clears the shared config's mainView reference whenever the dialog this listener is attached to
 * is dismissed.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

final class ConfigDismissListener implements DialogInterface.OnDismissListener {
    final sTracksConfig config;

    ConfigDismissListener(sTracksInit config) {
        this.config = config;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        config.mainView = null;
    }
}
