/*
 * Looks up one street address for a latitude and longitude on a background task. When an address
 * is found, it hands the address to the activity's handler inside a UiUpdateRunnable in mode 8.
 * That runnable also gets this task, which carries the target TextView.
 */
package com.cyratia.activity;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import task.BackgroundTask;

import java.util.List;

final class ReverseGeocodeTask
extends BackgroundTask {
    final WayPointListActivity activity;
    final double latitude;
    final double longitude;
    final TextView view;

    ReverseGeocodeTask(WayPointListActivity activity, double latitude, double longitude, TextView view) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.view = view;
    }

    @Override
    public final void doInBackground() {
        // The Geocoder gets its context from the activity's own activity field.
        Geocoder geocoder = new Geocoder(this.activity.activity);
        try {
            double lat = this.latitude;
            double lon = this.longitude;
            // Asks for at most one result. Any exception from the lookup is caught below, so
            // nothing is posted.
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            // An empty result posts nothing, and the view is left as it was.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                this.activity.handler.post(new UiUpdateRunnable(this, address, 8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
