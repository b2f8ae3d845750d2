/*
 * Builds and runs a Bluetooth LE sensor scan dialog. The setters fill fields first. buildView then
 * reads them to lay out a header, a scrolling device list, a spinner with a countdown, a message
 * line and optional checkboxes, and shows the dialog. startScan builds service-UUID filters from
 * serviceFilter, clears the list and hands the filters and settings to a starter, while stopScan
 * stops the LE scanner and reports an empty result. All timed work shares one Handler, so
 * refreshView and stopScan cancel every pending tick and delayed message together. The state value
 * indexes the colour and typeface tables and picks the detail line.
 */
package app.sensor.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import com.cyratia.stracks.R;
import com.cyratia.stracks.sTracksInit;

import java.util.ArrayList;

/**
 * Subclasses supply the device, connection, action, status and error callbacks; of these, the
 * class's own methods call only showError.
 */
public abstract class BaseScanPanel {
    /**
     * The Handler made here binds to the constructing thread's Looper, so every posted task runs
     * on that thread, which must have a Looper. Dialog style 1 selects the light palette and any
     * other value the dark one.
     */
    public BaseScanPanel(sTracksInit activity) {
        this.activity = activity;
        this.serviceFilter = "all";
        this.handler = new Handler();
        this.devices = new ArrayList();
        this.otherDevices = new ArrayList();

        switch (CustomDialogFragment.defaultStyle) {
            case 1:
                this.lightTheme = true;
                this.textColors = lightPalette;
                break;
            default:
                this.lightTheme = false;
                this.textColors = darkPalette;
                break;
        }
    }

    /**
     * Typed as Activity but set only by the constructor, so it always holds an sTracksInit.
     */
    Activity activity;
    CustomDialogFragment controls;
    CheckBox autoConnectBox;
    CheckBox filterBox;
    android.bluetooth.le.ScanCallback scanCallback;
    android.bluetooth.le.BluetoothLeScanner leScanner;
    LinearLayout mainLayout;
    LinearLayout deviceList;
    ScrollView scrollView;
    TextView subtitleText;
    TextView messageText;
    TextView countdownText;
    BluetoothAdapter bluetoothAdapter;
    ProgressBar progressBar;
    TextView titleText;
    TextView detailText;
    LinearLayout headerLayout;
    Handler handler;
    java.io.File logFile;
    /**
     * Expected to be "all", "hrt", "pwr", "cad", "tmp" or "fit"; any other value gets no new label
     * in buildView and no scan filters in startScan.
     */
    String serviceFilter;
    Runnable timeoutTask;

    boolean lightTheme = false;
    int[] textColors = darkPalette;
    int iconResId = 0;
    /**
     * Set through setStrokeWidth and passed to controls.setPadding only when a logo is shown.
     */
    int flags = 0;
    int buttonResId = 0;
    /**
     * Both palettes are indexed by state 0, 1 or 2, so state must stay within -1..2; -1 skips the
     * lookup wherever the code guards it.
     */
    static int[] darkPalette = {0xffbbbbbb, 0xff666666, 0xff0088d5};
    static int[] lightPalette = {0xff666666, 0xffbbbbbb, 0xff41403c};

    /**
     * The UUIDs use the standard Bluetooth base-UUID form; startScan compares only their 16-bit
     * part wherever it passes a mask.
     */
    static String heartRateServiceUuid = "0000180d-0000-1000-8000-00805f9b34fb";
    static String cyclingPowerServiceUuid = "00001818-0000-1000-8000-00805f9b34fb";
    static String cyclingSpeedCadenceServiceUuid = "00001816-0000-1000-8000-00805f9b34fb";
    static String environmentalSensingServiceUuid = "0000181a-0000-1000-8000-00805f9b34fb";
    static String fitnessMachineServiceUuid = "00001826-0000-1000-8000-00805f9b34fb";

    String title = "";
    String subtitle = "";
    /**
     * Shown by the next refreshView and then cleared, so a pending message appears once.
     */
    String pendingMessage = "";
    int pendingColor = 0xff000000;
    String batteryText = "";
    String deviceDetail = "";
    String filterLabel = "";
    boolean autoConnect = false;
    boolean autoConnectEnabled = false;
    boolean filterChecked = false;
    boolean filterEnabled = false;
    boolean scanDone = false;
    /**
     * -1 keeps the views' default colours. 0 shows notConnectedText, 1 shows inactiveText, and 2
     * shows the battery text or the device detail.
     */
    int state = 0;

