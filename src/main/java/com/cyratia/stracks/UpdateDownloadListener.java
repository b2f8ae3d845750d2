/*
 * Adapts SoftwareUpdater to the app: errors become a user message prefixed "Update Error: ", and
 * log lines go to the activity's log through the inherited activity field.
 */
package com.cyratia.stracks;

import java.io.File;

import app.assets.SoftwareUpdater;

final class UpdateDownloadListener extends SoftwareUpdater {

    /**
     * The first constructor argument, kept apart from the handler passed to super; only error
     * messages use it.
     */
    final sTracksInit activity2;

    // --------------------------------------------------------------------------

    UpdateDownloadListener (sTracksActivity activity, sTracksActivity handler, File file, float length) {
        super (handler, file, length);
        activity2 = activity;
    }

    // --------------------------------------------------------------------------

    @Override
    public final void showError (String message) {
        activity2.showMessage ("Update Error: "+message);
    }

    @Override
    public final void log (String message) {
        ((sTracksInit) activity).logMessage2 (message);
    }
}
