package com.cyratia.stracks;

import android.view.MotionEvent;

import app.chart.model.ProgressDialog;
import app.map.MapView;
import app.map.TouchGestureListener;

import java.io.File;

/**
 * Adapts MapView callbacks to the layout. Status and attribution text are posted through
 * UiUpdateTask with codes 0 and 1. Download-continuation checks post a ZoomUpdateTask with code 2.
 * Touch events go to a MapGestureListener created for the same activity. Fling and pan starts are
 * ignored.
 */
final class TrackDataListener extends MapView {
    final sTracksLayout layout;
    TouchGestureListener touchListener;

    TrackDataListener(sTracksActivity ctx, sTracksActivity ctx2, String str, File folder) {
        super(ctx2, str, folder);
        this.layout = ctx;
        this.touchListener = new MapGestureListener(ctx);
    }

    @Override
    public final ProgressDialog createInfoBar()
    {
        ProgressDialog infoBar = new ProgressDialog(this.layout);

        return infoBar;
    }

    @Override
    public final void showStatus(final String text, final int percent)
    {
        // Posting through layout.handler lets callers on other threads report status.
        layout.handler.post(new UiUpdateTask(this, text, percent, 0));
    }

    @Override
    public final void showAttribution(final String text, final int percent)
    {
        layout.handler.post(new UiUpdateTask(this, text, percent, 1));
    }

    @Override
    public final boolean shouldContinueDownload(int x, int y)
    {
        // Continuing is allowed only while seriesHolder exists and reports isShowing2. In that
        // case the tile coordinates are posted for display.
        if (layout.seriesHolder != null && layout.seriesHolder.isShowing2()) {
            layout.handler.post(new ZoomUpdateTask(x, y, 2, this));
            return true;
        }
        return false;
    }

    @Override
    public final void logMessage(String msg)
    {
        this.layout.showTitle(msg);
    }

    @Override
    public final void onFlingStart()
    {
    }

    @Override
    public final void onPanStart()
    {
    }

    @Override
    public final boolean onCustomTouch(MotionEvent event)
    {
        // The listener receives no view, only the event, and its result becomes the map's touch
        // result.
        return this.touchListener.onTouch(null, event);
    }

    /**
     * getContext must be an sTracksLayout, otherwise the cast fails.
     */
    @Override
    public final void log(String msg)
    {
        ((sTracksLayout) getContext()).logMessage2(msg);
    }

}