    /**
     * These are English defaults that setLanguage overwrites; buildView copies several of them
     * into labels and checkbox text, so setLanguage must run before buildView.
     */
    String scanningText = "Scanning for sensors"+"  ...";
    String noDevicesText = "No devices detected.";
    String noOtherDevicesText = "No other devices detected.";
    String btDevicesLabel = "BT Devices";
    String heartRateLabel = "Heartrate";
    String powerLabel = "Power";
    String cadenceLabel = "Cadence";
    String temperatureLabel = "Temperature";
    String connectLabel = "Connect";
    String disconnectLabel = "Disconnect";
    String notConnectedText = "Not"+" connected.";
    String inactiveText = "Non-active / no data.";

    /**
     * Gives style 0 for state 0 and style 1 for states 1 and 2; these are Android's normal and
     * bold typeface styles.
     */
    static int[] textStyles = {0, 1, 1};
    ArrayList devices;
    ArrayList otherDevices;

    /**
     * Must run after the setters, because it reads the title, subtitle, state, padding, resource
     * ids and enable flags once while building. Later changes reach the screen only through
     * refreshView, and only for the title, subtitle, state, message and detail.
     */
    public final void buildView() {
        WindowManager windowManager = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Kept in pixels; half of it later becomes the dialog body height, so a 1920 px screen
        // gives 960 px.
        int screenHeight = size.y;
        BluetoothManager bluetoothManager = (BluetoothManager)this.activity.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        this.devices = new ArrayList();

        // On this early return no view field is set, and every method that touches views relies on
        // buildView having reached its end.
        if (this.bluetoothAdapter == null) {
            showError("BT Adapter not inialized.");
            return;
        }

        // When Bluetooth is off, the system enable prompt is launched and no dialog is shown;
        // buildView must be called again once the adapter is on.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivity(intent);
            return;
        }

        controls = new CustomDialogFragment(activity);
        controls.disableDim(); 

        // These are independent ifs, not else-if; an unknown filter leaves filterLabel at its
        // previous value, which is "" on first use.
        if (this.serviceFilter.equals("all")) this.filterLabel = btDevicesLabel;
        if (this.serviceFilter.equals("hrt")) this.filterLabel = heartRateLabel;
        if (this.serviceFilter.equals("pwr")) this.filterLabel = powerLabel;
        if (this.serviceFilter.equals("cad")) this.filterLabel = cadenceLabel;
        if (this.serviceFilter.equals("tmp")) this.filterLabel = temperatureLabel;
        if (this.serviceFilter.equals("fit")) this.filterLabel = "Fitness Machine";

        controls.setTitle(filterLabel);
        // The logo appears only after apply sets its drawable id, and the title button only after
        // prepare. The listener codes are 0 for Scan, 1 for the first button and the header, 2 for
        // the logo and 3 for the title button.
        if (this.iconResId != 0) {
            controls.setPadding(this.flags);
            controls.setLogo(this.iconResId, new ScanDialogClickListener(this, 2));

        }

        if (this.buttonResId != 0) {
            controls.setTitleButton(this.buttonResId, new ScanDialogClickListener(this, 3));
        }

        // The list, countdown, spinner column and message all sit in one RelativeLayout with no
        // placement rules, so the spinner and texts overlay the list instead of pushing it down.
        RelativeLayout contentLayout = new RelativeLayout(this.activity);
        contentLayout.setGravity(Gravity.CENTER);
        this.scrollView = new ScrollView(this.activity);
        this.deviceList = new LinearLayout(this.activity);
        this.deviceList.setOrientation(LinearLayout.VERTICAL);
        this.scrollView.addView(this.deviceList);
        contentLayout.addView(this.scrollView);
        this.scrollView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.scrollView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT ;

        // Stays hidden until setProgressVisible(true); startScan writes the starting count into
        // it.
        this.countdownText = controls.createTextView();
        this.countdownText.setGravity(Gravity.CENTER);
        this.countdownText.setTextSize(20);
        this.countdownText.setTextColor(0xffaaaaaa);
        this.countdownText.setText("");
        this.countdownText.setVisibility(View.GONE);
        contentLayout.addView(this.countdownText);
        ((RelativeLayout.LayoutParams)this.countdownText.getLayoutParams()).topMargin = dpToPx(25);
        this.countdownText.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.countdownText.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.countdownText.setVisibility(View.GONE);

