/*
 * Handles touches on the header and footer labels of the track list and on its help title. Only
 * ACTION_DOWN starts an action. Header labels 1 to 4 switch to the track, server, Strava and trash
 * folders. Footer 1 uploads or restores, footer 2 filters the tracks or reloads a server list, and
 * footer 3 closes the screen or empties the trash. Any other label opens the help page. Every
 * touch is consumed, and touches are ignored until the owner is ready.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import com.cyratia.share.activity.WebViewActivity1;
import com.cyratia.widgets.IntegerPicker;

import java.io.File;
import java.util.ArrayList;

final class TrackListTouchListener implements View.OnTouchListener {
    final TrackListActivity owner;
    /**
     * Background for the help title while it shows as pressed.
     */
    final GradientDrawable highlightBackground;
    final GradientDrawable plainBackground;
    final Activity hostActivity;

    TrackListTouchListener(TrackListActivity owner, GradientDrawable highlightBackground, GradientDrawable plainBackground, Activity hostActivity) {
        this.owner = owner;
        this.highlightBackground = highlightBackground;
        this.plainBackground = plainBackground;
        this.hostActivity = hostActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        TextView textView = (TextView) view;
        // Before the owner is ready, touches are swallowed with no feedback and no action.
        if (!this.owner.ready) {
            return true;
        }
        // map the touched label to its action
        int button = 0;
        if (textView.getId() == R.id.header_button1) {
            button = 1;
        }
        if (textView.getId() == R.id.header_button2) {
            button = 2;
        }
        if (textView.getId() == R.id.header_button3) {
            button = 3;
        }
        if (textView.getId() == R.id.header_button4) {
            button = 4;
        }
        if (textView.getId() == R.id.footer_button1) {
            button = 5;
        }
        if (textView.getId() == R.id.footer_button2) {
            button = 6;
        }
        if (textView.getId() == R.id.footer_button3) {
            button = 7;
        }
        int pressedColor = Color.rgb(32, 32, 128);
        // Moves and lifts reach no action and just return true at the end.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Header labels 1 to 4 get no pressed look, and neither does a label with empty text.
            if ((button > 4 || button == 0) && textView.getText().length() > 0) {
                if (textView.getId() == R.id.title_help) {
                    textView.setTextColor(Color.BLACK);
                    textView.setBackground(this.highlightBackground);
                } else {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(pressedColor);
                }
                // After 750 ms the label is handed to UiUpdateRunnable in mode 3.
                this.owner.uiHandler.postDelayed(new UiUpdateRunnable(this, textView, 3), 750L);
            }

            switch (button) {
                case 0: {
                    // A quarter of the screen width goes to the help page as "scale"; for example,
                    // 1080 pixels gives 270.
                    int scale = this.owner.screenWidth / 4;
                    Intent intent = new Intent(this.hostActivity, WebViewActivity1.class);
                    intent.putExtra("url", "file:///android_asset/help/track_list.html");
                    intent.putExtra("scale", scale);
                    this.owner.startActivity(intent);
                    return true;
                }

                case 1: {
                    TrackListActivity trackListActivity = this.owner;
                    File file = trackListActivity.trackFolder;
                    trackListActivity.setTrackFolder(file, true);
                    return true;
                }
                case 2: {
                    TrackListActivity trackListActivity = this.owner;
                    File file = trackListActivity.serverFolder;
                    trackListActivity.setTrackFolder(file, true);
                    return true;
                }
                case 3: {
                    TrackListActivity trackListActivity = this.owner;
                    File file = trackListActivity.stravaFolder;
                    trackListActivity.setTrackFolder(file, true);
                    return true;
                }
                case 4: {
                    TrackListActivity trackListActivity = this.owner;
                    File file = trackListActivity.trashFolder;
                    trackListActivity.setTrackFolder(file, true);
                    return true;
                }
                // Footer 1 in any folder other than tracks, server or Strava, such as the trash,
                // asks to restore that folder.
                case 5: {
                    TrackListActivity trackListActivity = this.owner;
                    File file = trackListActivity.currentFolder;
                    if (file != trackListActivity.trackFolder && file != trackListActivity.serverFolder
                            && file != trackListActivity.stravaFolder) {
                        trackListActivity.confirmRestore(file);
                        return true;
                    }
                    // Counts the accounts that are logged in: one for a non-empty user name and
                    // one for a non-empty Strava token. With none, the touch does nothing.
                    int loginCount = !trackListActivity.userName.equals("") ? 1 : 0;
                    if ((!trackListActivity.stravaAccessToken.equals("") ? loginCount + 1 : loginCount) == 0) {
                        return true;
                    }
                    ArrayList stracksFiles = new ArrayList();
                    ArrayList stravaFiles = new ArrayList();
                    // trackStatus is read by the same index as trackFiles, so it must be at least
                    // as long.
                    for (int index = 0; index < trackListActivity.trackFiles.size(); index++) {
                        File trackFile = (File) trackListActivity.trackFiles.get(index);
                        // In the track folder, status 3 leaves a track out of both lists, status 1
                        // leaves it out of sTracks, and status 2 leaves it out of Strava. Status 0
                        // goes into both.
                        if (trackListActivity.currentFolder == trackListActivity.trackFolder) {
                            int status = trackListActivity.trackStatus[index];
                            if (status != 3) {
                                if (status != 1) {
                                    stracksFiles.add(trackFile);
                                }
                                if (trackListActivity.trackStatus[index] != 2) {
                                    stravaFiles.add(trackFile);
                                }
                            }
                        } else if (trackListActivity.trackStatus[index] != 1) {
                            stracksFiles.add(trackFile);
                        }
                    }
                    // Outside the track folder, only status 1 is left out, only the sTracks list
                    // is filled, and no login check is made on it.
                    if (trackListActivity.currentFolder != trackListActivity.trackFolder) {
                        trackListActivity.showUploadDialog(stracksFiles, "");
                        return true;
                    }
                    // A list is emptied when the account it uploads to is not logged in.
                    if (trackListActivity.userName.equals("")) {
                        stracksFiles.clear();
                    }
                    if (trackListActivity.stravaAccessToken.equals("")) {
                        stravaFiles.clear();
                    }
                    int stracksCount = stracksFiles.size();
                    int stravaCount = stravaFiles.size();
                    // When both lists have tracks, a chooser lets the user pick the service.
                    // SharedDialogClickListener in mode 4 gets both lists.
                    if (stracksCount > 0 && stravaCount > 0) {
                        CustomDialogFragment customDialogFragment = new CustomDialogFragment(trackListActivity, trackListActivity.uploadLabel);
                        // Example labels: a count of 1 gives "sTracks  (1 Track)", and a count of
                        // 3 gives "Strava  (3 Tracks)".
                        String[] labels = new String[]{TrackListActivity.formatString("sTracks  (%d Track", Integer.valueOf(stracksCount)) + (stracksCount != 1 ? "s)" : ")"), TrackListActivity.formatString("Strava  (%d Track", Integer.valueOf(stravaCount)) + (stravaCount != 1 ? "s)" : ")")};
                        SharedDialogClickListener clickListener = new SharedDialogClickListener(trackListActivity, stracksFiles, stravaFiles, customDialogFragment, 4);
                        customDialogFragment.setItems(labels, clickListener);
                        customDialogFragment.showDialog(false);
                        return true;
                    }
                    // With only one list filled, its upload dialog opens under the service name.
                    // With neither filled, nothing happens.
                    if (stracksCount > 0) {
                        trackListActivity.showUploadDialog(stracksFiles, "sTracks");
                        return true;
                    }
                    if (stravaCount > 0) {
                        trackListActivity.showUploadDialog(stravaFiles, "Strava");
                    }
                    return true;
                }
                case 6: {
                    TrackListActivity trackListActivity = this.owner;
                    File file = trackListActivity.currentFolder;
                    File serverFolder = trackListActivity.serverFolder;
                    // Folders other than server and Strava get the filter dialog, which builds its
                    // pickers and boxes before it is shown.
                    if (file != serverFolder && file != trackListActivity.stravaFolder) {
                        CustomDialogFragment customDialogFragment = new CustomDialogFragment(trackListActivity, trackListActivity.filterTracksLabel);
                        View content = customDialogFragment.inflateContent(R.layout.track_filter);
                        TextView infoView = (TextView) content.findViewById(R.id.filter_text);
                        // The size rule is always off: its box is unticked and hidden, and its
                        // picker is hidden below.
                        CheckBox checkBox = (CheckBox) content.findViewById(R.id.checkbox_kb);
                        customDialogFragment.applyCheckBoxStyle(checkBox);
                        // Defaults: the distance rule is ticked with 5 km, the age rule is
                        // unticked with 30 (at most 90), and "remove all" is unticked.
                        checkBox.setChecked(false);
                        checkBox.setVisibility(View.GONE);
                        CheckBox checkBox3 = (CheckBox) content.findViewById(R.id.checkbox_km);
                        customDialogFragment.applyCheckBoxStyle(checkBox3);
                        checkBox3.setChecked(true);
                        CheckBox checkBox4 = (CheckBox) content.findViewById(R.id.checkbox_mo);
                        customDialogFragment.applyCheckBoxStyle(checkBox4);
                        checkBox4.setChecked(false);
                        CheckBox checkBox5 = (CheckBox) content.findViewById(R.id.checkbox_all);
                        customDialogFragment.applyCheckBoxStyle(checkBox5);
                        checkBox5.setText(trackListActivity.removeAllLabel);
                        checkBox5.setTextSize(17.0f);
                        checkBox5.setChecked(false);
                        IntegerPicker integerPicker = (IntegerPicker) content.findViewById(R.id.kb_picker);
                        integerPicker.setLabel(trackListActivity.smallerThanLabel);
                        integerPicker.reset();
                        integerPicker.setMaxValue(99);
                        integerPicker.setValue(25);
                        integerPicker.setUnit("kb");
                        integerPicker.setVisibility(View.GONE);
                        IntegerPicker integerPicker2 = (IntegerPicker) content.findViewById(R.id.km_picker);
                        integerPicker2.setLabel(trackListActivity.shorterThanLabel);
                        integerPicker2.reset();
                        integerPicker2.setMaxValue(99);
                        integerPicker2.setValue(5);
                        integerPicker2.setUnit("km");
                        IntegerPicker integerPicker3 = (IntegerPicker) content.findViewById(R.id.month_picker);
                        integerPicker3.setLabel(trackListActivity.olderThanLabel);
                        integerPicker3.reset();
                        integerPicker3.setMaxValue(90);
                        integerPicker3.setValue(30);
                        integerPicker3.setUnit("T.");
                        String editTitle = trackListActivity.filterTracksLabel;
                        // Outside the track folder, the folder name is added to the title, for
                        // example "Filter  (trash)" when the folder is named trash.
                        customDialogFragment.setTitle(file != trackListActivity.trackFolder
                                ? editTitle + "  (" + file.getName() + ")"
                                : editTitle);
                        // The info line says matching tracks move to the trash, or in the trash
                        // itself that they are deleted for good.
                        if (trackListActivity.currentFolder != trackListActivity.trashFolder) {
                            infoView.setText(new StringBuilder("\n").append(trackListActivity.moveToTrashLabel)
                                    .append(trackListActivity.ifLabel).append("\n").toString());
                        } else {
                            infoView.setText(new StringBuilder("\n").append(trackListActivity.deletePermanentlyLabel)
                                    .append(trackListActivity.ifLabel).append("\n").toString());
                        }
                        // The listener gets all pickers and boxes and runs only when OK is
                        // pressed; Cancel has no listener.
                        TrackSettingsListener clickListener = new TrackSettingsListener(trackListActivity, integerPicker, integerPicker2, integerPicker3, checkBox5, checkBox, checkBox3, checkBox4);
                        customDialogFragment.setThirdButton("OK", clickListener);
                        customDialogFragment.setFirstButton("Cancel", null);
                        customDialogFragment.showDialog(false);
                        return true;
                    }
                    // In the server folder footer 2 reloads with mode 1, and in the Strava folder
                    // with mode 2.
                    if (file == serverFolder) {
                        trackListActivity.refreshList(1, false);
                        return true;
                    }
                    if (file == trackListActivity.stravaFolder) {
                        trackListActivity.refreshList(2, false);
                    }
                    return true;
                }

                case 7: {
                    TrackListActivity trackListActivity = this.owner;
                    File file = trackListActivity.currentFolder;
                    // Outside the trash, footer 3 closes the screen; in the trash, it asks to
                    // empty it or delete it.
                    if (file != trackListActivity.trashFolder) {
                        trackListActivity.finish();
                        return true;
                    }
                    trackListActivity.confirmEmptyOrDelete(file);
                    return true;
                }
            }
        }

        return true;
    }
}
