/*
 * Handles cancellation of a progress dialog. It clears the map's radar frame offset, refreshes the
 * title, then dismisses the dialog.
 */
package app.map;

import android.content.DialogInterface;

import app.chart.model.ProgressDialog;

@SuppressWarnings("NullableProblems")
final class CancelListener implements DialogInterface.OnCancelListener {
    final ProgressDialog dialog;
    final MapView map;
    CancelListener(MapView mapView, ProgressDialog dialog) {
        this.map = mapView;
        this.dialog = dialog;
    }
    @Override
    public final void onCancel(DialogInterface d) {
        map.radarFrameOffset = 0;
        map.updateTitle();
        dialog.dismiss();
    }
}
