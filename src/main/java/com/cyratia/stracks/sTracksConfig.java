/*
 * Builds the settings dialogs for the sensor, map, server, appearance and expert options, and
 * refreshes the per-sensor panels on a shared main view. Each show method inflates a layout into a
 * CustomDialogFragment and fills its widgets from the current fields. It stores nothing back
 * itself: the live widgets go to listener objects attached to the OK, cancel and extra buttons.
 * The four update panel methods pass their sensor's state fields to updateDevicePanel, which picks
 * texts, colours and button labels from the connection state. showDevicePicker connects at once
 * when exactly one device is known and otherwise offers a list.
 */
package com.cyratia.stracks;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.chart.model.CustomDialogFragment;
import app.map.MapView;
import ui.adapter.ArrayAdapterBase;

import java.util.ArrayList;

/**
 * Abstract, so a subclass must implement the layout, colour, configuration and scan hooks declared
 * at the end.
 */
public abstract class sTracksConfig extends sTracksDialog {
	// State that this class and the helpers reaching it through this type read and write.
	int antCadenceState;
	int antPowerState;
	/**
	 * Each element is cast to String when it is listed or connected, so only strings may be stored
	 * in these device lists.
	 */
	ArrayList antCadenceDevices = new ArrayList();
	ArrayList antPowerDevices = new ArrayList();
	/**
	 * Battery text per sensor. Semicolons become line breaks in the panel, and null shows no
	 * battery line.
	 */
	String antTemperatureBattery;
	ArrayList antTemperatureDevices = new ArrayList();
	String antTemperatureConnectedName;
	/**
	 * In state 2, TRACKING colours the id green, SEARCHING blue and any other value red. It must
	 * be non-null then, since equals is called on it.
	 */
	String antTemperatureStatus;
	int antTemperatureState;
	String antCadenceBattery;
	String antCadenceConnectedName;
	String antCadenceStatus;
	String antPowerBattery;
	String antPowerConnectedName;
	String antPowerStatus;
	String antHrateBattery;
	ArrayList antHrateDevices = new ArrayList();
	String antHrateConnectedName;
	String antHrateStatus;
	int antHrateState;
	/**
	 * Static, so every instance shares one view, and each update panel method returns early while
	 * it is null.
	 */
	static View mainView;
	String heartRateSource;
	String powerSource;
	String cadenceSource;
	/**
	 * When false, every panel shows the not-available text and an Info button whatever its
	 * connection state.
	 */
	boolean antAvailable;
	String temperatureSource;
	int interactionTimeoutMin;
	boolean homeChanged;
	boolean firstOption;
	boolean secondOption;
	boolean thirdOption;
	boolean fourthOption;
	boolean fifthOption;
	CustomDialogFragment chartConfig;
	String hrateDevice;
	String powerDevice;
	String cadenceDevice;
	String tempDevice;
	String enteredText;
	String selectedItem;
	int hrSource;
	Button resetButton;
	Button startStopButton;
	int backgroundColor;
	int foregroundColor;
	int diagramColor;
	TextView stravaExpiryLabel;
	TextView stravaAthleteLabel;
	boolean confirmAntReset;


	private static String hostFromUrl(String url) {

		url = url.replace("http://", "");
		url = url.replace("https://", "");

		int i = url.indexOf("/");
		if (i != -1)
			url = url.substring(0, i);

		return url;
	}

