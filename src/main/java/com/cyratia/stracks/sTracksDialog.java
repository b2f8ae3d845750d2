/*
 * Shows the app's messages, overlays and dialogs. Most methods build a CustomDialogFragment, fill
 * in a message or an inflated view, attach click and cancel handler objects tagged with a number,
 * then show it. Calls that may come from elsewhere (recordEvent, logMessage, overlay visibility)
 * post a runnable to handler instead of touching the UI directly. The fields hold sensor names,
 * ids, connection states and files that configureSensors and subclasses read. Subclasses supply
 * the remaining dialogs through the abstract methods at the end.
 */
package com.cyratia.stracks;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.LabelView;

import java.util.Timer;
import android.location.Location;
import app.chart.model.ProgressDialog;
import java.io.File;

/**
 * Handler, listener and task objects created here receive this instance so they can call back into
 * it.
 */
public abstract class sTracksDialog extends sTracksLanguage {
    // State that this class and the helpers reaching it through this type read and write.
    boolean overlaysDisabled;
    /**
     * configureSensors replaces this with a new BluetoothListener on every call, and the previous
     * instance is no longer referenced here.
     */
    BluetoothListener heartRateModel;
    File logFile;
    File serviceLogFile;
    /**
     * Zero makes showLocationDisclosure show its dialog. Any other value skips straight to the
     * permission request unless the caller forces the dialog.
     */
    int disclosureState;
    ActivityHelper gpsTracker;
    File photoDir;
    ProgressDialog seriesHolder;
    String heartRateSensor;
    String powerSensor;
    String cadenceSensor;
    String temperatureSensor;
    String heartRateSensorId;
    String powerSensorId;
    String cadenceSensorId;
    String temperatureSensorId;
    Location selectedLocation;
    long timerStopTime;
    String deviceId;
    int trackingMode;
    int indexPa;
    /**
     * Each of these is handed to setState of the listener built for the matching sensor type in
     * configureSensors.
     */
    int btHrateState;
    int btPowerState;
    int btCadenceState;
    int btTemperatureState;
    int btFitnessState;
    int lineWidth;
    int borderWidth;
    boolean optionDisabled;
    Location locationV6;
    String discardTrackMessage;
    boolean finishedByUser;
    boolean showMarkers;
    /**
     * Tracks are shown by default, while markers and labels start hidden.
     */
    boolean showTracks = true;
    boolean showLabels;
    File deviceFile;
    String btLabel1;
    String hrtDeviceInfo;
    String btLabel2;
    String pwrDeviceInfo;
    String btInfo3;
    String btInfo4;
    String btInfo5;


    /**
     * Queues the message through recordEvent with a delay of zero.
     */
    public final void showMessage(String title, String text) {
        recordEvent(title, text, 0);
    }

    // the dialog itself is shown through the handler
    @Override
    public final void recordEvent(String title, String text, long delay_ms) {
        // No dialog is built here. A DeferredDialogAction carrying text, title and delay is queued
        // on handler and runs later; note that text comes before title in its arguments.
        handler.post(new DeferredDialogAction(this, text, title, delay_ms));
    }

    /**
     * The sign of delay_ms picks the behaviour. Zero adds an OK button and sets no timer. A
     * positive delay adds the button and dismisses after delay_ms. A negative delay shows no
     * button and dismisses after its absolute value, so -5000 closes after 5 s.
     */
    public final void showTimedDialog(String text, String title, long delay_ms) {
        CustomDialogFragment cd = new CustomDialogFragment(this, title);
        cd.setMessage(text);

        if (delay_ms >= 0) cd.setThirdButton("OK", null);

        cd.showDialog(false);

        if (delay_ms != 0) {
            // Each timed dialog gets its own Timer, and that Timer is passed to the task together
            // with the dialog.
            Timer timer = new Timer();
            long tout = Math.abs(delay_ms);
            timer.schedule(new DismissTimerTask(this, cd, timer, 1), tout);
        }
    }

    @Override
    public final void logMessage(String msg) {
        // The text is not shown directly; a UiUpdateRunnable tagged 3 is queued on handler.
        handler.post(new UiUpdateRunnable(this, msg, 3));
    }

    @Override
    public final void showTitle(String text) {
        showOverlayMessage(text, false);
    }