        // Layout params exist only once a view has a parent, so each size and margin is set after
        // the matching addView.
        this.progressBar = new ProgressBar(this.activity);
        LinearLayout progressBarLayout = new LinearLayout(this.activity);
        progressBarLayout.setOrientation(LinearLayout.VERTICAL);
        progressBarLayout.setGravity(Gravity.CENTER);
        progressBarLayout.addView(this.progressBar);
        ((LinearLayout.LayoutParams)this.progressBar.getLayoutParams()).topMargin = dpToPx(25);
        this.progressBar.getLayoutParams().width = dpToPx(75);
        this.progressBar.getLayoutParams().height = dpToPx(75);
        this.progressBar.setVisibility(View.GONE);
        contentLayout.addView(progressBarLayout);
        progressBarLayout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        progressBarLayout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

        // Red is only the starting colour; showMessage and refreshView set a colour for each
        // message.
        this.messageText = controls.createTextView();
        this.messageText.setPadding(20, 25, 25, 25);
        this.messageText.setTextSize(18);
        this.messageText.setTextColor(0xffff0000);
        this.messageText.setVisibility(View.GONE);
        contentLayout.addView(this.messageText);

        this.mainLayout = new LinearLayout(this.activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(5, 5, 5, 10);
        this.titleText = controls.createTextView();
        this.titleText.setText(this.title);
        this.titleText.setSingleLine(true);
        this.titleText.setTextSize(18);
        this.titleText.setPadding(20, 10, 0, 0);
        this.subtitleText = controls.createTextView();
        this.subtitleText.setText(this.subtitle);
        this.subtitleText.setTextSize(17);
        this.subtitleText.setSingleLine(true);
        this.subtitleText.setPadding(20, 0, 0, 0);
        this.detailText = controls.createTextView();
        this.detailText.setTextSize(17);
        this.detailText.setSingleLine(true);
        this.detailText.setPadding(20, 0, 0, 0);

        // Must run after detailText is created and before the colours below are set. It reads
        // textColors[state] only when state is not -1, which keeps the default colour.
        this.updateStatusText();

        if (this.state != -1) {
            this.titleText.setTextColor(this.textColors[this.state]);
            this.subtitleText.setTextColor(this.textColors[this.state]);
            this.titleText.setTypeface(null, this.textStyles[this.state]);
        }

        this.headerLayout = new LinearLayout(this.activity);
        this.headerLayout.setOrientation(LinearLayout.VERTICAL);
        this.headerLayout.addView(this.titleText);
        this.headerLayout.addView(this.subtitleText);
        this.headerLayout.addView(this.detailText);
        View dividerView = new View(this.activity);
        dividerView.setBackgroundColor(0xff888888);
        this.headerLayout.addView(dividerView);
        dividerView.getLayoutParams().height = 2;
        ((LinearLayout.LayoutParams)dividerView.getLayoutParams()).topMargin = 20;

        // The header stays hidden while the subtitle is empty; refreshView applies the same test
        // again later.
        if (this.subtitle.equals("")) {
            this.headerLayout.setVisibility(View.GONE);
        }

        this.headerLayout.setOnClickListener(new ScanViewClickListener(this, 1));
        mainLayout.addView(this.headerLayout);

        // Both boxes are always created, even when they are not added to the layout, because
        // startScan reads filterBox in every case.
        this.autoConnectBox = new CheckBox(controls.getContext());
        this.autoConnectBox.setTextSize(17);
        this.autoConnectBox.setText("  " + "Auto " + "Connect");
        this.autoConnectBox.setChecked(this.autoConnect);
        this.filterBox = new CheckBox(controls.getContext());
        this.filterBox.setTextSize(17);
        this.filterBox.setText("  " + "Filter" + "  (" + this.filterLabel + ")");
        this.filterBox.setChecked(this.filterChecked);
        mainLayout.addView(contentLayout);
        ((LinearLayout.LayoutParams)contentLayout.getLayoutParams()).weight = 1.0F;

        // The divider appears only when at least one checkbox row follows it.
        if (this.filterEnabled || this.autoConnectEnabled) {
            dividerView = new View(this.activity);
            dividerView.setBackgroundColor(0xffc0c0c0);
            mainLayout.addView(dividerView);
            dividerView.getLayoutParams().height = 2;
            ((LinearLayout.LayoutParams)dividerView.getLayoutParams()).bottomMargin = 7;
        }

        if (this.autoConnectEnabled) {
            mainLayout.addView(this.autoConnectBox);
            ((LinearLayout.LayoutParams)this.autoConnectBox.getLayoutParams()).topMargin = 5;
        }

        if (this.filterEnabled) {
            mainLayout.addView(this.filterBox);
            ((LinearLayout.LayoutParams)this.filterBox.getLayoutParams()).topMargin = 5;
        }

        controls.wrapContent(mainLayout);
        // The body height is fixed at half the screen, for example 1200 px on a 2400 px screen,
        // however many devices are listed.
        mainLayout.getLayoutParams().height = (int)((float)screenHeight * 0.5F);
        // stopScan uses the scanner and callback created here, so scanning depends on buildView
        // having finished.
        this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        this.scanCallback = new DeviceScanCallback(this);
        this.controls.setThirdButton("Scan", new ScanDialogClickListener(this, 0));
        String buttonLabel = "Done";

        // With a title, state 0 gives connectLabel and any other state gives disconnectLabel;
        // without a title the button reads "Done".
        if (!this.title.equals("")) {
            buttonLabel = this.state == 0 ? this.connectLabel : this.disconnectLabel;
        }

        controls.setFirstButton(buttonLabel, new ScanDialogClickListener(this, 1));
        controls.setCancelListener(new ScanCancelListener(this));
        controls.setShowListener(new ScanShowListener(this));
        controls.showDialog(false);
    }

