/*
 * Counts, in the background, the missing map tiles for zoom levels 0 to 18 and builds one checkbox
 * per level. The UI updates go through runOnUiThread. Fully cached low levels are reported as a
 * single summary line. results and checkBoxes are indexed by zoom level, so both must hold at
 * least 19 entries.
 */
package com.cyratia.stracks;

import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;
import task.BackgroundTask;

final class ZoomTestTask extends BackgroundTask {
    final sTracksDialog dialog;
    final CustomDialogFragment adapter;
    final Typeface typeface;
    final LinearLayout layout;
    final long[] results;
    final CheckBox[] checkBoxes;
    final TextView summary;
    final ProgressDialog tracker;

    ZoomTestTask(sTracksConfig config, CustomDialogFragment adapter, Typeface typeface,
                 LinearLayout layout, long[] results, CheckBox[] checkBoxes,
                 TextView summary, ProgressDialog tracker) {
        this.dialog = config;
        this.adapter = adapter;
        this.typeface = typeface;
        this.layout = layout;
        this.results = results;
        this.checkBoxes = checkBoxes;
        this.summary = summary;
        this.tracker = tracker;
    }

    @Override
    public final void execute()
    {
        // find the first zoom level that is not completely cached
        int zoom1;
        // countTiles(0, zoom1) covers the whole range up to zoom1. The first range with uncached
        // tiles stops the loop.
        for (zoom1 = 0; zoom1 <= 18; ++zoom1) {
            long tiles = this.dialog.mapView.countTiles(0, zoom1);
            long cached = this.dialog.mapView.countCachedTiles(0, zoom1);

            if (tiles != cached)
                break;
        }

        // Example: if levels 0 to 4 are fully cached, zoom1 is 5 and the line reads "Zoom 0-4:
        // complete". If all levels are cached, zoom1 becomes 19, no checkboxes are built and the
        // line reads 0-18.
        if (zoom1 > 0)
        {
            UiUpdateRunnable completeUpdate = new UiUpdateRunnable(this, this.dialog.formatText("Zoom 0-%d: complete", zoom1 - 1), 5);

            this.dialog.runOnUiThread(completeUpdate);
        }

        for (int zoom = zoom1; zoom <= 18; ++zoom)
        {
            long tiles = this.dialog.mapView.countTiles(zoom, zoom);
            long cached = this.dialog.mapView.countCachedTiles(zoom, zoom);

            // Each level's entry is the number of its tiles not yet cached.
            results[zoom] = tiles - cached;

            // The padding is chosen once from zoom1, so every label in one run gets the same
            // prefix.
            String padding = zoom1 <= 10 ? "" : " ";

            String label = this.dialog.formatText("Zoom  %s%2d: %d", padding, zoom, results[zoom]);
            // The checkbox is created here and stored by level, but it is only configured and
            // added to the layout when ZoomCheckBoxAdder runs.
            CheckBox box = this.adapter.createCheckBox();

            this.checkBoxes[zoom] = box;

            ZoomCheckBoxAdder adder = new ZoomCheckBoxAdder(this, box, label);

            this.dialog.runOnUiThread(adder);
        }

        try
        {
            // The one-second pause comes before the final action is posted. An interruption skips
            // the rest of the wait but still posts it.
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {

        }

        this.dialog.runOnUiThread(new DeferredAction(8, this));

    }

}