    public final void showVisibleOverlayMessage(String text) {
        showOverlayMessage(text, true);
    }

    /**
     * Does nothing when overlays are disabled or the text is null. The grey label is shown at
     * once, and its final visibility is applied by a runnable posted afterward.
     */
    private void showOverlayMessage(String text, boolean visible) {
        if (overlaysDisabled) return;

        if (text != null) {
            LabelView label = new LabelView(activity, text);
            label.prepare();
            label.setColor(0xFF808080);
            label.show();

            handler.post(new VisibilityRunnable(visible, label));
        }
    }

    public final void showAntNotAvailable() {
        // Html.fromHtml turns the anchor into a link, and LinkMovementMethod below makes it
        // clickable.
        String msg = "ANT+ is not supported by your phone directly. You can try to use an ANT+ USB stick. Visit ";
        msg += "<a href=\"http://thisisant.com\">thisisant.com</a> for details.";

        CustomDialogFragment dialog = new CustomDialogFragment(this, "ANT+ not available");
        TextView tv = dialog.createTextView();
        tv.setText(Html.fromHtml(msg));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextSize(18);
        tv.setPadding(25,15,25,15);
        dialog.wrapContent(tv);
        dialog.setThirdButton(okLabel, new DialogClickHandler2(this, 16));
        dialog.showDialog(false);
    }

    public static final int MODE_NONE = 0;

    /**
     * An idx of 1 picks trackLabels1 and any other value picks trackLabels2. The string is split
     * on "@" into list items, so "Bike@Commute" gives two entries.
     */
    static void showLabelDialog(final sTracksDialog model, final EditText view, final int idx) {
        String menu = (idx == 1)? model.trackLabels1 : model.trackLabels2;
        final String[] labels = menu.split("@");

        CustomDialogFragment cd = new CustomDialogFragment(model, "Label " + idx);

        // setItems returns the ListView, and the show listener receives it with the labels, idx
        // and dialog so it can act once the dialog is visible.
        ListView list = cd.setItems(labels, new DialogActionListener2(model, view, labels, 2));
        cd.setShowListener(new DialogShowListener(model, list, labels, idx, cd));

        cd.showDialog(false);
    }

    public final void configureSensors(String type) {
        // Both casts require this object to be an sTracksInit at runtime; otherwise they throw
        // ClassCastException.
        heartRateModel = new BluetoothListener((sTracksInit) this, (sTracksInit) this);
        heartRateModel.setSensorType(type);
        heartRateModel.startListening();
        heartRateModel.setLogFile(logFile);

        // The type code chooses which stored flag, name, address and state are copied in. "all"
        // and unknown codes match none of these branches.
        if (type.equals("hrt")) {
            heartRateModel.setFlag(btHrateAutoConnect);
            heartRateModel.setTitle(btHrateName);
            heartRateModel.setSubtitle(btHrateAddress);
            heartRateModel.setState(btHrateState);

        } else if (type.equals("pwr")) {
            heartRateModel.setFlag(btPowerAutoConnect);
            heartRateModel.setSubtitle(btPowerAddress);
            heartRateModel.setTitle(btPowerName);
            heartRateModel.setState(btPowerState);

        } else if (type.equals("cad")) {
            heartRateModel.setFlag(btCadenceAutoConnect);
            heartRateModel.setTitle(btCadenceName);
            heartRateModel.setSubtitle(btCadenceAddress);
            heartRateModel.setState(btCadenceState);

        } else if (type.equals("tmp")) {
            heartRateModel.setFlag(btTempAutoConnect);
            heartRateModel.setTitle(btTempName);
            heartRateModel.setSubtitle(btTempAddress);
            heartRateModel.setState(btTemperatureState);

        } else if (type.equals("fit")) {
            heartRateModel.setFlag(btFitnessAutoConnect);
            heartRateModel.setTitle(btFitnessName);
            heartRateModel.setSubtitle(btFitnessAddress);
            heartRateModel.setState(btFitnessState);
        }

        // For "all", chart and table are hidden and the flag is forced false before apply. Every
        // other code, known or not, shows both.
        if (type.equals("all")) {
            heartRateModel.setChartVisible(false);
            heartRateModel.setTableVisible(false);
            heartRateModel.setFlag(false);
            heartRateModel.apply();

        } else {
            heartRateModel.setChartVisible(true);
            heartRateModel.setTableVisible(true);
            heartRateModel.apply();
        }

        // After apply, the listener gets the language, is prepared and reset, and gets a 6 dp
        // stroke; buildView comes last.
        heartRateModel.setLanguage(language);
        heartRateModel.prepare();
        heartRateModel.reset();

        heartRateModel.setStrokeWidth(dpToPx(6));
        heartRateModel.buildView();
    }

