package com.cyratia.stracks;

import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.map.MapView;
import app.chart.model.CustomDialogFragment;
import app.chart.model.ListPopupMenu;

/**
 * Click handler for the main layout, picked by kind. It drives the map (zoom dialog, radar, home
 * position, map source menu, zoom steps), opens attribution links and the place search dialog, and
 * changes page counts while page editing is on. It also cycles the display, mode and orientation
 * settings, all through fields of the layout.
 */
final class LayoutClickListener implements android.view.View.OnClickListener {

	final sTracksLayout layout;
	public final int kind;

	public LayoutClickListener(sTracksActivity activity, int kind) {
		this.kind = kind;
		this.layout = activity;
	}

	@Override public final void onClick(View view) {

		switch (kind) {

		case 0:

			// With radar off, this opens a zoom seek dialog; with radar on, the same button starts
			// or stops the radar animation instead.
			if (layout.mapView.isRadarActive() == false) {

				/* ======================
				** zoom level seek dialog
				** ====================== */

				CustomDialogFragment dialog = new CustomDialogFragment(layout);

				TextView dialogTextView;
				SeekBar dialogSeekBar;
				int maxZoom, zoom;
				String message;

				dialogTextView = dialog.createTextView();

				zoom = layout.mapView.getZoom();
				maxZoom = layout.mapView.getMaxZoom();

				dialogTextView.setTextSize(19);
				message = layout.formatText("Zoom Level  %d", zoom);
				dialogTextView.setText(message);

				dialogSeekBar = dialog.createSeekBar();
				// The seek bar runs in tenths of a zoom level, e.g. zoom 12 with max 18 gives
				// progress 120 of 180.
				dialogSeekBar.setMax(10 * maxZoom);
				dialogSeekBar.setProgress(10 * zoom);
				dialogSeekBar.setOnSeekBarChangeListener(new SeekBarHandler(layout, dialog, dialogTextView, 2));

				dialog.addContentView(dialogTextView);
				dialog.addContentView(dialogSeekBar);

				layout.setViewColor(dialogSeekBar, layout.dpToPx(2.0f));

				dialog.setPaddingDp(10, 10, 10, 20);
				dialog.showDialog(false);

			} else {
				if (layout.mapView.isAnimating() == false) {
					layout.mapView.startRadarAnimation();
				} else {
					layout.mapView.stopRadarAnimation();
				}
			}

			break;

		case 1:

			// Kinds 1 and 2 open the radar source while radar is on; otherwise they open the OSM
			// or HERE terms, but only when the map type starts with that prefix.
			if (layout.mapView.isRadarActive() == true) {
				layout.openUrl("https://rainviewer.com");
			} else {
				if (layout.mapType.startsWith("OSM") == true) {
					layout.openUrl("https://www.openstreetmap.org/copyright");
				}
			}

			break;

		case 2:

			if (layout.mapView.isRadarActive() == true) {
				layout.openUrl("https://rainviewer.com");
			} else {
				if (layout.mapType.startsWith("HERE") == true) {
					layout.openUrl("https://legal.here.com/us-en/terms");
				}
			}

			break;

		case 3:

			// Cycles displayIndex through 0, 1, 2 and -1: after 2 the increment gives 3, which
			// wraps to -1.
			layout.displayIndex++;
			if (layout.displayIndex == 3) layout.displayIndex = -1;

			layout.refreshView();
			break;

		case 4:

			// Even kinds 4 to 10 set the view weight to 0, and odd kinds 5 to 11 set it to 1.5.
			layout.setViewWeight(0.0f);
			break;

		case 5:

			layout.setViewWeight(1.5f);
			break;

		case 6:

			layout.setViewWeight(0.0f);
			break;

		case 7:

			layout.setViewWeight(1.5f);
			break;

		case 8:

			layout.setViewWeight(0.0f);
			break;

		case 9:

			layout.setViewWeight(1.5f);
			break;

		case 10:

			layout.setViewWeight(0.0f);
			break;

		case 11:

			layout.setViewWeight(1.5f);
			break;

		case 12:

			// Cycles mode through 0, 3, 5, 6; values 1 and 4 are skipped by jumping to 3 and 5.
			layout.modeIndex = (layout.modeIndex + 1) % 7;
			// E.g. from 0 the step gives 1, which becomes 3; from 6 it gives 7 % 7 = 0.
			if (layout.modeIndex == 1) layout.modeIndex = 3;
			if (layout.modeIndex == 4) layout.modeIndex = 5;
			break;

		case 13:

			int factor;

			// Kinds 13 to 15 do nothing while the display is locked; outside page editing they
			// select screen modes 0, 1 and 2.
			if (layout.displayLocked) break;

			if (!layout.pageEditing) {
				layout.setScreenMode(0);
			} else {
				int screenMode = layout.lastScreenMode;
				// Screen modes 0 to 2 keep between 1 and 12 pages, other modes between 0 and 4;
				// e.g. in mode 1 with 12 pages, kind 15 leaves the count unchanged.
				factor = (screenMode <= 2) ? 1 : 0;
				if (layout.pageSettings[screenMode] > factor) {
					layout.pageSettings[screenMode]--;
					layout.refreshCount(screenMode);
				}
			}

			break;

		case 14:

			if (layout.displayLocked) break;

			if (!layout.pageEditing) {
				layout.setScreenMode(1);
			} else {
				layout.refreshScreen();
			}

			break;

		case 15:

			int numPages;

			if (layout.displayLocked) break;

			if (!layout.pageEditing) {
				layout.setScreenMode(2);
				break;
			}

			int screenMode = layout.lastScreenMode;
			numPages = (screenMode <= 2) ? 12 : 4;
			if (layout.pageSettings[screenMode] < numPages) {
				layout.pageSettings[screenMode]++;
				layout.refreshCount(screenMode);
			}

			break;

		case 16:

			// Posts a runnable carrying the inverted radar state, so each click turns radar on or
			// off.
			boolean flag = !layout.mapView.isRadarActive();
			layout.handler.post(new RainViewerRunnable(this, flag));
			break;

		case 17:

			if (layout.homeLocation == null) { // home location undefined

				layout.showTitle("Home undefined.");

			} else {

				layout.showTitle("Home Position");
				layout.mapView.animateToAt(layout.homeLocation.getLatitude(), layout.homeLocation.getLongitude(), 16, 0.0f);
			}

			break;

		case 18:

			CustomDialogFragment searchDialog = new CustomDialogFragment(layout, layout.searchText);

			View content = searchDialog.inflateContent(R.layout.dialog_search);
			TextView textView;

			textView = (TextView) content.findViewById(R.id.dialog_search_text1);
			textView.setText(layout.streetText);
			EditText editText = (EditText) content.findViewById(R.id.dialog_edit_text1);
			editText.setText("Stilfser Joch");
			editText.setSelection(13);

			textView = (TextView) content.findViewById(R.id.dialog_search_text2);
			textView.setText(layout.cityText);
			EditText editText2 = (EditText) content.findViewById(R.id.dialog_edit_text2);
			editText2.setText("Stilfs, Italy");
			editText2.setSelection(13);

			final Geocoder geocoder = new Geocoder(layout);

			// DialogClickHandler3 kind 5 receives both fields and a Geocoder for this context, and
			// serves as the search button.
			DialogClickHandler3 thirdButtonHandler = new DialogClickHandler3(layout, editText, editText2, geocoder, 5);
			searchDialog.setThirdButton(layout.searchText, thirdButtonHandler);
			searchDialog.setFirstButton(layout.cancelText, null);
			searchDialog.showDialog(false);

			break;

		case 19:

			// While the pager is enabled this resets the counters; otherwise it stops recording.
			if ((layout.pager.isEnabled() == true)) {
				layout.resetCounters();
			} else {
				layout.stopRecording();
			}

			break;

		case 20:

			// Steps orientation 0 to lap mode 1 (Navigation), 1 to lap mode 2 (Compass), and any
			// other value back to 0 (Fixed).
			if (layout.mapOrientation == 0) {
				layout.showTitle("Navigation View");
				layout.setLapMode(1);
			} else if (layout.mapOrientation == 1) {
				layout.showTitle("Compass View");
				layout.setLapMode(2);
			} else {
				layout.showTitle("Fixed View");
				layout.setLapMode(0);
			}

			break;

		case 21:

			String[] names;

			int startIndex = 10;

			// With pro features, the first 10 map names are listed. Otherwise the count is the run
			// of leading OSM names, extended by the HERE names that follow when a user name is
			// set; e.g. 3 OSM and 2 HERE names give 5.
			if (sTracksRoot.proFeatures == true) {
				names = MapView.mapNames;
			} else {
				// Without showAllMaps, the menu lists the OSM sources, plus the HERE sources that
				// follow them when an account name is set; this assumes both groups lead
				// mapNames in that order.
				for (startIndex = 0; MapView.mapNames[startIndex].startsWith("OSM"); startIndex++) {
				}

				if (!layout.userName.equals("")) {
					for (; MapView.mapNames[startIndex].startsWith("HERE"); startIndex++) {
					}
				}
			}

			layout.mapSourceCount = startIndex;

			/* ===============
			** create instance
			** =============== */

			ListPopupMenu listMenu = new ActionClickHandler(this, layout, 2);
			listMenu.setAnchorView(layout.mapMenuButton);

			int color;
			String name;

			for (int i = 0; i < layout.mapSourceCount; i++) {

				name = MapView.mapNames[i];

				// Each source item uses its index as id and is coloured blue for OSM, red for GMap
				// and green for the rest; the options entry after them takes id mapSourceCount +
				// 1.
				if (name.startsWith("OSM")) {
					color = 0xff0000a0;
				} else if (name.startsWith("GMap")) {
					color = 0xffa00000;
				} else {
					color = 0xff008000;
				}

				listMenu.addItem(color, i, name);
			}

			color = 0xff303030; // grey
			listMenu.addItem(color, layout.mapSourceCount + 1, layout.mapOptionsText);

			listMenu.useDefaultAnimation();
			listMenu.show(1, -45, 0);

			break;

		case 22:

			layout.mapView.zoomOut();
			break;

		case 23:

			layout.mapView.zoomIn();
			break;

		default:

			layout.cacheStore.clear();
			break;
		}
	}
}