	/**
	 * Shows the altitude options: the elevation data and barometer checkboxes, two numeric fields,
	 * a button labelled with defaultValuesText, and the current elevation server with a download
	 * button.
	 */
	public final void showAltitudeDialog() {

		// Takes the index of xserverHost among the first four xserverHosts. With no match it stays
		// 0, and with duplicates the last match wins; the array needs at least four entries.
		int xCount = 4;
		int xCheckedId = 0;
		for (int i=0; i<xCount; i++) {
			if (this.xserverHost.equals(sTracksRoot.xserverHosts[i]))
				xCheckedId = i;
		}

		CustomDialogFragment dialog = new CustomDialogFragment(this, this.altitudeComputationText);
		dialog.setAnimationStyle();
		dialog.setLogo(-1, null);
		this.addHelpButton(dialog, "altitude_computation.html");

		View content = dialog.inflateContent(R.layout.altitude_dialog);

		TextView altitudeTitleText = (TextView) content.findViewById(R.id.altitude_title_text);
		altitudeTitleText.setText(this.altitudeComputationText);
		altitudeTitleText.setVisibility(View.GONE);

		// The layout ids come from elsewhere, so go by the bound field: this box holds
		// useSrtm3Altitude.
		CheckBox overGround = dialog.findCheckBox(R.id.heartratezone_checkbox);
		overGround.setText("  " + this.useElevationDataText);
		overGround.setChecked(this.useSrtm3Altitude);

		CheckBox computeAltitude = dialog.findCheckBox(R.id.save_checkbox);
		computeAltitude.setText("  " + this.useBarometerText);
		computeAltitude.setChecked(this.useBarometerAltitude);

		// Without a pressure sensor the barometer box still shows its saved state but cannot be
		// toggled.
		if (this.pressureSensor == null)
			computeAltitude.setEnabled(false);

		TextView unitLabel = (TextView) content.findViewById(R.id.unit_label);
		unitLabel.setText(this.ascentFilterTitle);

		final EditText ascentFilterText = (EditText) content.findViewById(R.id.edit_text_filter_ascent);
		ascentFilterText.setText(formatText("%.2f", this.ascentEps));
		// Puts the cursor at offset 4: at the end of a four-character value such as 1.50, or
		// before the last digit of 12.50.
		ascentFilterText.setSelection(4);

		final EditText descentFilterText = (EditText) content.findViewById(R.id.edit_text_filter_descent);
		// Despite its name, this field shows srtm3CalibrationDist.
		descentFilterText.setText(formatText("%.2f", this.srtm3CalibrationDist));
		descentFilterText.setSelection(4);

		Button computeButton = (Button) content.findViewById(R.id.save_button);
		computeButton.setText(this.defaultValuesText);
		// The listener receives the widgets themselves, not their current values, so it sees
		// whatever the user has edited by the time of the click.
		computeButton.setOnClickListener(new ConfigButtonListener2(
				this, computeAltitude, overGround, ascentFilterText, descentFilterText, 1));

		TextView serverText =  (TextView) content.findViewById(R.id.edit_text_max);
		serverText.setText(this.elevationDataText + " (srtm3)");

		RadioGroup radioSelector =  (RadioGroup) content.findViewById(R.id.elevation_server_selector);

		// only the currently selected server is listed
		for (int i=0; i<4; i++) {
			if (i == xCheckedId) {
				RadioButton radioButton = dialog.createRadioButton();
				radioButton.setText("  " + hostFromUrl(sTracksRoot.xserverHosts[i]));
				// Ids are 3000 plus the host index, so the checked id minus 3000 gives back the
				// index, for example 3002 gives 2.
				radioButton.setId(i + 3000);
				radioSelector.addView(radioButton);
				this.setViewColor(radioButton, -3);
			}
		}
		radioSelector.check(xCheckedId + 3000);

		Button fetchButton =  (Button) content.findViewById(R.id.fetch_button);
		fetchButton.setOnClickListener(new ClickHandler(this, radioSelector, dialog, 1));
		fetchButton.setText("Download");

		// OK receives both checkboxes, both fields and the radio group. The cancel button has no
		// listener, and dismissal goes to ConfigCancelListener with 9.
		dialog.setThirdButton(this.okLabel, new DialogActionListener(
				this, computeAltitude, overGround, ascentFilterText,
				descentFilterText, radioSelector, 0));
		dialog.setFirstButton(this.cancelText, null);
		dialog.setCancelListener(new ConfigCancelListener(this, 9));
		dialog.showDialog(true);
	}