    public final void showCalibration() {
        // Without a current fix there is nothing to calibrate against, so only a message is shown.
        if (liveFix == null) {
            showMessage("No Calibration",waitForGpsText);
            return;
        }

        CustomDialogFragment cd = new CustomDialogFragment(this, calibrationText);
        cd.setMessage(adjustAltitudeText);
        cd.setAnimationStyle();
        cd.disableDim();
        addHelpButton(cd, "calibration.html");

        View v = cd.inflateContent(R.layout.custom_calibration);

        // -9999 marks a missing altitude and is shown as "---". Other values are rounded by
        // "%.0f", so 312.6 becomes "313", and the cursor is placed at the end.
        double dist = altitudeValues[0];
        ((TextView)v.findViewById(R.id.label)).setText(altitudeTitle + " (m)");
        EditText et = (EditText) v.findViewById(R.id.value);
        String dval = (dist != -9999)? formatText("%.0f", dist) : "---";
        et.setText(dval);
        et.setSelection(dval.length());

        // The pause section starts hidden, and the checkbox listener receives this layout to
        // change that. The checkbox starts unchecked.
        LinearLayout lp = (LinearLayout) v.findViewById(R.id.pause);
        lp.setVisibility(View.GONE);

        EditText en = (EditText) v.findViewById(R.id.name);
        // The name suggests the next waypoint, so with 3 waypoints stored the field reads
        // "Waypoint 4".
        String name = "Waypoint " + (waypointCount + 1);
        en.setText(name);
        en.setSelection(name.length());

        CheckBox cb = cd.findCheckBox(R.id.check);
        cb.setText("  " + storeAsWaypointText);
        cb.setChecked(false);
        cb.setOnCheckedChangeListener(new CheckChangeListener(lp, 1));

        // The OK handler receives the altitude field, the name field and the checkbox. Cancelling
        // by button uses code 9, while dismissing by other means uses the cancel listener.
        cd.setThirdButton(okLabel, new DialogClickHandler3(this, et, en, cb, 4));

        cd.setFirstButton(cancelText, new DialogClickHandler2(this, 9));
        cd.setCancelListener(new DialogCancelListener2(this, 0));

        cd.showDialog(false);
    }

    public final void showDeveloperMenu() {
        CustomDialogFragment cd = new CustomDialogFragment(this, "Developer");
        // Ten entries, with the selection delivered to the handler tagged 11.
        String[] labels = {"Server Settings", "Style Settings", "Expert Settings", "Splash Screen", "Crash", "Crash Report", "Activity Log", "Service Log", "Permissions", "Update"};

        cd.setItems(labels, new DialogClickHandler2(this, 11));
        cd.showDialog(false);
    }

    public final void showNotice() {
        CustomDialogFragment cd = new CustomDialogFragment(this, exitText);
        cd.setMessage(confirmExitText);

        DialogClickHandler2 subscriptionListener = new DialogClickHandler2(this, 5);
        // OK runs the handler tagged 5, and Cancel has no listener.
        cd.setThirdButton(okLabel, subscriptionListener);
        cd.setFirstButton(cancelText, null);

        cd.showDialog(false);
    }

    public final void showChoiceDialog() {
        CustomDialogFragment cd = new CustomDialogFragment(this, exitText);

        // The message depends on whether a track is active first, then on whether it is
        // recording.
        if (trackActive) {
            if (recording) {
                cd.setMessage(recordingInBackgroundText);

            } else {
                cd.setMessage(recordingStoppedText);
            }
        } else {
            cd.setMessage(noActiveRecordingText);
        }

        // OK runs the handler tagged 7, whatever message was chosen above.
        DialogClickHandler2 subscriptionListener = new DialogClickHandler2(this, 7);
        cd.setThirdButton(okLabel, subscriptionListener);
        cd.setFirstButton(cancelText, null);
        cd.showDialog(false);
    }

