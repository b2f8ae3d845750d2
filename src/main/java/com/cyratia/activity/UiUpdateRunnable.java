/*
 * Applies one UI change chosen by mode, with an untyped target and payload that are cast per mode.
 * Each caller must therefore pass the types its mode expects. The modes set the title text, open
 * the edit-track dialog for an import task, restore a touched view's colours, and highlight a
 * folder tab while setting the bottom buttons. Others prepare or close a progress dialog, show
 * track info text, show a geocoded address or show a label. The default loads a URL into a web
 * view.
 */
package com.cyratia.activity;

import android.graphics.Color;
import android.location.Address;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import app.chart.model.LabelView;
import app.chart.model.ProgressDialog;

import java.io.File;

final class UiUpdateRunnable implements Runnable {
    public final int mode;

    final Object target;
    final Object payload;

    public UiUpdateRunnable(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // A target or payload of the wrong type for its mode throws ClassCastException when the
        // runnable runs, not when it is posted.
        switch (mode) {
            case 0:
                ((TrackListActivity) target).titleView.setText((Spannable) payload);
                break;

            case 1:
                // Modes 1 and 2 both open the edit dialog for the payload File, using the import
                // task's file name.
                TrackImportTask importTask1 = (TrackImportTask) target;
                importTask1.activity.showEditTrackDialog((File) payload, importTask1.fileName);
                break;

            case 2:
                TrackImportTask importTask2 = (TrackImportTask) target;
                importTask2.activity.showEditTrackDialog((File) payload, importTask2.fileName);
                break;

            case 3:
                // The title_help view gets its own text colour and the listener's plainBackground
                // drawable; any other view gets black text on a fixed fill colour.
                if (((TextView) payload).getId() == R.id.title_help) {
                    ((TextView) payload).setTextColor(-4144960);
                    ((TextView) payload).setBackground(((TrackListTouchListener) target).plainBackground);
                } else {
                    ((TextView) payload).setTextColor(Color.BLACK);
                    ((TextView) payload).setBackgroundColor(-986896);
                }
                break;

            case 4:
                // highlight the tab of the selected folder
                TrackListActivity tabActivity = (TrackListActivity) target;
                // All four tabs are reset first, so only the matched folder's tab ends black. A
                // payload that matches no folder leaves every tab plain and the buttons unchanged.
                tabActivity.localTab.setBackgroundColor(tabActivity.tabBackgroundColor);
                ((TrackListActivity) target).stracksTab.setBackgroundColor(((TrackListActivity) target).tabBackgroundColor);
                ((TrackListActivity) target).stravaTab.setBackgroundColor(((TrackListActivity) target).tabBackgroundColor);
                ((TrackListActivity) target).trashTab.setBackgroundColor(((TrackListActivity) target).tabBackgroundColor);

                // Folders are compared by reference, so the payload must be the activity's own
                // folder object.
                if (payload == ((TrackListActivity) target).trackFolder) {
                    ((TrackListActivity) target).localTab.setBackgroundColor(Color.BLACK);
                    ((TrackListActivity) target).syncButton.setText(((TrackListActivity) target).syncLabel);
                    ((TrackListActivity) target).filterButton.setText(((TrackListActivity) target).filterLabel);
                    ((TrackListActivity) target).exitButton.setText("Exit");
                    ((TrackListActivity) target).syncButton.setVisibility(View.VISIBLE);
                    ((TrackListActivity) target).filterButton.setVisibility(View.VISIBLE);
                    ((TrackListActivity) target).exitButton.setVisibility(View.VISIBLE);
                }

                // The server and Strava views label the filter button with refreshLabel instead of
                // filterLabel.
                if (payload == ((TrackListActivity) target).serverFolder) {
                    ((TrackListActivity) target).stracksTab.setBackgroundColor(Color.BLACK);
                    ((TrackListActivity) target).syncButton.setText(((TrackListActivity) target).syncLabel);
                    ((TrackListActivity) target).filterButton.setText(((TrackListActivity) target).refreshLabel);
                    ((TrackListActivity) target).exitButton.setText("Exit");
                    ((TrackListActivity) target).syncButton.setVisibility(View.VISIBLE);
                    ((TrackListActivity) target).filterButton.setVisibility(View.VISIBLE);
                    ((TrackListActivity) target).exitButton.setVisibility(View.VISIBLE);
                }

                if (payload == ((TrackListActivity) target).stravaFolder) {
                    ((TrackListActivity) target).stravaTab.setBackgroundColor(Color.BLACK);
                    ((TrackListActivity) target).syncButton.setText(((TrackListActivity) target).syncLabel);
                    ((TrackListActivity) target).filterButton.setText(((TrackListActivity) target).refreshLabel);
                    ((TrackListActivity) target).exitButton.setText("Exit");
                    ((TrackListActivity) target).syncButton.setVisibility(View.VISIBLE);
                    ((TrackListActivity) target).filterButton.setVisibility(View.VISIBLE);
                    ((TrackListActivity) target).exitButton.setVisibility(View.VISIBLE);
                }

                // The trash view hides the sync and filter buttons; the exit button empties the trash
                // (TrackListTouchListener case 7) and is labelled so.
                if (payload == ((TrackListActivity) target).trashFolder) {
                    ((TrackListActivity) target).trashTab.setBackgroundColor(Color.BLACK);
                    ((TrackListActivity) target).syncButton.setVisibility(View.GONE);
                    ((TrackListActivity) target).filterButton.setVisibility(View.GONE);
                    ((TrackListActivity) target).exitButton.setVisibility(View.VISIBLE);
                    ((TrackListActivity) target).exitButton.setText(((TrackListActivity) target).emptyTrashLabel);
                }
                break;

            case 5:
                // The format takes two integers, so the dialog shows text such as "12 / 340 kb",
                // starting from 0.
                ProgressDialog progressDialog = (ProgressDialog) payload;
                progressDialog.setProgressFormat("%d / %d kb");
                progressDialog.setProgress(0);
                break;

            case 6:
                TrackInfoLoader infoLoader = (TrackInfoLoader) target;
                infoLoader.textView.setText((String) payload);
                break;

            case 7:
                ((ProgressDialog) payload).closeDialog();
                break;

            case 8:
                // one address line per row; a single line is split at its commas
                String result = "";

                // getMaxAddressLineIndex returns -1 when there are no lines, so count 0 takes the
                // else branch and sets an empty text.
                int count = ((Address) payload).getMaxAddressLineIndex()+1;

                if (count == 1) {
                    // A single line is split at commas and each part trimmed; for example, "a, b
                    // ,c" shows as the three rows a, b and c.
                    String[] items = ((Address) payload).getAddressLine(0).split(",");
                    for (int j = 0; j < items.length; j++) {
                        if (j > 0) result += "\n";
                        result += items[j].trim();
                    }
                    ((ReverseGeocodeTask) target).view.setText(result);
                } else {
                    // Several address lines are joined one per row as they are, without trimming.
                    for (int j = 0; j < count; j++) {
                        if (j > 0) result += "\n";
                        result += ((Address) payload).getAddressLine(j);
                    }
                    ((ReverseGeocodeTask) target).view.setText(result);
                }
                break;

            case 9:
                ((LabelView) payload).show();
                break;

            default:
                WebViewActivity webActivity = (WebViewActivity) target;
                // The initial scale is set from loadProgress before the URL is loaded, so the page
                // opens at that scale.
                webActivity.webView.setInitialScale(webActivity.loadProgress);
                ((WebViewActivity) target).webView.loadUrl((String) payload);
                break;
        }
    }
}