    public final void reset() {
        this.scanDone = true;
    }

    /**
     * Hiding also clears the countdown text, so the next scan starts from a blank count.
     */
    final void setProgressVisible(boolean visible) {
        if (visible) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.countdownText.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.countdownText.setText("");
            this.countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * Makes buildView add the Auto Connect checkbox; it has no effect once buildView has run.
     */
    public final void startListening() {
        this.autoConnectEnabled = true;
    }

    /**
     * Makes buildView add the filter checkbox; it has no effect once buildView has run.
     */
    public final void setChartVisible(boolean flag) {
        this.filterEnabled = flag;
    }

    /**
     * Empty text hides the view instead of leaving a blank line. Otherwise the colour comes from
     * textColors[state], so state must be 0..2 here and not -1.
     */
    final void applyText(TextView textView, String text) {
        if (text.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(this.textColors[this.state]);
            textView.setText(text);
        }
    }

    /**
     * densityDpi divided by 160 gives the scale, and adding 0.5 rounds the result. At 480 dpi, 25
     * dp becomes 25 × 3.0 + 0.5 = 75.5, which truncates to 75 px.
     */
    final int dpToPx(float dp) {
        Resources resources = this.activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = (float)displayMetrics.densityDpi / 160.0F;
        return (int)(dp * density + 0.5D);
    }

    public final int getState() {
        return this.state;
    }

    public abstract void onDeviceFound(String name, String address);
    public abstract void onDeviceConnected(String name, String address);
    public abstract void onDeviceReady(String name, String address, boolean connected);
    /**
     * Requires buildView to have run first. Besides copying fields into views, it removes every
     * pending handler task, which stops the countdown and any delayed message, and hides the
     * spinner. It does not stop the LE scanner.
     */
    public final void refreshView() {
        if (pendingMessage.equals("")) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(pendingMessage);
            messageText.setTextColor(pendingColor);
            pendingMessage = "";
        }

        titleText.setText(title);
        subtitleText.setText(subtitle);
        updateStatusText();
        Button closeButton = controls.getFirstButton();
        if (subtitle.equals("")) headerLayout.setVisibility(View.GONE);
        else headerLayout.setVisibility(View.VISIBLE);
        // Unlike buildView, this ignores the title: states below 1, including -1, show "Done" and
        // all others show disconnectLabel.
        if (state < 1) closeButton.setText("Done");
        else closeButton.setText(disconnectLabel);
        if (state != -1) { 
            titleText.setTextColor(textColors[state]);
            subtitleText.setTextColor(textColors[state]);
            titleText.setTypeface(null, textStyles[state]);
        }
        handler.removeCallbacksAndMessages(null);
        setProgressVisible(false);
    }
    public final String getServiceFilter() {
        return this.serviceFilter;
    }
    public abstract void onDeviceAction(String action);
    public abstract void onSensorSelected(String title);
    /**
     * An empty level clears the text, and "80" gives "Battery  80 %". The wording stays English
     * because setLanguage does not touch it.
     */
    public final void setBatteryLevel(String level) {
        if (level.equals("")) this.batteryText = "";
        else this.batteryText = "Battery" + "  " + level + " %";
    }
    public final void setSubtitle(String text) {
        this.subtitle = text;
    }
    /**
     * Sets only the filter box's starting check; startScan later overwrites the field from the box
     * itself.
     */
    public final void setTableVisible(boolean isChecked) {
        this.filterChecked = isChecked;
    }
    public final void setState(int state) {
        this.state = state;
    }
    public final void setFlag(boolean enable) {
        this.autoConnect = enable;
    }
    public final void setPendingMessage(String message, int color) {
        this.pendingMessage = message;
        this.pendingColor = color;
    }
    public final void setTitle(String title) {
        this.title = title;
    }
    public final void setLogFile(java.io.File file) {
        this.logFile = file;
    }
    public final void setStrokeWidth(int flags) {
        this.flags = flags;
    }
    public final void setSensorType(String filter) {
        this.serviceFilter = filter;
    }
    /**
     * Gives buildView a drawable for the title button; without this call the button is left out.
     */
    public final void prepare() {
        this.buttonResId = R.drawable.scan_panel_button;
    }
    /**
     * Gives buildView a drawable for the logo; its padding comes from setStrokeWidth.
     */
    public final void apply() {
        this.iconResId = R.drawable.scan_panel_logo;
    }
    /**
     * Needs a finished buildView because it uses deviceList, filterBox, controls and handler. It
     * clears devices and the list view but leaves otherDevices as they are.
     */
    final void startScan() {
        this.timeoutTask = new ScanCountdownTick(0, this);
        this.pendingMessage = "";

        if (this.lightTheme) showMessage(this.scanningText, 0xffeeeeee);
        else showMessage(this.scanningText, 0xff555555);
        this.setProgressVisible(true);
        this.devices.clear();
        this.deviceList.removeAllViews();
        ArrayList list = new ArrayList();

        ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
        // The mask selects only the 16 bits after the leading zeros, so in the first three filters
        // only that short assigned number must match.
        ParcelUuid mask = ParcelUuid.fromString("0000ffff-0000-0000-0000-000000000000");
        // One builder is reused; each build() copies its current settings into a new filter. "all"
        // yields five filters, and Android passes a device that matches any one of them.
        if (this.serviceFilter.equals("hrt") || this.serviceFilter.equals("all")) {
            filterBuilder.setServiceUuid(ParcelUuid.fromString(heartRateServiceUuid), mask);
            list.add(filterBuilder.build());
        }

        if (this.serviceFilter.equals("pwr") || this.serviceFilter.equals("all")) {
            filterBuilder.setServiceUuid(ParcelUuid.fromString(cyclingPowerServiceUuid), mask);
            list.add(filterBuilder.build());
        }

        if (this.serviceFilter.equals("cad") || this.serviceFilter.equals("all")) {
            filterBuilder.setServiceUuid(ParcelUuid.fromString(cyclingSpeedCadenceServiceUuid), mask);
            list.add(filterBuilder.build());
        }

        if (this.serviceFilter.equals("tmp") || this.serviceFilter.equals("all")) {
            // No mask is passed here, so the environmental and fitness UUIDs must match in full.
            filterBuilder.setServiceUuid(ParcelUuid.fromString(environmentalSensingServiceUuid));
            list.add(filterBuilder.build());
        }

        if (this.serviceFilter.equals("fit") || this.serviceFilter.equals("all")) {
            filterBuilder.setServiceUuid(ParcelUuid.fromString(fitnessMachineServiceUuid));
            list.add(filterBuilder.build());
        }

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        // The fastest and most power-hungry scan mode.
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        ScanSettings scanSettings = settingsBuilder.build();
        // The box is read when the scan starts, so ticking it mid-scan takes effect only on the
        // next scan.
        this.filterChecked = this.filterBox.isChecked();
        // The countdown display starts at 12; the first tick is posted one second later, after the
        // starter is launched.
        this.countdownText.setText(String.format("%d", 12));
        this.setProgressVisible(true);
        Button scanButton = this.controls.getThirdButton();
        scanButton.setText("Stop");
        scanButton.setTextColor(0xffff0000);

        new ScanStarter(this, list, scanSettings).start();

        this.handler.postDelayed(this.timeoutTask, 1000L);
    }

