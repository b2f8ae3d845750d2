package com.cyratia.stracks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyratia.widgets.MyViewPager;

import app.chart.model.CustomDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * The page layer of the main activity: the data pages in the view pager, their rows and
 * colours, the bottom buttons and the button-event dispatcher.
 */
public abstract class sTracksLayout extends sTracksAccount {
    // State that this class and the helpers reaching it through this type read and write.
    TextView distanceLabel;
    TextView speedLabel;
    View iconView;
    int currentPage;
    int displayIndex;
    int modeIndex;
    boolean pageEditing;
    int lastScreenMode;
    int mapOrientation;
    int mapSourceCount;
    ImageButton mapMenuButton;
    String marker;
    int layoutCount;
    int viewPagerHeight;
    boolean rotating;
    boolean srtmSelectMode;
    int pageScrollState;
    View infoView;
    ImageButton imageButton;
    boolean trackWindowOpen;
    boolean menuOpen;
    Button configButton2;
    Button configButton3;
    int dataFieldMargin;
    Button configButton1;
    ActionClickHandler mainMenu;
    int orientationMode;
    TextView statusText;
    long lastInteractionTime;


    // the value views of the data pages 0..2, by page and field
    final TextView[][] fieldValueViews = new TextView[9][12];
    View layoutView;
    TrackPagerAdapter pagerAdapter;
    /**
     * Stays empty until saveTrackLabels.
     */
    String trackLabels = "";
    String trackLabelTime = "";
    boolean sensorsPaused;

    // -------------------------------------------------------------------------------------------
    // pages

    /**
     * Creates the view pager over the data pages once and puts it into the empty area of the main
     * layout between the status bar and the bottom buttons; later calls refresh its pages.
     */
    final void refreshViews() {
        // The pager is built only once; later calls just refresh its pages.
        if (pager == null) {
            pager = new MyViewPager(this);
            pager.setId(View.generateViewId());
            pagerAdapter = new TrackPagerAdapter(this, dataViews);
            pager.setAdapter(pagerAdapter);
            LinearLayout summary = (LinearLayout) findViewById(R.id.summary_layout);
            // the page area is the weighted, empty LinearLayout of activity_main (child 3)
            ViewGroup area = (ViewGroup) summary.getChildAt(3);
            area.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // layoutView is the pager, which the Waypoints action passes to the menu.
            layoutView = pager;
        } else if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        // Counted before initViews, which may lay out the pages again.
        layoutCount = countVisibleViews();
        // the bottom buttons exist from here on and name the actions buttonActions maps them to
        initViews();
    }

