/*
 * Handles the two buttons of a power meter calibration prompt. A click first stops the shared
 * timer and then sends one ANT command: action 0 requests calibration, and any other value
 * requests auto zero.
 */
package com.cyratia.stracks;

import android.view.View;

import java.util.Timer;

// --------------------------------------------------------------------------

final class CalibrationClickListener implements View.OnClickListener {

    public final int action;

    final sTracksConfig config;
    final Timer timer;

    // --------------------------------------------------------------------------

    public CalibrationClickListener (sTracksInit handler, Timer tick, int code) {
        action = code;
        config = handler;
        timer = tick;
    }

    // --------------------------------------------------------------------------

    @Override
    public final void onClick (View v) {
        if ( action == 0 ) {
            // A cancelled java.util.Timer cannot be scheduled again, so whoever shows the prompt
            // next needs a new Timer.
            timer.cancel ();
            config.sendServiceCommand ("ant_power_calibrate", "", null);
        } else {
            timer.cancel ();
            config.sendServiceCommand ("ant_power_auto_zero", "", null);
        }
    }

}