	/**
	 * Moves the pager to the map page, then shows the track and point width bars, the storage and
	 * overlay checkboxes, a map type spinner and a download button.
	 */
	public final void showMapDialog() {

		// move forward to the map page
		int page = this.pager.getCurrentItem();
		// Some page at or after the current one must map to 3, or this loop never ends.
		while (this.visiblePageIndex(page) != 3)
			page++;
		// Passing false jumps to the page without a smooth scroll.
		this.pager.setCurrentItem(page, false);

		CustomDialogFragment dialog = new CustomDialogFragment(this);
		dialog.setAnimationStyle();
		dialog.setTitle(this.mapOptionsText);
		dialog.setLogo(-1, null);
		this.addHelpButton(dialog, "map.html");

		View content = dialog.inflateContent(R.layout.map_dialog);

		int themeColor = this.trackColor;
		Color.alpha(themeColor);

		// These values are captured before either seek bar can change them, and both cancel paths
		// receive them.
		final int beforeSel = this.trackWidth;
		final int afterSel = this.trackWidth;
		final int mapSize = pointWidth;

		int mapX = mapView.getColumns();
		int mapY = mapView.getRows();
		int downS = mapView.getLayers();
		// Shown as rows x columns x layers; 3 columns, 4 rows and 2 layers read 4 x 3 x 2.
		String mapInfo = formatText("%d x %d x %d", mapY, mapX, downS);

		TextView textView = (TextView) content.findViewById(R.id.mapInfoText);
		textView.setText(mapInfo);

		textView = (TextView) content.findViewById(R.id.widthBeforeText);
		textView.setText(this.lineWidthText + formatText("  %2d", this.trackWidth));
		SeekBar beforeLapsBar = (SeekBar) content.findViewById(R.id.widthBeforeBar);
		// The range 0..10 with offset 5 covers widths 5..15, so a width of 8 sets progress 3.
		beforeLapsBar.setMax(10);
		beforeLapsBar.setProgress(this.trackWidth - 5);
		beforeLapsBar.setOnSeekBarChangeListener(new ConfigSeekBarListener(this, textView, 2));

		textView = (TextView) content.findViewById(R.id.widthAfterText);
		textView.setText(this.pointSizeText + formatText("  %2d", pointWidth));
		SeekBar afterLapsBar = (SeekBar) content.findViewById(R.id.widthAfterBar);
		// The bar covers widths 3..15 with offset 3. The label shows pointWidth, while afterSel
		// above holds trackWidth.
		afterLapsBar.setMax(12);
		afterLapsBar.setProgress(pointWidth - 3);
		afterLapsBar.setOnSeekBarChangeListener(new ConfigSeekBarListener(this, textView, 3));

		// Despite its name, this box holds useExternalSd.
		CheckBox showElevation = dialog.findCheckBox(R.id.startup_checkbox);
		showElevation.setText("  " + this.externalSdCardText);
		showElevation.setChecked(this.useExternalSd);

		// Without an external maps folder the option is both disabled and hidden, so it can never
		// be toggled on.
		if (this.externalMapsDir == null) {
			showElevation.setEnabled(false);
			showElevation.setVisibility(View.GONE);
		}

		CheckBox selectTrack = dialog.findCheckBox(R.id.cadencepacketsum_checkbox);
		selectTrack.setText("  " + this.trackSelectLabel);
		selectTrack.setChecked(this.showMarkers);

		CheckBox showRotation = dialog.findCheckBox(R.id.setupreadme_checkbox);
		showRotation.setText("  " + this.tracksText);
		showRotation.setChecked(this.showTracks);

		CheckBox lastTrack = dialog.findCheckBox(R.id.last_track_checkbox);
		lastTrack.setText("  Calibration Points");
		lastTrack.setChecked(this.mapShowCalibrationPoints);

		textView =  (TextView) content.findViewById(R.id.map_label);
		textView.setText(this.mapTypeText);

		int count = this.mapTypeCount;
		String[] itemList = new String[count];
		int checkedId = 0;
		// mapTypeCount must not exceed MapView.mapNames.length. An unknown mapType falls back to
		// item 0.
		for (int i=0; i<count; i++) {
			String item = MapView.mapNames[i];
			itemList[i] = item;
			if (item.equals(this.mapType))
				checkedId = i;
		}

		ArrayAdapterBase adapter = new ConfigSpinnerAdapter(this, this, itemList);
		adapter.setThemeMode(this.dialogStyle);

		Spinner spinner = (Spinner) content.findViewById(R.id.statisticsSpinner);
		spinner.setAdapter(adapter);
		spinner.setSelection(checkedId);
		// The prompt repeats the currently selected map name.
		spinner.setPrompt(itemList[checkedId]);
		spinner.setOnItemSelectedListener(new MapTypeSelectionListener(this, itemList));

		// The four checkboxes go to the OK listener. The cancel button and the cancel listener
		// both get the same snapshot taken before the bars were shown.
		dialog.setThirdButton(this.okLabel, new ConfigDialogClickListener(this, showElevation, selectTrack, showRotation, lastTrack, 0));
		dialog.setFirstButton(this.cancelText, new SettingsOkListener(this, beforeSel, afterSel, themeColor, mapSize));
		dialog.setCancelListener(new SettingsCancelListener(this, beforeSel, afterSel, themeColor, mapSize));
		dialog.showDialog(true);

		// set buttons state

		Button eButton = (Button) content.findViewById(R.id.map_ok_button);
		// The map_ok_button is reused as a download button, and its paired cancel button is
		// hidden.
		eButton.setOnClickListener(new ConfigClickListener2(this, dialog, 1));
		eButton.setText(this.downloadText);

		eButton = (Button) content.findViewById(R.id.map_cancel_button);
		eButton.setVisibility(View.GONE);
	}

