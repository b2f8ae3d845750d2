/*
 * Carries one small UI update per instance. The type picks the branch, and target is cast to the
 * class that branch needs, so pairing a type with a target of another class makes run throw a
 * ClassCastException. The branches set progress bars, refresh an adapter, close dialogs, recolour
 * a pressed view, zoom the map in one step or restore the immersive system UI flags.
 */
package com.cyratia.activity;

import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DispatchRunnable implements Runnable {
    public final int type;
    final Object target;
    public DispatchRunnable(int type, Object target) { this.type=type; this.target=target; }

    @Override
    public final void run() {
        switch(type) {
            case 0: ((FitImportTask)target).progressBar.setProgress(((FitImportTask)target).totalKb); break;
            case 1: ((TrackExportListener)target).callback.setProgress(((TrackExportListener)target).activity.exportCount); break;
            case 2: ((ActiveTrackUpdateTask)target).activity.trackAdapter.notifyDataSetChanged(); break;
            case 3: ((WayPointUploadTask)((ActionRunner)target).target).progressDialog.dismiss(); break;
            case 4: ((WayPointSplitTask)target).callback.dismiss(); ((WayPointSplitTask)target).activity.refreshWaypointList(); break;
            case 5: ((TextView)((LongPressThread)target).view).setTextColor(Color.BLACK); ((TextView)((LongPressThread)target).view).setBackgroundColor(Color.WHITE); break;
            // Zooms in one level around the location that getLocationAt returns for the task's
            // format and action fields. The map is reached through the ZoomGestureListener that
            // owns the task.
            case 6: final WayPointMapView mv=((ZoomGestureListener)((ExportTask)target).owner).owner; final WayPointMapActivity mapActivity=mv.activity; Location location=mapActivity.mapView.getLocationAt(((ExportTask)target).format,((ExportTask)target).action); int zoom=mapActivity.mapView.getZoom(); mapActivity.mapView.animateToLocation(location,zoom+1); break;
            case 8: ((ImageView)((LongPressThread)target).view).setBackgroundColor(Color.WHITE); break;
            // Both put back the immersive flags that WebViewActivity.onCreate sets.
            case 9: ((WebViewActivity)((CancelDispatchListener)target).target).decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); break;
            // Type 7 and any type above 9 land here.
            default: ((WebViewPageClient)target).activity.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); break;
        }
    }
}