    /**
     * Builds page i: the data pages 0..2 get pageSettings[i] fields, two to a row, each with its
     * label and value; the other pages keep their content and take the page colours.
     */
    final void applyView(int i) {
        View view = dataViews[i];
        // Pages that do not exist are skipped.
        if (view == null) return;
        view.setBackgroundColor(pageColors[i][0]);
        // Pages above 2 and pages that are not a LinearLayout only take the background colour.
        if (i > 2 || !(view instanceof LinearLayout)) return;
        LinearLayout page = (LinearLayout) view;
        // Each build replaces every cell, so the old value views are dropped from fieldValueViews
        // below.
        page.removeAllViews();
        page.setOrientation(LinearLayout.VERTICAL);
        // At most 12 fields, because fieldValueViews has 12 columns. 5 fields give rows of 2, 2
        // and 1, and the lone cell spans its row.
        int count = Math.min(pageSettings[i], 12);
        LinearLayout row = null;
        for (int j = 0; j < count; j++) {
            if (j % 2 == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // The row gets its padding before it is added.
                addRow(row);
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
            LinearLayout cell = new LinearLayout(this);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // Left cells take the page's colour 0, which is also the page background; right cells
            // take colour 1.
            setViewColor(cell, pageColors[i][j % 2 == 0 ? 0 : 1]);
            TextView label = new TextView(this);
            label.setText(fieldLabel(fieldTypes[i][j]));
            styleText(label);
            TextView value = new TextView(this);
            value.setTextSize(32);
            value.setTypeface(Typeface.MONOSPACE);
            value.setTextColor(Color.WHITE);
            value.setGravity(Gravity.CENTER);
            cell.addView(label);
            cell.addView(value);
            // One listener takes the click, long click and touch of the cell.
            MenuTouchListener touch = new MenuTouchListener(this, i, j, cell);
            cell.setOnClickListener(touch);
            cell.setOnLongClickListener(touch);
            cell.setOnTouchListener(touch);
            fieldValueViews[i][j] = value;
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Unused slots are cleared so saveTrack skips them.
        for (int j = count; j < 12; j++) fieldValueViews[i][j] = null;
    }

    final String fieldLabel(int type) {
        // An unknown type or a missing label shows no label.
        if (type >= 0 && type < labelsN.length && labelsN[type] != null) return labelsN[type];
        return "";
    }

    /**
     * The shown value of a data field of the given type (labelsN), in the unit system unitSystem;
     * "--" while it has none or the chain keeps no value for it.
     */
    final String fieldValue(int type) {
        // the receiver's sensor, HRV and course values are kept in sTracksInit, the concrete chain
        sTracksInit init = (sTracksInit) this;
        // Lap values count from the start of the lap.
        long lapTime = movingTime - lapStartTime;
        double lapDistance = trackDistance - lapStartDistance;
        switch (type) {
            case 1: return distanceText(trackDistance);
            case 2: return formatTimeHourMinSec(movingTime);
            case 3: return formatTimeHourMinSec(breakTime + currentBreak);
            // Wall clock, in the device's default locale.
            case 4: return new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());
            case 5: return new SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis());
            case 6: return speedText(speed);
            case 7: return speedText(avgSpeed);
            case 8: return speedText(maxSpeed);
            case 9: return altitudeText(currentAltitude());
            case 10: return altitudeText(currentAscent());
            case 12: return formatText("%.1f %%", currentSlope());
            case 13: return formatText("%.1f %%", maxSlope);
            case 14: return formatText("%.1f %%", minSlope);
            case 15: return lastFix == null ? "--" : formatText("%.5f", lastFix.getLatitude());
            case 16: return lastFix == null ? "--" : formatText("%.5f", lastFix.getLongitude());
            // The fix accuracy is in metres, so it is shown like an altitude.
            case 17: return lastFix == null ? "--" : altitudeText(lastFix.getAccuracy());
            case 18: return pressure > 0 ? formatText("%.1f hPa", pressure) : "--";
            case 19: return init.pressureSeaLevel > 0 ? formatText("%.1f hPa", init.pressureSeaLevel) : "--";
            case 20: return formatText("%.0f\u00b0", heading);
            case 21: return formatText("%.0f\u00b0", init.compassBearing);
            case 22: return heartRate > 0 ? formatText("%d", heartRate) : "--";
            case 23: return heartRateMin > 0 ? formatText("%d", heartRateMin) : "--";
            case 24: return heartRateMax > 0 ? formatText("%d", heartRateMax) : "--";
            // -9999 marks a missing value.
            case 27: return homeDistance == -9999 ? "--" : distanceText(homeDistance);
            case 29: return formatText("%.1f Nm", init.torque);
            case 30: return formatText("%d W", power);
            case 31: return formatText("%.0f W", avgPower);
            case 32: return formatText("%d W", maxPower);
            case 33: return formatText("%d", cadence);
            case 34: return formatText("%.0f", avgCadence);
            case 35: return formatText("%d", maxCadence);
            case 36: return formatTimeHourMinSec(lapTime);
            case 37: return distanceText(lapDistance);
            // Without a current altitude the lap climb shows "--".
            case 38: return currentAltitude() == -9999.0 ? "--" : altitudeText(currentAltitude() - lapStartAltitude);
            // With lapTime in ms, m * 1000 / ms gives m/s: 1500 m in 300000 ms is 5 m/s, 18.0
            // km/h. A zero lap time shows 0.
            case 39: return speedText(lapTime > 0 ? lapDistance * 1000.0 / lapTime : 0);
            // Whole percent, truncated: 150 of 185 shows "81 %". Both values must be above 0, and
            // the maximum is the divisor.
            case 44: return heartRate > 0 && maxHeartRate > 0 ? formatText("%d %%", heartRate * 100 / maxHeartRate) : "--";
            case 45: return formatText("%.1f \u00b0C", temperature);
            case 46: return formatText("%.0f ms", init.hrr);
            case 47: return formatText("%.0f ms", init.sdnn);
            case 48: return formatText("%.0f ms", init.rmssd);
            case 49: return formatText("%.2f", init.lnRmssd);
            case 50: return formatText("%.0f %%", init.pnn50);
            case 51: return formatText("%.0f", init.hrvScore);
            case 52: return formatText("%d", init.hrvThreshold);
            case 53: return formatText("%d", init.artefactCount);
            case 54: return distanceText(init.courseLength);
            case 55: return distanceText(init.courseRemainingDistance);
            case 56: return formatTimeHourMinSec(courseDuration);
            case 57: return formatTimeHourMinSec(remainingDuration);
            case 58: return altitudeText(init.courseTotalAscent);
            case 59: return altitudeText(init.courseRemainingAscent);
            // This distance is shown in m or ft, like an altitude.
            case 60: return init.courseClosestDistance == -9999 ? "--" : altitudeText(init.courseClosestDistance);
            case 61: return speedText(init.wheelSpeed);
            case 62: return distanceText(init.wheelDistance);
            case 63: return altitudeText(altitudeValues[0]);
            case 64: return altitudeText(ascentCalculator.getAscent(0));
            case 65: return formatText("%d", pointCount);
            case 66: return lastFix == null ? "--" : speedText(lastFix.getSpeed());
            case 67: return lastFix == null ? "--" : formatText("%.5f %.5f", lastFix.getLatitude(), lastFix.getLongitude());
            case 68: return altitudeText(altitudeValues[1]);
            case 69: return altitudeText(ascentCalculator.getAscent(1));
            case 70: return srtm3Distance == -9999 ? "--" : altitudeText(srtm3Distance);
            case 71: return altitudeText(altitudeValues[2]);
            case 72: return altitudeText(ascentCalculator.getAscent(2));
            case 73: return formatText("%d", calibrationCount);
            // Time since the last touch or setting change.
            case 74: return formatTimeMinSec(System.currentTimeMillis() - lastInteractionTime);
            default: return "--";
        }
    }