	/**
	 * With no devices nothing happens. With one, an ant_connect command is sent for it without
	 * asking. With more, a list dialog titled by sensor type lets the user pick.
	 */
	final void showDevicePicker(String type, final TextView neighbor, final ArrayList devices) {

		if (devices.size() == 0) {
			return;
		}
		else if (devices.size() == 1)
			this.sendServiceCommand("ant_connect", type, (String) devices.get(0));
		else {
			// Only hrate, power, cadence and temp get a title; any other type leaves it empty.
			String title = "";
			if (type.equals("hrate"))
				title = "Select HR-Device";
			if (type.equals("power"))
				title = "Select PWR-Device";
			if (type.equals("cadence"))
				title = "Select CAD-Device";
			if (type.equals("temp"))
				title = "Select TEMP-Device";

			CustomDialogFragment dialog = new CustomDialogFragment(this, title);
			String[] items = new String[devices.size()];
			for (int i=0; i<devices.size(); i++)
				items[i] = "Device " + (String) devices.get(i);

			// The handler gets the original list, so a list position matches the same index in
			// devices.
			dialog.setItems(items, new DialogClickHandler3(this, neighbor, type, devices, 2));
			dialog.setCancelListener(new ConfigCancelListener(this, 8));
			dialog.showDialog(false);
		}
	}

	/**
	 * Binds one key's label and action spinner. A selectedKey of -1 hides both. Keys 0, 2 and 4
	 * get a fixed colour, a disabled spinner and a footer naming their role.
	 */
	final void setupKeySpinner(int selectedKey, String keyName, View content, final String[] keyItems, int labelId, int spinnerId) {

		TextView textView = (TextView) content.findViewById(labelId);
		Spinner spinner = (Spinner) content.findViewById(spinnerId);

		if (selectedKey == -1) {
			textView.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
			return;
		}

		// first matching index, or the last one if none matches
		int selectedId = 0;
		// For example, if buttonActions[selectedKey] equals buttonIndexes[2], selectedId becomes
		// 2. selectedKey must be a valid index into buttonActions.
		while (selectedId < this.buttonIndexes.length - 1 && this.buttonIndexes[selectedId] != buttonActions[selectedKey])
			selectedId++;

		ConfigSpinnerAdapter adapter = new ConfigSpinnerAdapter(this, this, keyItems);
		adapter.setThemeMode(this.dialogStyle);
		adapter.setSelectedPosition(selectedId);

		textView.setText(keyName);
		// Default dark label colour, which keys 0, 2 and 4 replace below.
		textView.setTextColor(0xff111111);

		if (selectedKey == 0) {
			textView.setTextColor(0xffa00000);
			spinner.setEnabled(false);
			adapter.footerText = "EXIT/LAP";
		}

		if (selectedKey == 2) {
			textView.setTextColor(0xff008020);
			spinner.setEnabled(false);
			adapter.footerText = "START/STOP";
		}

		if (selectedKey == 4) {
			textView.setTextColor(0xff0000a0);
			spinner.setEnabled(false);
			adapter.footerText = "CONFIG";
		}

		spinner.setAdapter(adapter);
		spinner.setSelection(selectedId);
		spinner.setPrompt(keyName);
		// The listener receives the adapter and the key index, so a choice can be tied back to
		// this key.
		spinner.setOnItemSelectedListener(new ButtonActionSelectionListener(this, adapter, selectedKey));
	}

