/*
 * Touch handler for toolbar widgets in two activities, selected by mode. Mode 0 treats the widget
 * as an ImageView in a WebViewActivity and acts on its WebView. Mode 1 only reports whether the
 * event is a move. Any other mode treats the widget as a TextView in a WayPointListActivity.
 * Buttons and labels act on ACTION_DOWN, highlight themselves and start a LongPressThread. The
 * activity field is cast to the type each mode expects, so the mode must match the hosting
 * activity.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import java.io.File;

final class ToolbarTouchListener implements View.OnTouchListener {
    public final int mode;
    final Activity activity;

    public ToolbarTouchListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View widget, MotionEvent event) {
        switch (mode) {
            case 0:
                final ImageView button = (ImageView)widget;
                int pressedColor = Color.rgb(32, 32, 128);
                // The action fires on press rather than release, so a tap triggers it at once.
                // Later events of the same gesture skip this block but are still consumed by the
                // return below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setBackgroundColor(pressedColor);

                    // The thread is started before the button's own action and gets this listener,
                    // the button and the value 1; the label branch passes 0 instead.
                    new LongPressThread(this, button, 1).start();

                    switch (button.getId()) {
                        case R.id.bookmarks:
                            ((WebViewActivity)activity).showBookmarks();
                            break;
                        case R.id.goto_start:
                            ((WebViewActivity)activity).loadUrl(((WebViewActivity)activity).startUrl);
                            break;
                        case R.id.reload:
                            ((WebViewActivity)activity).loadUrl(((WebViewActivity)activity).webView.getUrl());
                            break;
                        case R.id.zoom_in:
                            ((WebViewActivity)activity).webView.zoomIn();
                            break;
                        case R.id.zoom_out:
                            ((WebViewActivity)activity).webView.zoomOut();
                            break;
                        case R.id.close:
                            // Close steps back through WebView history while any remains and
                            // finishes the activity only when there is none.
                            if (((WebViewActivity)activity).webView.canGoBack()) {
                                ((WebViewActivity)activity).webView.goBack();
                                // call finish() only after the last page
                            } else {
                                ((WebViewActivity)activity).finish();
                            }
                            break;
                    }
                }

                // True for every event, so the button consumes the whole gesture, not just the
                // press.
                return true;

            case 1:
                // Consumes only move events; every other action is left for the view's other
                // handlers.
                return event.getAction() == MotionEvent.ACTION_MOVE;

            default:
                @SuppressWarnings("ConstantConditions") final TextView label = (TextView)widget;
                int labelPressedColor = Color.rgb(32, 32, 128);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    label.setTextColor(Color.WHITE);
                    label.setBackgroundColor(labelPressedColor);

                    new LongPressThread(this, label, 0).start();

                    switch (label.getId()) {
                        case R.id.wp_new_text:
                            // Tells the calling activity, through a result extra set to 1, to
                            // create a new waypoint, then closes this list.
                            Intent intent = new Intent();
                            intent.putExtra("extra_new_waypoint", 1);
                            ((WayPointListActivity)activity).setResult(Activity.RESULT_OK, intent);
                            ((WayPointListActivity)activity).finish();
                            break;
                        case R.id.wp_up_text:
                            // The task's title joins a fixed prefix with the current user name in
                            // parentheses.
                            new WayPointDownloadTask((WayPointListActivity)activity, (WayPointListActivity)activity,
                                    "sTracks (" + ((WayPointListActivity)activity).userName + ")").show();
                            break;
                        case R.id.wp_del_text:
                            File waypointDir = ((WayPointListActivity) activity).waypointDir;
                            // Asks for confirmation first. The third button runs
                            // BookmarkDialogListener with the waypoint folder and mode 0; the
                            // first button runs ClickDispatchListener with mode 1.
                            CustomDialogFragment dialog = new CustomDialogFragment(activity);
                            dialog.setTitle(((WayPointListActivity)activity).deleteLabel);
                            dialog.setMessage(((WayPointListActivity)activity).deleteAllLabel);
                            dialog.setThirdButton(((WayPointListActivity) activity).okLabel, new BookmarkDialogListener(((WayPointListActivity) activity),
                                waypointDir, 0));
                            dialog.setFirstButton(((WayPointListActivity) activity).cancelLabel, new ClickDispatchListener(1, ((WayPointListActivity) activity)));
                            dialog.showDialog(false);
                            break;
                    }
                    ((WayPointListActivity)activity).refreshWaypointList();
                }
                return true;
        }
    }
}