    /** Metres as m, or as ft in imperial units (unitSystem 1); -9999 marks no value. */
    final String altitudeText(double altitude) {
        if (altitude == -9999.0) return "--";
        // 3.280839895 ft per metre: 500 m shows 1640 ft.
        return unitSystem == 0 ? formatText("%.0f m", altitude) : formatText("%.0f ft", altitude * 3.280839895);
    }

    /** Metres as km, or as mi in imperial units. */
    final String distanceText(double metres) {
        // 10000 m shows 10.00 km or 6.21 mi. There is no -9999 check here, so callers must handle
        // missing values.
        return unitSystem == 0 ? formatText("%.2f km", metres / 1000.0) : formatText("%.2f mi", metres / 1000.0 * 0.621371192);
    }

    /** m/s as km/h, or as mph in imperial units. */
    final String speedText(double speed) {
        // 3.6 turns m/s into km/h: 5 m/s shows 18.0 km/h or 11.2 mph.
        return unitSystem == 0 ? formatText("%.1f km/h", 3.6 * speed) : formatText("%.1f mph", 3.6 * speed * 0.621371192);
    }

    final void refreshView(int i) {
        applyView(i);
        // The rebuilt fields start empty, so the values are filled in again.
        saveTrack();
    }

    final void refreshView() {
        refreshView(currentPage);
    }