	public final void updateHeartRatePanel() {

		if (this.mainView == null)
			return ;

		final View v = this.mainView;
		TextView connectionInfo = (TextView) v.findViewById(R.id.heart_rate_source_info);
		TextView deviceIds = (TextView) v.findViewById(R.id.heart_rate_device_id);
		TextView deviceInfo = (TextView) v.findViewById(R.id.heart_rate_source_name);
		Button scanButton = (Button) v.findViewById(R.id.heart_rate_scan_button);

		connectionInfo.setText(this.heartRateSource);
		// Heart rate passes no extra buttons, so the cad and speed branches in updateDevicePanel
		// are skipped.
		updateDevicePanel(deviceIds, deviceInfo, scanButton, null, null, this.antHrateState, this.antHrateStatus, this.antHrateConnectedName, this.antHrateDevices, this.antHrateBattery);
		// The scan button is re-enabled after every refresh, whatever label updateDevicePanel
		// chose.
		scanButton.setEnabled(true);
		scanButton.setClickable(true);
	}

	public final void updatePowerPanel() {

		if (this.mainView == null)
			return ;

		final View v = this.mainView;
		TextView connectionInfo = (TextView) v.findViewById(R.id.power_source_info);
		TextView deviceIds = (TextView) v.findViewById(R.id.power_device_id);
		TextView deviceInfo = (TextView) v.findViewById(R.id.power_source_name);
		Button scanButton = (Button) v.findViewById(R.id.power_scan_button);

		connectionInfo.setText(this.powerSource);
		updateDevicePanel(deviceIds, deviceInfo, scanButton, null, null, this.antPowerState, this.antPowerStatus, this.antPowerConnectedName, this.antPowerDevices, this.antPowerBattery);
		scanButton.setEnabled(true);
		scanButton.setClickable(true);
	}

	/**
	 * Shows seven numeric expert fields, each filled from its setting and handed to one save
	 * listener.
	 */
	@Override
	public final void showSystemDialog() {

		CustomDialogFragment dialog = new CustomDialogFragment(this);
		dialog.setTitle(this.expertSettingsText);

		View content = dialog.inflateContent(R.layout.system_dialog);

		// Each label is set in code, so a row's text need not match its layout id. This row edits
		// ascentEps, not a gear value.
		TextView textView = (TextView) content.findViewById(R.id.default_gear_label);
		textView.setText("Ascent Filter");

		EditText gearValue = (EditText) content.findViewById(R.id.default_gear_value);
		gearValue.setText(formatText("%.2f", this.ascentEps));

		textView = (TextView) content.findViewById(R.id.group_icons_label);
		textView.setText("GPS Accuracy Filter");

		EditText groupIcons = (EditText) content.findViewById(R.id.group_icons_value);
		groupIcons.setText(formatText("%.1f", this.accuracyFilter));

		textView = (TextView) content.findViewById(R.id.map_reload_time_label);
		textView.setText("Break Limit");

		EditText mapReloadTime = (EditText) content.findViewById(R.id.map_reload_time_value);
		// The stored breakLimit is divided by 1000 for display, so 30000 shows as 30.0.
		mapReloadTime.setText(formatText("%.1f", this.breakLimit / 1000f));

		textView = (TextView) content.findViewById(R.id.gps_min_time_label);
		textView.setText("Point Min-Dist");

		EditText gpsMinTime = (EditText) content.findViewById(R.id.gps_min_time_value);
		gpsMinTime.setText(formatText("%.1f", this.pointMinDist));

		textView = (TextView) content.findViewById(R.id.gps_min_distance_label);
		textView.setText("Calibration Dist");

		EditText gpsMinDistance = (EditText) content.findViewById(R.id.gps_min_distance_value);
		gpsMinDistance.setText(formatText("%.1f", this.srtm3CalibrationDist));

		textView = (TextView) content.findViewById(R.id.gps_dropout_distance_label);
		textView.setText("Simplify Eps");

		EditText gpsDropoutDistance = (EditText) content.findViewById(R.id.gps_dropout_distance_value);
		gpsDropoutDistance.setText(formatText("%.1f", this.simplifyEps));

		textView = (TextView) content.findViewById(R.id.ekf_limit_label);
		textView.setText("Simplify Bound");

		EditText ekfLimit = (EditText) content.findViewById(R.id.ekf_limit_value);
		// simplifyBound is an int, so it uses %d while the other fields show decimals.
		ekfLimit.setText(formatText("%d", this.simplifyBound));

		// The argument order pairs each field with its setting, not with its layout id. For
		// example, gpsMinTime carries pointMinDist.
		dialog.setThirdButton(this.okLabel, new ConfigSaveListener(
				this, gearValue, gpsMinTime, groupIcons,
				mapReloadTime, gpsMinDistance, gpsDropoutDistance,
				ekfLimit, dialog));
		// Unlike the other dialogs, cancel and dismissal here use dialog-bound listeners rather
		// than ConfigCancelListener.
		dialog.setFirstButton(this.cancelText, new DialogButtonListener(dialog, 3));
		dialog.setCancelListener(new KeyboardHidingCancelListener(dialog, 1));
		dialog.showDialog(true);
	}

