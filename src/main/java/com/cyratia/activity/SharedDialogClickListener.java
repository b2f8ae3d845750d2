/*
 * One click listener shared by several dialogs, where mode picks the action and decides what the
 * untyped primary, secondary and extra fields hold. Each branch casts them, so callers must pass
 * objects that match the mode. Modes 0 to 4 serve track list dialogs (upload choice, list pick,
 * delete, move, upload source), and any other mode runs a place search on a waypoint map activity.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class SharedDialogClickListener implements DialogInterface.OnClickListener {
	
	public final int mode;
	final Activity activity;
	final Object primary;
	final Object secondary;
	final Object extra;

	public SharedDialogClickListener(Activity activity, Object primary, Object secondary,
			Object extra, int mode) {
		this.mode = mode;
        this.activity = activity;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
	}

	/**
	 * This constructor stores the file in extra and the fourth argument in secondary, so for mode
	 * 0 primary and secondary are the two check boxes.
	 */
	public SharedDialogClickListener(TrackListActivity activity, Object primary, File file,
			Object secondary, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.primary = primary;
		this.extra = file;
		this.secondary = secondary;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
        case 0:
        	// The first check box wins: when checked, the file is uploaded with the second box's
        	// state as the finish flag. Only when the first box is clear does the second box open
        	// the Strava dialog.
        	if (((CheckBox) primary).isChecked()) {
                TrackListActivity a = (TrackListActivity) activity;
                File fileToUpload = (File) extra;
                boolean doFinish = ((CheckBox) secondary).isChecked();
                ArrayList<File> files = new ArrayList();
                files.add(fileToUpload);
                a.uploadTracks(files, doFinish, false);
            } else if (((CheckBox) secondary).isChecked()) {
                TrackListActivity a = (TrackListActivity) activity;
                File trackFile = (File) extra;
                // The full-version check runs only after the login check passes, and the dialog
                // appears only when both pass.
                if (a.checkStravaLogin(true) && a.checkFullVersion("Upload")) {
                    String name = a.trackDisplayName(trackFile);
                    String title = name;
                    String description = new TrackFileLineListener(a, trackFile, 3).getUserData();
                    if (description != null) {
                        // User data splits at its first colon: "Ride:Easy loop" gives title "Ride"
                        // and description "Easy loop". Without a colon, all of it is the
                        // description and the display name stays the title.
                        int splitter = description.indexOf(":");
                        if (splitter != -1) {
                            title = description.substring(0, splitter);
                            description = description.substring(splitter + 1);
                        }
                    }
                    CustomDialogFragment fragment = new CustomDialogFragment(a, "Strava Upload");
                    View popupView = fragment.inflateContent(R.layout.strava_upload_dialog);
                    TextView tvOldTitle = (TextView) popupView.findViewById(R.id.old_title);
                    tvOldTitle.setText(name);
                    EditText etNewTitle = (EditText) popupView.findViewById(R.id.upload_title);
                    etNewTitle.setText(title);
                    etNewTitle.setSelection(title.length());
                    etNewTitle.requestFocus();
                    EditText etDescription = (EditText) popupView.findViewById(R.id.description);
                    etDescription.setText(description);
                    RadioGroup rgFormat = (RadioGroup) popupView.findViewById(R.id.format_group);
                    RadioButton btnSelect = (RadioButton) popupView.findViewById(R.id.radio_fit);
                    fragment.applyRadioStyle(btnSelect);
                    btnSelect.setText("  FIT");
                    // The buttons get ids 1000 (FIT) and 1001 (GPX), and 1000 is checked by
                    // default; the group itself is handed to the OK listener.
                    btnSelect.setId(1000);
                    btnSelect = (RadioButton) popupView.findViewById(R.id.radio_gpx);
                    fragment.applyRadioStyle(btnSelect);
                    btnSelect.setText("  GPX");
                    btnSelect.setId(1001);
                    rgFormat.check(1000);

                    fragment.setThirdButton(a.okLabel, new StravaUploadDialogListener(a, rgFormat, etNewTitle, etDescription, trackFile));
                    fragment.setFirstButton(a.cancelLabel, new FinishOnOkListener(a));
                    fragment.showDialog(false);

                }
            }
            return;
        // which is the tapped index into the String array in secondary. That entry fills the edit
        // text before the list refreshes and the dialog in extra closes.
        case 1:
        	((EditText) primary).setText(((String[]) secondary)[which]);
            ((TrackListActivity) activity).refreshList(0, false);
            ((CustomDialogFragment) extra).dismiss();
            return;
        case 2:
        	// primary serves only as a non-null flag: when set, the file in extra is deleted and
        	// the selection cleared. Refresh and dismissal happen either way.
        	if (primary != null) {
                ((File) extra).delete();
                ((TrackListActivity) activity).selectedTrackFile = null;
            }
            ((TrackListActivity) activity).refreshList(0, false);
            ((CustomDialogFragment) secondary).dismiss();
            return;
        case 3:
        	// Nothing happens while the text field is empty, so the dialog stays open; otherwise
        	// the file moves to the track folder.
        	if (!((TextView) primary).getText().toString().equals("")) {
                TrackListActivity.moveFile((File) extra, ((TrackListActivity) activity).trackFolder);
                ((TrackListActivity) activity).refreshList(0, false);
                ((CustomDialogFragment) secondary).dismiss();
            }
            return;
        case 4:
        	// Choice 0 opens the upload dialog for the list in primary and choice 1 for the list
        	// in secondary; any choice dismisses the dialog in extra.
        	if (which == 0)
                ((TrackListActivity) activity).showUploadDialog((ArrayList<File>) primary, "sTracks");
            if (which == 1)
                ((TrackListActivity) activity).showUploadDialog((ArrayList<File>) secondary, "Strava");
            ((CustomDialogFragment) extra).dismiss();
            return;
        default:
        	// The two fields joined by a comma form the query: "Paris" and "France" give
        	// "Paris,France".
        	String placename = ((EditText) primary).getText().toString() + "," 
        	+ ((EditText) secondary).getText().toString();
            // The lookup may wait on the network, so it runs on its own thread and the map is
            // moved on the UI thread.
            new Thread(() -> {
                try {
                    List<Address> addresses = ((Geocoder) extra).getFromLocationName(placename, 1);
                    // At most one match is requested. With none, the map stays put; with one, the
                    // map center, altitude and title change on the UI thread.
                    if (addresses.size() > 0) activity.runOnUiThread(() -> {
                        Address address = addresses.get(0);
                        double lat = address.getLatitude();
                        double lon = address.getLongitude();
                        ((WayPointMapActivity) activity).mapOverlay.setCenter(lat, lon, true);
                        // Altitude falls back to 0 when the activity has no elevation source.
                        double ele = 0;
                        if (((WayPointMapActivity) activity).elevationSource != null)
                            ele = ((WayPointMapActivity) activity).elevationSource.getAltitude(lat, lon);
                        ((WayPointMapActivity) activity).mapOverlay.altitude = ele;
                        ((WayPointMapActivity) activity).mapView.postInvalidate();
                        ((WayPointMapActivity) activity).titleView.setText(((WayPointMapActivity) activity).titleText);
                    });
                } catch (Exception e) {
                    // Lookup failures are only printed, leaving the map unchanged.
                    e.printStackTrace();
                }
            }).start();
            return;
        }
	}
}