    /**
     * Removing every handler task stops the countdown tick and any message still queued by
     * showTimedMessage, before the LE scan itself is stopped.
     */
    final void stopScan() {
        Button scanButton = this.controls.getThirdButton();
        scanButton.setText("Scan");

        if (this.lightTheme) {
            scanButton.setTextColor(0xffeeeeee);
        } else {
            scanButton.setTextColor(0xff333333);
        }

        this.handler.removeCallbacksAndMessages(null);
        this.leScanner.stopScan(this.scanCallback);
        this.setProgressVisible(false);

        // For an empty result, state 2 shows the "no other devices" text in red. Other states show
        // noDevicesText, pale yellow on the light theme and red on the dark one.
        if (this.devices.size() == 0) {
            if (this.state == 2) {
                this.showMessage(this.noOtherDevicesText, 0xffff0000);
            } else {
                if (this.lightTheme) {
                    this.showMessage(noDevicesText, 0xffffffaa);
                } else {
                    this.showMessage(noDevicesText, 0xffff0000);
                }
            }
        }
    }

    public abstract void onConnectRequested(String address);

    public abstract void showError(String message);

    /**
     * Passes a delay of 0, so the text only appears; no spinner is shown and nothing is posted.
     */
    public final void showMessage(String message, int color) {
        showTimedMessage(message, color, "", 0, 0);
    }