	public final void updateCadencePanel() {

		if (this.mainView == null)
			return ;

		final View v = this.mainView;
		TextView connectionInfo = (TextView) v.findViewById(R.id.cadence_source_info);
		TextView deviceIds = (TextView) v.findViewById(R.id.cadence_device_id);
		TextView deviceInfo = (TextView) v.findViewById(R.id.cadence_source_name);
		Button scanButton = (Button) v.findViewById(R.id.cadence_scan_button);
		// Only this panel has cad and speed buttons, and updateDevicePanel shows them only while
		// connected.
		Button cadButton = (Button) v.findViewById(R.id.cadence_cad_button);
		Button spdButton = (Button) v.findViewById(R.id.cadence_speed_button);

		connectionInfo.setText(this.cadenceSource);
		updateDevicePanel(deviceIds, deviceInfo, scanButton, cadButton, spdButton, this.antCadenceState, this.antCadenceStatus, this.antCadenceConnectedName, this.antCadenceDevices, this.antCadenceBattery);
		scanButton.setEnabled(true);
		scanButton.setClickable(true);
	}

	@Override
	public final void showExtraUrlDialog() {

		// Edits extraUrl in a single text field, which goes to DialogClickHandler with 4 when OK
		// is pressed.
		CustomDialogFragment dialog = new CustomDialogFragment(this, "WEB Extra URL");

		EditText editText = dialog.createEditText();
		editText.setTextSize(16f);
		editText.setText(this.extraUrl);
		dialog.wrapContent(editText);

		dialog.setThirdButton(this.okLabel, new DialogClickHandler(
				this, editText, 4));
		dialog.setFirstButton(this.cancelText, new DialogButtonListener3(
				1, this));
		dialog.showDialog(false);
	}

	/**
	 * Fills one sensor panel from the values passed in. It reads no per-sensor fields itself, so
	 * the four update methods can share it.
	 */
	final void updateDevicePanel(TextView deviceIds, TextView remoteName,
			Button scanButton, Button cadButton, Button spdButton, int connectionState,
			final String sensorState, String deviceId, final ArrayList devices, String batteryInfo) {

		// A null id view skips the whole update, including hiding the extra buttons.
		if (deviceIds == null)
			return;

		// The extra buttons are hidden first and shown again only in state 2, so every other state
		// leaves them hidden.
		if (cadButton != null)
			cadButton.setVisibility(View.GONE);
		if (spdButton != null)
			spdButton.setVisibility(View.GONE);

		// remoteName and scanButton must be non-null whenever deviceIds is, since they are used
		// without checks.
		if (this.antAvailable == false) {
			deviceIds.setText(this.notAvailableText);
			deviceIds.setTextColor(0xff000000);
			remoteName.setText("");
			scanButton.setText("Info");
			return;
		}

		if (connectionState == 2) {
			String statusText = "Device ID " + deviceId;
			String batteryText = "";
			if (batteryInfo != null)
				batteryText = "Battery: " + batteryInfo.replace(";", "\n");

			deviceIds.setText(statusText);
			if (sensorState.equals("TRACKING"))
				deviceIds.setTextColor(0xff008020);
			else if (sensorState.equals("SEARCHING"))
				deviceIds.setTextColor(0xff0000a0);
			else
				deviceIds.setTextColor(0xffa00000);
			remoteName.setText(batteryText);
			scanButton.setText("disconnect");
			if (cadButton != null)
				cadButton.setVisibility(View.VISIBLE);
			if (spdButton != null)
				spdButton.setVisibility(View.VISIBLE);
		}
		else if (connectionState == 1) {
			String statusText = "";
			deviceIds.setTextColor(0xff0000ff);
			remoteName.setText("");
			// In state 1 an empty list means the scan has found nothing yet, so the button offers
			// stop. Otherwise it offers connect.
			if (devices.size() == 0) {
				deviceIds.setText("scanning ...");
				scanButton.setText("stop");
			}
			else {
				// Each id gets a trailing newline, so ids 12 and 34 give "12\n34\n".
				String text = statusText;
				for (int i=0; i<devices.size(); i++)
					text += ((String) devices.get(i)) + "\n";
				deviceIds.setText(text);
				scanButton.setText("connect");
			}
		}
		else if (connectionState == 0) {
			deviceIds.setText("stopped");
			deviceIds.setTextColor(0xffa00000);
			remoteName.setText("");
			scanButton.setText("scan");
		}
		else if (connectionState == -1) {
			deviceIds.setText("undefined");
			deviceIds.setTextColor(0xff111111);
			remoteName.setText("");
			scanButton.setText("?");
		}
	}