    /** The x window of the chart on the current page: 0 shows the whole track, else the last km. */
    final void setViewWeight(float window) {
        // A page index outside dataViews does nothing.
        View view = (currentPage >= 0 && currentPage < dataViews.length) ? dataViews[currentPage] : null;
        View chart = view == null ? null : view.findViewById(R.id.chart);
        // Only a LineChartView takes the window.
        if (chart instanceof com.cyratia.share.chart.LineChartView) {
            ((com.cyratia.share.chart.LineChartView) chart).setXWindow(window);
        }
    }

    /** Sets the number of fields of the current data page and rebuilds it. */
    final void refreshCount(int count) {
        // Only the data pages 0 to 2 have a field count.
        if (currentPage < 0 || currentPage > 2) return;
        pageSettings[currentPage] = count;
        refreshView(currentPage);
    }

    final void editLayouts() {
        pageEditing = !pageEditing;
        showTitle(pageEditing ? "Edit Page" : "");
        // leaving the page editor keeps its field counts, colours and reset fields
        if (!pageEditing) saveConfig(false);
    }

    final void selectLayout(String name) {
        // The first page with this title is toggled; unknown names change nothing.
        for (int i = 0; i < pageTitles.length; i++) {
            if (name.equals(pageTitles[i])) {
                pageVisible[i] = !pageVisible[i];
                return;
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // root hooks

    @Override
    final void initViews() {
        // Until the buttons exist, button 1 stands for all three.
        if (configButton1 != null) {
            // The values of buttonActions index actionNames.
            configButton1.setText(actionNames[buttonActions[0]]);
            configButton2.setText(actionNames[buttonActions[1]]);
            configButton3.setText(actionNames[buttonActions[2]]);
        }
        if (layoutReady) updateLayout();
    }

    /** The pager reports page changes and its height to this layout. */
    @Override
    final void initListeners() {
        // Before the pager exists there is nothing to listen to.
        if (pager == null) return;
        pager.setPageChangeListener(new TrackSelectionListener(this));
        pager.setHeightListener(new ViewPagerHeightListener(this));
    }

    @Override
    final void addRow(LinearLayout linearLayout) {
        linearLayout.setPadding(dataFieldMargin, dataFieldMargin, dataFieldMargin, dataFieldMargin);
    }

    @Override
    final void styleText(TextView textView) {
        textView.setTextColor(Color.LTGRAY);
        textView.setGravity(Gravity.CENTER);
    }

    @Override
    final void setViewColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    @Override
    final void onSeekChanged(SeekBar seekBar) {
        // 10 dp of padding on each side.
        seekBar.setPadding(dpToPx(10), 0, dpToPx(10), 0);
    }

    @Override
    final void styleButton(ImageButton imageButton) {
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    final void setViewVisibility(View view, int status) {
        if (view != null) view.setVisibility(status);
    }

    /** Shows the current values in the data fields of the pages. */
    @Override
    final void saveTrack() {
        // Off the UI thread the update is posted there instead.
        if (handOn(saveOnUiThread)) return;
        // Only data pages 0 to 2 have value views; empty slots are skipped.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 12; j++) {
                if (fieldValueViews[i][j] != null) fieldValueViews[i][j].setText(fieldValue(fieldTypes[i][j]));
            }
        }
        // Shown only while recording, and always in km whatever unitSystem is.
        if (statusText != null && recording) statusText.setText(formatText("%.2f km", trackDistance / 1000.0));
    }

    @Override
    final void showMessage(String message) {
        showTitle(message);
    }

    /** After a page, field or button change: the buttons take their actions' names and the layout is saved. */
    @Override
    final void updateLocation() {
        initViews();
        saveConfig(false);
    }

    @Override
    final void finishTrack() {
        finishTrack(0, "finish", "");
    }

    @Override
    final void resetTrack() {
        // Off the UI thread the reset is posted there instead.
        if (handOn(resetOnUiThread)) return;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 12; j++) {
                if (fieldValueViews[i][j] != null) fieldValueViews[i][j].setText("--");
            }
        }
    }

    @Override
    final void pauseSensors() {
        if (sensorManager != null && sensorListener != null) sensorManager.unregisterListener(sensorListener);
        sensorsPaused = true;
    }

