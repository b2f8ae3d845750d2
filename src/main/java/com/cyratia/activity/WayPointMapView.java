/*
 * Map view for the way point activity. It posts status and attribution text to the activity's
 * handler as StatusTextUpdater runnables, writes the touched coordinates into the activity title
 * and returns the altitude there as text, and passes custom touches to a ZoomGestureListener.
 * Before each touch event it stores the altitude at the overlay centre in the overlay.
 */
package com.cyratia.activity;

import android.content.Context;
import android.view.MotionEvent;

import app.map.MapView;
import app.map.TouchGestureListener;

import java.io.File;
import java.util.Locale;

final class WayPointMapView extends MapView {
    final WayPointMapActivity activity;
    TouchGestureListener gestureListener=new ZoomGestureListener(this);
    WayPointMapView(WayPointMapActivity activity, Context context, String locale, File folder) { super(context,locale,folder); this.activity=activity; }

    @Override public final void showStatus(final String text,final int duration) { activity.handler.post(new StatusTextUpdater(duration,this,text)); }

    /**
     * Status passes the duration first and attribution passes the view first; the argument order
     * selects the StatusTextUpdater constructor.
     */
    @Override public final void showAttribution(final String text, final int duration) { activity.handler.post(new StatusTextUpdater(this,text,duration)); }

    @Override public final String describeLocation(double lat, double lon) {
        String position="format error";
        try { position=String.format(Locale.US,"    %.5f / %.5f",lat,lon); } catch(Exception e) { }
        activity.titleView.setText(activity.titleText+position);
        double altitude=0;
        if(activity.elevationSource!=null) altitude=activity.elevationSource.getAltitude(lat,lon);
        // No elevation source, or an altitude of zero or below, gives an empty string, so sea
        // level and below show no height.
        if(altitude<=0) return "";
        String text="format error";
        try { text=String.format(Locale.US,"%.0f m",altitude); } catch(Exception e) { }
        return text;
    }

    @Override public final void logMessage(String message) { WayPointMapActivity.showMessage(activity,message); }

    @Override public final boolean onCustomTouch(MotionEvent event) {
        return gestureListener.onTouch(null, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        double altitude=0,lon=activity.mapOverlay.centerLon,lat=activity.mapOverlay.centerLat;
        if(activity.elevationSource!=null) altitude=activity.elevationSource.getAltitude(lat,lon);
        // Negative altitudes are stored as 0, so the overlay never holds a value below zero.
        if(altitude<0) altitude=0;
        activity.mapOverlay.altitude=altitude;
        super.onTouchEvent(event);
        // The event always counts as handled, whatever the superclass returns.
        return true;
    }
}