	/**
	 * Shows three radio groups, for upload, backup and elevation servers, each preselected from
	 * its current host.
	 */
	@Override
	public final void showServerDialog() {

		int xCount = 4;
		int xCheckedId = 0;
		for (int i=0; i<xCount; i++) {
			if (this.serverHost.equals(sTracksRoot.serverHosts[i]))
				xCheckedId = i;
		}

		int zCount = 3;
		int zCheckedId = 0;
		// Only three backup hosts are checked, against four for the other two lists, and
		// developerHost must be non-null.
		for (int i=0; i<zCount; i++) {
			if (this.developerHost.equals(sTracksRoot.backupServerHosts[i]))
				zCheckedId = i;
		}

		xCount = 4;
		int yCheckedId = 0;
		for (int i=0; i<xCount; i++) {
			if (this.xserverHost.equals(sTracksRoot.xserverHosts[i]))
				yCheckedId = i;
		}

		CustomDialogFragment dialog = new CustomDialogFragment(this, this.serverSettingsText);

		View content = dialog.inflateContent(R.layout.server_dialog);

		RadioGroup upload =  (RadioGroup) content.findViewById(R.id.upload_server_selector);

		for (int i=0; i<4; i++) {
			RadioButton radioButton = dialog.createRadioButton();
			radioButton.setText("  " + hostFromUrl(sTracksRoot.serverHosts[i]));
			// The bases 1000, 3000 and 4000 keep the three groups' ids apart, and each checked id
			// minus its base is an index into its host array.
			radioButton.setId(i + 1000);
			upload.addView(radioButton);
			this.setViewColor(radioButton, -3);
		}
		upload.check(xCheckedId + 1000);

		RadioGroup backup =  (RadioGroup) content.findViewById(R.id.backup_server_selector);

		for (int i=0; i<3; i++) {
			RadioButton radioButton = dialog.createRadioButton();
			radioButton.setText("  " + hostFromUrl(sTracksRoot.backupServerHosts[i]));
			radioButton.setId(i + 3000);
			backup.addView(radioButton);
			this.setViewColor(radioButton, -3);
		}
		backup.check(zCheckedId + 3000);

		RadioGroup altitude =  (RadioGroup) content.findViewById(R.id.altitude_server_selector);

		for (int i=0; i<4; i++) {
			RadioButton radioButton = dialog.createRadioButton();
			radioButton.setText("  " + hostFromUrl(sTracksRoot.xserverHosts[i]));
			radioButton.setId(i + 4000);
			altitude.addView(radioButton);
			this.setViewColor(radioButton, -3);
		}
		altitude.check(yCheckedId + 4000);

		// One OK handler receives all three groups; the cancel button has no listener, and
		// dismissal goes to ConfigCancelListener with 0.
		dialog.setThirdButton(this.okLabel, new DialogClickHandler3(
				this, upload, backup, altitude, 1));
		dialog.setFirstButton(this.cancelText, null);
		dialog.setCancelListener(new ConfigCancelListener(this, 0));
		dialog.showDialog(true);
	}