    public abstract void onStatusMessage(String message);

    /**
     * A delay above 0 shows the spinner and posts a DelayedRunnable carrying nextMessage and
     * nextColor on the shared handler, so refreshView or stopScan called first will cancel it.
     */
    final void showTimedMessage(String message, int color, String nextMessage, int nextColor, int delay) {
        messageText.setText(message);
        messageText.setTextColor(color);
        messageText.setVisibility(View.VISIBLE);

        if (delay > 0) {
            setProgressVisible(true);
            handler.postDelayed(new DelayedRunnable(this, nextMessage, nextColor), delay);
        }
    }

    /**
     * Only "Deutsch" changes anything, and any other value keeps the current texts, so the texts
     * cannot be switched back to English. "Fitness Machine", the checkbox texts, "Done", "Scan",
     * "Stop" and the battery text are not translated.
     */
    public final void setLanguage(String language) {
        if (!language.equals("Deutsch")) {
            return;
        }

        this.scanningText = "Suche nach Sensoren  ...";
        this.noDevicesText = "Keine Sensoren gefunden.";
        this.noOtherDevicesText = "Keine weiteren Sensoren gefunden.";
        this.btDevicesLabel = "BT Sensoren";
        this.heartRateLabel = "Herzfrequenz";
        this.powerLabel = "Leistung";
        this.cadenceLabel = "Trittfrequenz";
        this.temperatureLabel = "Temperatur";
        this.connectLabel = "Verbinden";
        this.disconnectLabel = "Trennen";
        this.notConnectedText = "Nicht"+" verbunden.";
        this.inactiveText = "Inaktiv / keine Daten.";
    }

    /**
     * States 0 and 1 set fixed texts. State 2 prefers batteryText, falls back to deviceDetail, and
     * hides the line when the chosen text is empty. Any other state leaves the text unchanged but
     * still makes the line visible.
     */
    final void updateStatusText() {
        if (state != -1) detailText.setTextColor(textColors[state]);
        detailText.setVisibility(View.VISIBLE);
        if (state == 0) {
            detailText.setText(notConnectedText);
        } else if (state == 1) {
            detailText.setText(inactiveText);
        } else if (state == 2) {
            if (batteryText != "") {
                applyText(detailText, batteryText);
            } else {
                applyText(detailText, deviceDetail);
            }
        }
    }
}
