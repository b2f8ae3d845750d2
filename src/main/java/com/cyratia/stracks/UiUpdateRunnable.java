/*
 * Carries a UI step to run later as a posted task (AccountCallback posts kind 0), with kind
 * picking the step and the casts of target and payload. The steps show an account title, dismiss a
 * dialog, show Strava login state, record an event, show a geocoded address, or add a checked box
 * to a zoom test list. Callers must pair each kind with the right types, or the casts fail.
 */
package com.cyratia.stracks;

import android.location.Address;
import android.widget.CheckBox;

import app.chart.model.CustomDialogFragment;

import java.text.SimpleDateFormat;

final class UiUpdateRunnable implements Runnable {
    public final int kind;
    final Object target;
    final Object payload;

    public UiUpdateRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                ((AccountCallback)target).account.showTitle((String)payload);
                return;
            }
            // Kind 1 and the default branch do the same thing.
            case 1: {
                ((CustomDialogFragment)payload).dismissDialog();
                return;
            }
            case 2: {
                BackgroundTask task = (BackgroundTask)target;
                ((sTracksConfig)task.target).startStopButton.setEnabled(true);
                // An empty first payload entry shows the logged-out state. Otherwise the payload
                // needs at least two entries, joined by a space for the athlete label.
                if (((String[])payload)[0].equals("")) {
                    ((sTracksConfig)task.target).stravaStatusLabel.setText(((sTracksConfig)task.target).notLoggedInText);
                    ((sTracksConfig)task.target).stravaAthleteLabel.setText("");
                    ((sTracksConfig)task.target).resetButton.setText(((sTracksConfig)task.target).loginText);
                    ((sTracksConfig)task.target).resetButton.setTextColor(-16744416);
                    ((sTracksConfig)task.target).stravaExpiryLabel.setVisibility(4);
                    ((sTracksConfig)task.target).startStopButton.setVisibility(8);
                } else {
                    // stravaExpiresAt is in seconds; for example, 3600 becomes 3600000 ms before
                    // it is compared with the clock.
                    long expiry = ((sTracksConfig)task.target).stravaExpiresAt * 1000L;
                    // Once expired, the expiry label keeps its earlier text; only an unexpired
                    // token gets a new date in it.
                    if (System.currentTimeMillis() > expiry) {
                        ((sTracksConfig)task.target).stravaStatusLabel.setText(((sTracksConfig)task.target).loggedInAsText);
                    } else {
                        // Formats with the device's default locale and time zone.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
                        ((sTracksConfig)task.target).stravaExpiryLabel.setText("bis  " + format.format(expiry));
                    }
                    ((sTracksConfig)task.target).stravaStatusLabel.setText(((sTracksConfig)task.target).loggedInAsText);
                    ((sTracksConfig)task.target).stravaAthleteLabel.setText(((String[])payload)[0] + " " + ((String[])payload)[1]);
                    ((sTracksConfig)task.target).resetButton.setText(((sTracksConfig)task.target).logoutText);
                    ((sTracksConfig)task.target).resetButton.setTextColor(-6291456);
                    ((sTracksConfig)task.target).stravaExpiryLabel.setVisibility(0);
                    ((sTracksConfig)task.target).startStopButton.setVisibility(0);
                }
                return;
            }
            case 3: {
                ((sTracksDialog)target).recordEvent((String)payload, null, 0L);
                return;
            }
            case 4: {
                // getMaxAddressLineIndex is -1 when the address has no lines, giving lineCount 0;
                // the loop below then sets empty text.
                int lineCount = ((Address)payload).getMaxAddressLineIndex() + 1;
                if (lineCount == 1) {
                    // a single address line is split at its commas
                    String[] addressParts = ((Address)payload).getAddressLine(0).split(",");
                    String address = "";
                    // Example: "A, B ,C" becomes three lines A, B and C, each trimmed.
                    for (int index = 0; index < addressParts.length; ++index) {
                        if (index > 0) {
                            address = address + "\n";
                        }
                        address = address + addressParts[index].trim();
                    }
                    ((GeocodeTask)target).addressView.setText(address);
                } else {
                    String address = "";
                    // Several address lines are joined by newlines as given, without trimming.
                    for (int index = 0; index < lineCount; ++index) {
                        if (index > 0) {
                            address = address + "\n";
                        }
                        address = address + ((Address)payload).getAddressLine(index);
                    }
                    ((GeocodeTask)target).addressView.setText(address);
                }
                return;
            }
            case 5: {
                ZoomTestTask task = (ZoomTestTask)target;
                // Each call appends one disabled, already checked box, so the user cannot toggle
                // it.
                CheckBox checkbox = task.adapter.createCheckBox();
                checkbox.setText(" " + (String)payload);
                checkbox.setTypeface(task.typeface);
                checkbox.setTextSize(17.0f);
                checkbox.setEnabled(false);
                checkbox.setChecked(true);
                task.layout.addView(checkbox);
                return;
            }
            default: {
                ((CustomDialogFragment)payload).dismissDialog();
            }
        }
    }
}