    @Override
    final void resumeSensors() {
        if (sensorManager != null && sensorListener != null) {
            // The orientation sensor at UI rate feeds the compass mode.
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ORIENTATION),
                    android.hardware.SensorManager.SENSOR_DELAY_UI);
        }
        // The flag is set even without a sensor manager.
        sensorsPaused = false;
    }

    @Override
    final void clearDisplay() {
        resetTrack();
        if (statusText != null) statusText.setText("");
    }

    @Override
    final void refreshScreen() {
        // Only data pages 0 to 2 are rebuilt; updateLayout rebuilds every page.
        for (int i = 0; i < 3; i++) applyView(i);
        saveTrack();
    }

    /**
     * Runs the action mapped to button event n (buttonActions): the 17 actions of actionNames.
     */
    @Override
    final void setScreenMode(int n) {
        // Events without a button mapping are ignored, and lastScreenMode keeps the last valid
        // one.
        if (n < 0 || n >= buttonActions.length) return;
        lastScreenMode = n;
        // The action is chosen by the button's mapping, not by the event number.
        switch (buttonActions[n]) {
            case 0: // START/STOP
                if (recording) stopRecording();
                else startRecording();
                break;
            case 1: // EXIT/LAP
                if (recording) showLapSummary(0);
                else showNotice();
                break;
            case 2: // MENU
                if (mainMenu == null) initMenu();
                mainMenu.show(1, -10, 2131623956);
                // Set so hideMenu knows to reset it.
                menuOpen = true;
                break;
            case 3: // Tracks
                openTrackList();
                break;
            case 4: // Waypoints: the waypoint list, as the main menu's entry 12 opens it
                if (mainMenu == null) initMenu();
                mainMenu.onItemSelected(layoutView, 0, 12);
                break;
            case 5: // Waypoint
                openWaypointMap("Waypoint " + (waypointCount + 1), true);
                break;
            case 6: // HOME
                openWaypointMap("Home", false);
                break;
            case 7: // Calibration
                showCalibration();
                break;
            case 8: // WWW
                openUrl("http://" + serverHost + "/biking/" + userName);
                break;
            case 9: // Lock Display
                displayLocked = !displayLocked;
                // A locked display also stops page swipes.
                if (pager != null) pager.setEnabled(!displayLocked);
                showTitle(displayLocked ? "Display locked." : "");
                break;
            case 10: // Configure Page
                editLayouts();
                break;
            case 11: // Standby
                moveTaskToBack(true);
                break;
            case 12: // Screen Off
                // The system's screen timeout applies again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 13: // Indoor
                // Any value other than 0 becomes 0.
                indoorMode = indoorMode == 0 ? 1 : 0;
                break;
            case 14: // Next Page
                if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
            case 15: // Previous Page
                if (pager != null) pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            default: // None
                break;
        }
    }

    @Override
    final void resetCounters() {
        // The counters are zeroed before the fields show "--".
        lapIndex = 0;
        pointCount = 0;
        resetTrack();
    }

    @Override
    final void createNotificationChannels() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Creating a channel that already exists is allowed, so this can run on every start.
            manager.createNotificationChannel(new NotificationChannel("stracks", appName, NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    final void startBLEService() {
        sendServiceCommand("bt_connect", "all", null);
    }

    @Override
    final void unlockAdaptiveLayout() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    final void startDownload() {
        if (mapView != null) mapView.setDownloadEnabled(true);
    }

    @Override
    final void stopDownload() {
        if (mapView != null) mapView.setDownloadEnabled(false);
    }

    /** Map orientation: 1 = navigation (follows the heading), 2 = compass, 0 = fixed north. */
    @Override
    final void setLapMode(int mode) {
        mapOrientation = mode;
        orientationMode = mode;
        // the compass mode turns the map with the orientation sensor (CompassSensorListener)
        if (mode == 2) resumeSensors();
        else pauseSensors();
        // Only fixed north resets the rotation.
        if (mode == 0 && mapView != null) mapView.setRotation(0);
    }

    /**
     * Shows page i in its colours (pageColors) again: after the colour picker (field -1) or after a
     * field's value menu (field j), whose cell took the pressed background.
     */
    @Override
    final void setColors(int i, int field) {
        // field is not used; the whole page is rebuilt.
        if (i >= 0 && i < dataViews.length) refreshView(i);
    }

    /** Gives data page i its default fields and field count ("Reset layout to default fields"). */
    @Override
    final void setActiveMode(int i) {
        // Only the data pages 0 to 2 have fields to reset.
        if (i < 0 || i > 2) return;
        // A copy, so later edits do not change the defaults. The page is not rebuilt here.
        fieldTypes[i] = defaultFieldTypes[i].clone();
        pageSettings[i] = pageModes[i];
    }

    /** SRTM3 select mode (true): the map page is shown and a tap downloads the tapped tile; back ends it. */
    @Override
    final void setMapVisible(boolean flag) {
        // false only clears the flag; the shown page stays.
        srtmSelectMode = flag;
        if (pager != null && flag) {
            for (int p = 0; p < pagerAdapter.getCount(); p++) {
                // Pager positions skip hidden pages, so the map page (page 3) is found by its page
                // index.
                if (visiblePageIndex(p) == 3) {
                    pager.setCurrentItem(p, false);
                    break;
                }
            }
        }
    }

    @Override
    final void downloadMaps() {
        if (mapView != null) mapView.downloadTiles(mapView.getZoom(), 1000);
    }

    @Override
    final void initStatics() {
        CustomDialogFragment.defaultStyle = dialogStyle;
    }

    @Override
    final void lowMemoryAction() {
        // A cache size of 0 drops the cached tiles; the gc call is only a hint.
        if (cacheStore != null) cacheStore.setTileCacheSize(0);
        System.gc();
    }

    // -------------------------------------------------------------------------------------------
    // config, dialog and track hooks

    @Override
    final void resetLayout() {
        // Copies, so later toggles do not change the defaults.
        pageVisible = pageDefaults.clone();
        pageSettings = pageModes.clone();
        for (int i = 0; i < 3; i++) setActiveMode(i);
    }

    @Override
    final void resetColors() {
        // Each row is copied, so edits leave the defaults intact.
        for (int i = 0; i < pageColors.length; i++) pageColors[i] = defaultPageColors[i].clone();
    }

    @Override
    final void applyConfig() {
        saveConfig(true);
    }

    @Override
    final void updateViews() {
        refreshViews();
        for (int i = 0; i < dataViews.length; i++) applyView(i);
        saveTrack();
    }

    @Override
    final void setMarginDp(View view, int dp) {
        // Views whose layout params take no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int px = dpToPx(dp);
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(px, px, px, px);
        }
    }

    @Override
    final void setPaddingDp(View view, int dp) {
        int px = dpToPx(dp);
        view.setPadding(px, px, px, px);
    }

    /** The language picked in the language dialog. */
    @Override
    final void applySelection(String language) {
        showWarning(language);
        saveConfig(false);
    }

    @Override
    final void notifyServiceNotReady() {
        showTitle("Service not ready");
    }

    /** Applies the display brightness (displayBrightness in %, 0 = system). */
    @Override
    final void updateDisplay() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 40 % gives 0.4; 0 or less hands brightness back to the system.
        params.screenBrightness = displayBrightness <= 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : displayBrightness / 100.0f;
        getWindow().setAttributes(params);
    }

    /** Applies the display timeout (displayTimeout, 0 = the screen stays on) from now on. */
    @Override
    final void setMiddlePanel() {
        // The timeout starts over from now.
        lastInteractionTime = System.currentTimeMillis();
        if (displayTimeout == 0) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    final void restartAntScan() {
        sendServiceCommand("ant_restart", null, null);
    }

    @Override
    final void refreshLayout() {
        refreshViews();
    }

    @Override
    final void updateLayout() {
        for (int i = 0; i < dataViews.length; i++) applyView(i);
        saveTrack();
    }

    @Override
    final void saveTrackLabels(int peers, String labels, String time) {
        trackLabels = labels;
        trackLabelTime = time;
    }

    @Override
    final void setMapType(String type) {
        mapType = type;
        // The type is kept even before the map view exists.
        if (mapView != null) mapView.setSource(type);
    }

    @Override
    final void saveState() {
        saveConfig(false);
    }

    @Override
    final void updateLaps() {
        // postInvalidate allows calls off the UI thread; updateCharts uses invalidate, so it must
        // run on the UI thread.
        if (lapChart != null) lapChart.postInvalidate();
        if (deltaChart != null) deltaChart.postInvalidate();
    }

    @Override
    final void updateCharts() {
        if (altitudeChart != null) altitudeChart.invalidate();
        if (speedChart != null) speedChart.invalidate();
        if (gradientChart != null) gradientChart.invalidate();
        if (powerChart != null) powerChart.invalidate();
    }

    @Override
    final void updateTrackView() {
        if (mapView != null) mapView.postInvalidate();
        saveTrack();
    }

    /** Writes the finished lap to the track file. */
    @Override
    final void saveLap() {
        if (dataWriter != null) dataWriter.flush();
        updateLaps();
    }

    @Override
    final int currentHeartRate() {
        return heartRate;
    }

    // -------------------------------------------------------------------------------------------
    // activity helpers

    final Runnable saveOnUiThread = this::saveTrack;
    /**
     * Both are single fixed instances, because removeCallbacks matches by identity and a new
     * lambda per call would never match an earlier post.
     */
    final Runnable resetOnUiThread = this::resetTrack;

    /**
     * True when the caller is off the UI thread (a track loader) and the action is handed on to it:
     * one of each pending at a time, moved behind the latest call, so a load posts no backlog.
     */
    final boolean handOn(Runnable action) {
        // On the UI thread the caller runs the action itself.
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        // handler must already exist here; only postAction creates it.
        handler.removeCallbacks(action);
        handler.post(action);
        return true;
    }

    final void postAction(int delay, Runnable action) {
        // Created lazily, on the main looper.
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(action, delay);
    }

    final void updateState() {
        lastInteractionTime = System.currentTimeMillis();
        // The fields are filled only once the layout is ready.
        if (layoutReady) saveTrack();
    }

    final void hideMenu() {
        if (mainMenu != null) mainMenu.dismissPopup();
        menuOpen = false;
    }

    final void handleTrackBack() {
        trackWindowOpen = false;
        // Goes back to the first page without animation.
        if (pager != null) pager.setCurrentItem(0, false);
    }

    /** A text file picked in the track list is imported into the track folder. */
    final void importTextFile(File file) {
        new BackgroundTask2(this, Uri.fromFile(file), null, 2).start();
    }

    /**
     * Always false in this class.
     */
    final boolean isWearConnected() {
        return false;
    }

    final Bitmap loadScaledBitmap(int resId, int width, int height, int alpha, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap == null) return null;
        // The size is scaled and then turned into pixels: 24 at scale 1.5 becomes dpToPx(36).
        return Bitmap.createScaledBitmap(bitmap, dpToPx(width * scale), dpToPx(height * scale), true);
    }

    final void refreshStatus() {
        // Shows "Service" while the data service is not running.
        if (statusText != null) statusText.setText(isDataServiceRunning() ? "" : "Service");
    }

    final void updateDataView() {
        saveTrack();
    }

    final void handleTouch() {
        lastInteractionTime = System.currentTimeMillis();
    }

    final void onTouchChanged() {
        lastInteractionTime = System.currentTimeMillis();
    }

    final void updateView() {
        saveTrack();
    }

    final void updateAntHrateView() {
        saveTrack();
    }

    final void updateAntPowerView() {
        saveTrack();
    }

    final void updateAntCadenceView() {
        saveTrack();
    }

    final void updateAntTemperatureView() {
        saveTrack();
    }

    final void openTrackSettings() {
        showSystemDialog();
    }
}