	public final void updateTemperaturePanel() {

		if (this.mainView == null)
			return ;

		final View v = this.mainView;
		TextView connectionInfo = (TextView) v.findViewById(R.id.temperature_source_info);
		TextView deviceIds = (TextView) v.findViewById(R.id.temperature_device_id);
		TextView deviceInfo = (TextView) v.findViewById(R.id.temperature_source_name);
		Button scanButton = (Button) v.findViewById(R.id.temperature_scan_button);

		connectionInfo.setText(this.temperatureSource);
		// Temperature passes no extra buttons, like the heart rate and power panels.
		updateDevicePanel(deviceIds, deviceInfo, scanButton, null, null, this.antTemperatureState, this.antTemperatureStatus, this.antTemperatureConnectedName, this.antTemperatureDevices, this.antTemperatureBattery);
		scanButton.setEnabled(true);
		scanButton.setClickable(true);
	}

	/**
	 * Shows two four-way theme pickers, one for dialogs and one for menus, both handed to one OK
	 * listener.
	 */
	@Override
	public final void showAppearanceDialog() {

		CustomDialogFragment dialog = new CustomDialogFragment(this);
		dialog.setTitle(this.appearanceText);
		this.addHelpButton(dialog, "appearance.html");

		View content = dialog.inflateContent(R.layout.theme_dialog);

		TextView textView = (TextView) content.findViewById(R.id.theme_label);
		textView.setText(this.dialogsText);
		RadioGroup themeSelector =  (RadioGroup) content.findViewById(R.id.theme_selector);

		RadioButton rbM = dialog.createRadioButton();
		rbM.setText("   Holo Light");
		// The id is 3000 plus a style number, added in the order 2, 1, 4, 3. Holo Light is 2, Holo
		// Dark 1, Material Light 4 and Material Dark 3.
		rbM.setId(3002);
		themeSelector.addView(rbM);

		rbM = dialog.createRadioButton();
		rbM.setText("   Holo Dark");
		rbM.setId(3001);
		themeSelector.addView(rbM);

		rbM = dialog.createRadioButton();
		rbM.setText("   Material Light");
		rbM.setId(3004);
		themeSelector.addView(rbM);

		rbM = dialog.createRadioButton();
		rbM.setText("   Material Dark");
		rbM.setId(3003);
		themeSelector.addView(rbM);

		// dialogStyle must be in 1..4, or no button is checked.
		themeSelector.check(this.dialogStyle + 3000);

		textView = (TextView) content.findViewById(R.id.profile_label);
		textView.setText(this.menuText);
		RadioGroup profileSelector =  (RadioGroup) content.findViewById(R.id.profile_selector);

		rbM = dialog.createRadioButton();
		rbM.setText("   Holo Light");
		rbM.setId(4002);
		profileSelector.addView(rbM);

		rbM = dialog.createRadioButton();
		rbM.setText("   Holo Dark");
		rbM.setId(4001);
		profileSelector.addView(rbM);

		rbM = dialog.createRadioButton();
		rbM.setText("   Material Light");
		rbM.setId(4004);
		profileSelector.addView(rbM);

		rbM = dialog.createRadioButton();
		rbM.setText("   Material Dark");
		rbM.setId(4003);
		profileSelector.addView(rbM);

		// Uses the same style numbers with base 4000, so menuStyle must also be in 1..4 for a
		// button to be checked.
		profileSelector.check(this.menuStyle + 4000);

		dialog.setThirdButton(this.okLabel, new DialogActionListener2(this, themeSelector, profileSelector, 0));
		dialog.setFirstButton(this.cancelText, null);
		dialog.setCancelListener(new ConfigCancelListener(this, 2));
		dialog.showDialog(true);
	}

	/**
	 * No method in this class calls these hooks.
	 */
	abstract void resetLayout();

	abstract void resetColors();

	abstract void applyConfig();

	abstract void updateViews();

	abstract void setMarginDp(View view, int dp);

	abstract void setPaddingDp(View view, int dp);

	abstract void applySelection(String language);

	abstract void notifyServiceNotReady();

	abstract void setMiddlePanel();

	abstract void restartAntScan();

	abstract void refreshLayout();

	abstract void updateLayout();

	abstract void initMenu();
}
