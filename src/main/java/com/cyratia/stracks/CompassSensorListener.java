/*
 * Keeps the activity's compass bearing current from each sensor event, refreshes the data view
 * when one exists, and turns the map to the bearing only when orientationMode is 2.
 */
package com.cyratia.stracks;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class CompassSensorListener implements SensorEventListener {
    final sTracksInit activity;

    CompassSensorListener(sTracksActivity activity) {
        this.activity = activity;
    }

    /**
     * Accuracy changes are ignored.
     */
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void onSensorChanged(SensorEvent event) {
        // Only the first value of the event is used.
        activity.compassBearing = event.values[0];
        if (activity.dataView != null) activity.updateDataView();
        if(activity.orientationMode==2) activity.mapView.setRotation(activity.compassBearing);
    }
}