    public final void addHelpButton(CustomDialogFragment cd, String url) {
        // When help buttons are off, the dialog gets no title button.
        if (! showHelpButtons) return;

        cd.setTitleButton(R.drawable.question_mark, new DialogClickHandler(this, url, 8));
    }

    public final void showLapSummary(int lap) {
        String msg;
        long duration = movingTime - lapStartTime;
        double distance = trackDistance - lapStartDistance;
        currentAltitude();
        currentSlope();
        // Distance is in metres and duration in milliseconds, so 3600 * m / ms gives km/h; 5000 m
        // over 1,200,000 ms gives 15 km/h. A zero duration yields 0 instead of dividing by zero.
        double speed = (duration > 0)? 3600 * distance / duration : 0;

        markLap(lap);

        // Under a minute the time is shown in whole seconds, so 45,300 ms reads "45 sec". Under an
        // hour it uses minutes and seconds, and longer laps add hours.
        if (duration < 60000) {
            msg = "Zeit           " + formatText("%d sec", duration / 1000);
        } else if (duration < 3600000) {
            msg = "Zeit           " + formatTimeMinSec(duration);
        } else {
            msg = "Zeit           " + formatTimeHourMinSec(duration);
        }
        msg = msg + "\n" + formatText("Distanz    %.1f km", distance / 1000.0);
        msg = msg + "\n" + formatText("Speed      %.1f km/h", speed);

        // Because the delay is negative, the summary has no OK button and closes by itself after 5
        // s.
        long show_time = -5000; // 5 sec
        String title = formatText("Lap %d", lapIndex); // Rundenstatus
        recordEvent(title, msg, show_time);
    }

    public final void showLocationDisclosure(boolean forceShow) {
        // The dialog is always built, with German text when language is "Deutsch" and English
        // otherwise, but it is shown only under the condition at the end.
        logMessage2("Missing Permissions: show disclosure");

        CustomDialogFragment cd = new CustomDialogFragment(this);
        cd.setTitleSize(24);
        cd.setMessageSize(17);
        cd.setButtonSize(18);

        String title;
        String msg;

        if (language.equals("Deutsch")) {
            title = "Standortdaten";
            msg = "sTracks erfasst Standortdaten zur Aufzeichnung und Aus- wertung von Fahrradtouren. Die wesentliche Funktion der App ist die pr\u00e4zise Aufzeichnung der Touren (GPS Tracking) \u00fcber lange Zeitr\u00e4ume.\n";
            msg += "\n";
            msg += "Die Erfassung der Daten erfolgt zu diesem Zweck im Hintergrund, auch wenn die eigentliche App geschlossen ist.\n";
            msg += "\n";
            msg += "Beim Beenden der laufenden Aufzeichnung und dem endg\u00fcltigen Schlie\u00dfen der App wird auch die Erfassung der Standortdaten beendet.";
        } else {
            title = "Location Access";
            msg = "sTracks collects location data for the recording and evaluation of bike tours. The core function of the app is the precise capturing of these tours (gps tracking) over long periods of time.\n";
            msg += "\n";
            msg += "To this purpose the capturing of location data continues in the background even when the main app has been closed. After the app is finally finished the recording of location data will be stopped as well.\n";
        }

        cd.setTitle(title);
        TextView text = cd.createTextView();
        // 10 dp is converted to pixels so the padding keeps its size across screen densities.
        int ps = dpToPx(10);
        text.setPadding(ps, ps, ps, ps);
        text.setTextSize(17);
        text.setText(msg);
        cd.wrapContent(text);

        cd.setThirdButton("Continue", new DialogClickHandler2(this, 15));
        cd.setCancelListener(new DialogCancelListener2(this, 1));

        // When the disclosure is skipped, the permission request goes directly to gpsTracker and
        // the built dialog is never shown.
        if (disclosureState == 0 || forceShow) {
            cd.showDialog(false);

        } else {
            gpsTracker.requestMissingPermissions();
        }
    }

    /**
     * Subclasses implement these, and calls made through this type reach their versions.
     */
    abstract void showSystemDialog();

    abstract void showExtraUrlDialog();

    abstract void showServerDialog();

    abstract void showAppearanceDialog();

    abstract void saveTrackLabels(int peers, String labels, String time);

    abstract void setMapType(String type);

    abstract void updateDisplay();
}
