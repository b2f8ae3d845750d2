/*
 * Runs as an Android foreground service that records a GPS track and collects barometer, Bluetooth
 * LE and ANT+ sensor data. It reports progress through an ongoing notification, sounds and speech,
 * a wearable and a live-tracking upload. onCreate sets up log files, notification channels,
 * preferences, sensor and location listeners in a fixed order. When current_track.gps already
 * exists, onCreate replays it to rebuild distance, ascent, lap and notification counters before
 * the periodic timer starts. onStartCommand turns intent extras (cmd, param1, param2) into changes
 * of the shared fields, which helper objects built with this service as an argument also read and
 * write. Altitude comes from GPS, SRTM3 or the calibrated barometer, and getAscent picks the
 * matching accumulator in ascentCalc.
 */
package com.cyratia.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import calc.AscentCalculator;
import app.assets.AssetHelper;
import com.cyratia.activity.FileComparator;
import com.cyratia.share.bluetooth.BleConnectionManager;
import com.cyratia.share1.ant.AntSensorManager;
import com.cyratia.stracks.sTracksActivity;
import com.cyratia.stracks.sTracksRoot;
import com.google.android.gms.wearable.internal.zzgm;
import app.map.model.SrtmElevation;
import app.map.model.MapTile;
import task.BackgroundTask;
import app.cache.store.GpsLogReader;
import util.VersionHelper;
import wearable.WearableNode;
import widget.MessageToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DataService extends Service {

    /**
     * Ascent factors copied once from AscentCalculator.factors by the static block; positions 0, 1
     * and 2 match the GPS, SRTM3 and barometer ascents that the finish summary logs next to them.
     */
    static final float ascentFactorGps;
    static final float ascentFactorSrtm3;
    static final float ascentFactorBaro;

    /**
     * Reset to 0 by "begin" and by a restart before the track file is replayed; updateDisplay
     * shows it in meters below 1000 and in kilometers above.
     */
    double totalDistance; // distance in meters
    ServiceWearableConnector wearableConnector;
    /**
     * Version code divided by 1000, so a version code of 1234 becomes 1.234; it is printed with
     * three decimals in the log header and sent with every live-tracking point.
     */
    float appVersion;
    Location lastTrackLocation;
    /**
     * Position and time of the last point that recordPoint accepted; a new upload is considered
     * only once the device is 30 m away from it or 5 s have passed.
     */
    Location lastSentLocation;
    long lastSentTime;
    float lastDistance;
    String language;
    AntSensorManager antController;
    /**
     * Lap state: lapCount counts laps, while lapTimeAccum and lapDistanceAccum hold the time and
     * the distance at which the last automatic lap ended; "begin" sets all three to zero.
     */
    int lapCount;
    long lapTimeAccum;
    double lapDistanceAccum;
    /**
     * Partial wake lock acquired in onCreate without a timeout and released in onDestroy, so the
     * CPU keeps running while the screen is off.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * A null writer means no track is being recorded: writeGpsLine then writes nothing,
     * sendTrackState reports "stopped" and the "disconnect" command stops the service.
     */
    FileWriter gpsWriter; // track log
    FileWriter logWriter;
    FileWriter bluetoothLogWriter;
    Notification.Builder notificationBuilder;
    NotificationManager notificationManager;
    AudioManager audioManager;
    MediaPlayer mediaPlayer;
    BroadcastReceiver batteryReceiver;
    LocationManager locationManager;
    BroadcastReceiver connectivityReceiver;
    LocationListener gpsListener;
    SharedPreferences prefs;
    LocationBuffer locationBuffer;
    OnNmeaMessageListener nmeaListener;
    String[] soundUris;
    /**
     * Position used for altitude lookups and indoor progress; set from the last known fix in
     * onCreate, cleared by "start" and rebuilt by updateIndoorPosition.
     */
    Location interpolatedLocation;
    AssetHelper assetReader;
    long currentTime;
    long stopTime;
    Location lastLocation;
    /**
     * Last memory trim level seen, so onTrimMemory logs a level only when it changes.
     */
    int trimLevel = 0;
    String gpsAvailableText = "GPS signal available.";
    String gpsWaitingText = "Waiting for GPS signal.";
    String gpsDisabledText = "Location is disabled.\nPlease activate it.";
    String serverHost = sTracksRoot.serverHosts[0];
    int serverPort = 8888;
    CountDownTimer trackTimer = null;
    /**
     * Cleared while a track file is replayed, on restart and during an ascent recompute, and set
     * again once the replay returns.
     */
    boolean ready = true;
    /**
     * Counts sounds that playSoundUri started; the "sound" command resets it when it stops a sound
     * that is still playing.
     */
    int soundPlayCount = 0;
    /**
     * Stream whose volume playSoundUri sets, and that stream's volume read in onCreate before any
     * sound is played.
     */
    int audioStream = 0;
    int oldVolume = 0;
    TextToSpeech tts = null;
    long locationIntervalMs = 1000L;
    float currentSpeed = 0.0F;
    float lastSpeed = 0.0F;
    long totalBreakTime = 0L;
    long currentBreakTime = 0L;
    /**
     * A pause counts as a break only from this many milliseconds on; getDuration, updateDisplay
     * and "finish" take currentBreakTime into account only once it reaches the limit.
     */
    long breakLimitMs = 10000L;
    int heartRate = 0;
    /**
     * Running sum and count that sendTrackState uses for avg_hrt; "start" sets both to zero.
     */
    int heartRateSum = 0;
    int heartRateCount = 0;
    int avgPower = 0;
    int lastCourseIndex = -1;
    int sampleCount = 0;
    int lastSampleIndex = 0;
    long lastEventTime = -1L;
    long lastSpeedTime = 0L;
    int cadence = 0;
    int cadenceIndex = -1;
    float averageCadence = 0.0F;
    float speed = 0.0F;
    float averageHeartRate = 0.0F;
    float indoorDistance = 0.0F;
    float temperature = 0.0F;
    int antRestartCount = 0;

    String btHrateAddress = "";
    String btHrateName = "";
    boolean btHrateAutoConnect = true;
    BleConnectionManager btHrate = null;

    String btPowerAddress = "";
    String btPowerName = "";
    boolean btPowerAutoConnect = true;
    BleConnectionManager btPower = null;

    String btCadenceAddress = "";
    boolean btCadenceAutoConnect = true;
    BleConnectionManager btCadence = null;

    String btTempAddress = "";
    boolean btTempAutoConnect = true;
    BleConnectionManager btTemp = null;

    String btFitnessAddress = "";
    boolean btFitnessAutoConnect = true;
    BleConnectionManager btFitness = null;

    BleConnectionManager btAny = null; // only for scanning for devices without auto-connect

    String antHrateName = "";
    String antPowerName = "";
    String antCadenceName = "";
    String antTempName = "";

    boolean wifiAvailable = false;
    boolean mobileAvailable = false;
    boolean networkAvailable = false;
    boolean hasLocationPermission = false;
    /**
     * Meters subtracted from the altitude of the last known GPS fix in onCreate; parseNmea
     * replaces it with the geoid separation of a GGA sentence when that value is non-zero and
     * different.
     */
    float geoidCorrection = 48.0F;
    float accuracyFilter = 50.0F;
    float ascentEps = 1.0F;
    float pointMinDist = 5.0F;
    /**
     * Ascent thresholds in meters for the ascent sounds. The first three come from preferences
     * (defaults 1000, 1500, 2000) or "update_config". The fourth stays at 100000, so the index
     * search in onCreate stops inside the array for any ascent below that.
     */
    double[] ascentLimits = {1000.0, 1500.0, 2000.0, 100000.0};
    int ascentLimitIndex = 0; // next sound (play if matching ascent)
    /**
     * Next ascent in meters and next distance in kilometers at which a notification is due; each
     * is a multiple of its interval.
     */
    int nextAscentNotify = 0;
    int ascentNotifyInterval = 100;
    int nextDistanceNotify = 0;
    int distanceNotifyInterval = 10;
    /**
     * Altitude source switches. getAscent prefers the barometer, then SRTM3, then GPS, and
     * recordPoint lets a defined barometer value override SRTM3, which in turn overrides GPS.
     */
    boolean useSrtm3Altitude = true;
    boolean useBarometerAltitude = true;
    /**
     * Set by "start indoor"; getAltitude then returns -9999, and positions come from
     * updateIndoorPosition instead of GPS.
     */
    boolean indoorMode = false;
    float indoorSpeed = 0.0F;
    Sensor barometerSensor = null;
    float seaLevelPressure = 1013.25F;
    /**
     * Reference pressure in hPa for the barometric formula in getAltitude; calibrate sets it so
     * that the formula yields the calibration altitude at the current pressure.
     */
    float calibratedSeaLevel = 1013.25F;
    /**
     * Zero until a pressure reading arrives; while it is zero getAltitude returns -9999.
     */
    float currentPressure = 0.0F;
    float startPressure = 0.0F;
    double startAltitude = 0.0;
    /**
     * Ring buffer of 40 pressure readings with a running sum and a write position.
     */
    float[] pressureBuffer = new float[40];
    float pressureBufferSum = 0.0F;
    int pressureBufferIndex = 0;

    /**
     * Moving-average buffers: 7 power samples, 5 heart rate samples and 5 cadence samples, each
     * with a running sum and a write index that keeps counting and is used modulo the buffer
     * length.
     */
    float[] powerSamples = new float[7];
    float powerSampleSum = 0.0F;
    int powerSampleIndex = 0;

    float[] heartRateSamples = new float[5];
    float heartRateSampleSum = 0.0F;
    int heartRateSampleIndex = 0;

    float[] cadenceSamples = new float[5];
    float cadenceSampleSum = 0.0F;
    int cadenceSampleIndex = 0;

    /**
     * Directories under the app's private files directory, assigned in onCreate.
     */
    File appFilesDir = null;
    File gpsDir = null;
    File waypointsDir = null;
    File logDir = null;
    File tmpDir = null;
    File srtm3Dir = null;
    /**
     * Host and path joined into the SRTM3 download URL in onCreate. Later changes of xserverHost
     * from preferences or "update_config" do not rebuild that URL.
     */
    String defaultServerHost = "elevation-data.example";
    String xserverHost = "elevation-data.example";
    String srtm3Path = "/local/data/SRTM3/all";
    SrtmElevation srtmProvider = null;
    File currentTrackFile = null;
    File currentCourseFile = null;
    File serviceLogFile = null;
    File serviceLogSaveFile = null;
    File bluetoothLogFile = null;
    File bluetoothLogSaveFile = null;
    /**
     * trackBeginName is trackName cut to at most 16 characters.
     */
    String trackBeginName = "";
    String trackName = "";
    long trackStartTime = 0L;
    int pointCount = 0;
    /**
     * Keeps ascent per altitude source: 0 for GPS, 1 for SRTM3 and 2 for the barometer, as
     * getAscent and the finish summary read them.
     */
    AscentCalculator ascentCalc = new AscentCalculator();
    MapTile[] waypoints = null;
    int pointsSinceLog = 0;
    int gpsCount = 0;
    /**
     * Consecutive RMC sentences with status V; parseNmea marks GPS unavailable when the count
     * reaches 10 and resets it on a valid RMC or a GGA with fix quality 1.
     */
    int rmcInvalidCount = 0;
    int noFixCount = 0;
    String userName = "";
    String trackingName = "";
    boolean liveTracking = false;
    boolean simulationMode = false;
    int lapTimeSeconds = 60;
    int lapDistanceMeters = 10;
    /**
     * Compared with LAP_TIME (1) and LAP_DISTANCE (2) in the restart replay; 0 matches neither.
     */
    int lapAutoMode = 0;
    int acousticVolume = 85;
    int antHrateIndex = 0;
    int antPowerIndex = 0;
    int hrateLimit = 180;
    /**
     * Heart rate warning band derived from hrateLimit: the low end is the limit minus 10 and the
     * high end is the limit itself.
     */
    int hrateWarnLow = 170;
    int hrateWarnHigh = 180;
    /**
     * Sent to the wearable as max_hrt; -1 until another value is stored.
     */
    int maxHeartRate = -1;
    boolean gpsEnabled = true;
    boolean gpsAvailable = false;
    boolean trackBeginSent = false;
    /**
     * Place of the last calibration that had a location; calibrate skips a new one closer than 3 m
     * to it.
     */
    Location calibrationLocation = null;
    /**
     * getAltitude returns -9999 until the first calibration raises this above zero.
     */
    int calibrationCount = 0;
    double srtm3CalibrationDist = 1.0;
    Location srtm3Location = null;
    double waypointDistance = 30.0;
    Location homeLocation = null;
    Location waypointLocation = null;
    String waypointName = null;
    int waypointSearchCount = 0;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Course-following state. currentCourse is loaded by "load_current_course". A courseIndex of
     * -1 means no position on the course is known; otherwise it is the last course point at or
     * before the current distance. courseTarget, onCourse and closestCourseDist go to the wearable
     * only while courseIndex is not -1.
     */
    GpsTrack currentCourse = null;
    Location courseTarget = null;
    boolean onCourse = false;
    double closestCourseDist = -9999.0;
    int courseIndex = -1;
    int offCourseCount = 0;
    int offCourseLimit = 5;
    double offCourseDistance = 50.0;
    double courseRadius = 20.0;

    static {
        // Runs once when the class loads; AscentCalculator.factors must hold at least three
        // entries.
        float[] factors = AscentCalculator.factors;
        ascentFactorGps = factors[0];
        ascentFactorSrtm3 = factors[1];
        ascentFactorBaro = factors[2];
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        logEvent("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onLowMemory() {
        logEvent("onLowMemory");
        super.onLowMemory();
    }

    /**
     * Logs only when the level differs from the previous call, so repeated callbacks at one level
     * stay out of the log.
     */
    @Override
    public final void onTrimMemory(int level) {
        if (level != trimLevel) logEvent("onTrimMemory  level = " + level);
        trimLevel = level;
        super.onTrimMemory(level);
    }

    /**
     * Order matters here. The log writers open first so later steps can log. The notification is
     * built before startForeground. Preferences are read before the Bluetooth managers that take
     * the auto-connect flags. Location and receivers follow, then the optional track replay, the
     * timer and ANT detection.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        Context cx = getBaseContext();
        wearableConnector = new ServiceWearableConnector(this);

        assetReader = new AssetHelper(cx);

        // The build time is read as seconds since the epoch; when the asset is missing or is not a
        // number it stays 0.
        String revision = assetReader.readAssetText("revision.txt");
        long timeStamp = 0L;
        try {
            timeStamp = Long.parseLong(assetReader.readAssetText("buildtime.txt"));
        } catch (Exception e) {
        }
        Date buildDate = new Date(timeStamp * 1000L);
        String buildInfo = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(buildDate);
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held; the
        // status notification shows a no-permission text otherwise.
        hasLocationPermission = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
        appVersion = VersionHelper.getVersionCode(this) * 0.001F;

        appFilesDir = getFilesDir();

        gpsDir = new File(appFilesDir, "gps");
        logDir = new File(appFilesDir, "log");
        tmpDir = new File(appFilesDir, "tmp");
        srtm3Dir = new File(appFilesDir, "srtm3");
        waypointsDir = new File(appFilesDir, "WayPoints");

        serviceLogFile = new File(logDir, "service_log.txt");
        serviceLogSaveFile = new File(logDir, "service_log_save.txt");

        // The previous run's logs are kept once as *_save.txt files; the FileWriters below
        // truncate the original names.
        if (serviceLogFile.exists())
            serviceLogFile.renameTo(serviceLogSaveFile);

        bluetoothLogFile = new File(logDir, "bluetooth_log.txt");
        bluetoothLogSaveFile = new File(logDir, "bluetooth_log_save.txt");

        if (bluetoothLogFile.exists())
            bluetoothLogFile.renameTo(bluetoothLogSaveFile);

        currentTrackFile = new File(gpsDir, "current_track.gps");
        currentCourseFile = new File(appFilesDir, "current_course.trk");

        // Whether current_track.gps exists at this point decides between a fresh start and a
        // restart that replays the track further down.
        boolean trackExisting = currentTrackFile.exists();
        gpsWriter = null;

        logWriter = null;
        bluetoothLogWriter = null;

        // When either log fails to open, that writer stays null and writeLine silently drops every
        // message for it.
        try {
            logWriter = new FileWriter(serviceLogFile);
            bluetoothLogWriter = new FileWriter(bluetoothLogFile);
        } catch (IOException e) {
            showMessage(e.toString());
        }

        logDebug("");
        logDebug("-------------------------------");
        logDebug(format("sTracks-%.3f DataService ", appVersion));
        logDebug(format("revision: %s", revision));
        logDebug(format("build:    %s", buildInfo));
        String message = trackExisting ? "RESTART: " : "START: ";
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        message += dateTime;
        logDebug("-------------------------------");
        logDebug("");
        logDebug(message);
        logDebug("");

        logEvent("start notification");
        BitmapFactory.decodeResource(getResources(), R.drawable.notification_large);

        VersionHelper.tintDrawable(getBaseContext(), R.drawable.status_off, 0xffa00000);
        VersionHelper.tintDrawable(getBaseContext(), R.drawable.status_on, 0xff00a000);

        notificationManager = getSystemService(NotificationManager.class);

        int version = android.os.Build.VERSION.SDK_INT;
        // Low-importance channel without sound for the ongoing status notification; the
        // high-importance popup channel is used only for the missing-folder alert.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setSound(null, null);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);

        NotificationChannel notificationChannel2 = new NotificationChannel(POPUP_CHANNEL_ID, POPUP_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel2);

        notificationBuilder = new Notification.Builder(this, CHANNEL_ID);
        notificationBuilder.setContentTitle("sTracks");
        notificationBuilder.setContentText("Service started.");
        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setOngoing(true);
        // showStatusNotification puts the custom view on the builder before startForeground builds
        // the notification from it.
        showStatusNotification();

        // The overload with a service type exists from API 29; the location type lets the
        // foreground service keep receiving location.
        if (version >= 29) {
            startForeground(9661, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(9661, notificationBuilder.build());
        }

        // readConfig must run before the sensor managers below are created, because their
        // auto-connect flags come from it.
        prefs = getSharedPreferences("sTracksPrefsFile", MODE_PRIVATE);
        readConfig();
        ascentCalc.setAscentEps(ascentEps);
        ascentCalc.setPointMinDist(pointMinDist);

        new DataServiceTask(this, 0).start();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        audioStream = AudioManager.STREAM_MUSIC;
        // Remembers the music stream volume before playSoundUri changes that stream's volume.
        oldVolume = audioManager.getStreamVolume(audioStream);

        // The SRTM3 URL is fixed here from xserverHost and srtm3Path as they are after readConfig.
        String url = xserverHost + srtm3Path;
        logEvent("SRTM3 Matrix");
        logDebug("url = " + url);
        srtmProvider = new ServiceSrtmElevation(this, srtm3Dir, url);

        locationBuffer = new LocationBuffer();

        trackBeginName = "";
        trackName = "";
        interpolatedLocation = null;

        logDebug("");
        logEvent("wake_lock");
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyPowerManagerTag1");
        wakeLock.acquire();

        logEvent("Barometer Listener");
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        barometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Without a pressure sensor, barometer altitude is switched off, so getAscent and
        // recordPoint fall back to SRTM3 or GPS.
        if (barometerSensor != null) {
            sensorManager.registerListener(new BarometerListener(this), barometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            logDebug("NO BAROMETER");
            useBarometerAltitude = false;
        }

        // One connection manager per sensor type, each tagged with the key that the bt_connect,
        // bt_status and bt_disconnect commands use. btAny never auto-connects, the fitness manager
        // always does, and the power manager also gets control enabled for zero-offset writes.
        btAny = new SensorCallback(this, this, "any", 0);
        btAny.setAutoConnect(false);
        btAny.start();

        btHrate = new SensorCallback(this, this, "hrt", 1);
        btHrate.setAutoConnect(btHrateAutoConnect);
        btHrate.start();

        btPower = new SensorCallback(this, this, "pwr", 2);
        btPower.setAutoConnect(btPowerAutoConnect);
        btPower.enableControl();
        btPower.start();

        btCadence = new SensorCallback(this, this, "cad", 3);
        btCadence.setAutoConnect(btCadenceAutoConnect);
        btCadence.start();

        btTemp = new SensorCallback(this, this, "tmp", 4);
        btTemp.setAutoConnect(btTempAutoConnect);
        btTemp.start();

        btFitness = new SensorCallback(this, this, "fit", 5);
        btFitness.setAutoConnect(true);
        btFitness.start();

        logEvent("Location Manager");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsServiceRunning = false;
        String serviceName = GpsService.class.getName();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Searches up to 1000 running services for GpsService by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {
            if (serviceName.equals(service.service.getClassName())) {
                isGpsServiceRunning = true;
                break;
            }
        }
        // remove a test provider left over from a previous run unless GpsService is running
        if (!isGpsServiceRunning) {
            // removeTestProvider throws when no such test provider exists or mock locations are
            // not allowed; that exception is ignored.
            try {
                locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
        }

        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        logEvent("GPS PROVIDER: " + (gpsProvider ? "enabled" : "disabled"));

        // With the GPS provider off, a toast is shown and the location settings intent is posted
        // to the main thread 2000 ms later. FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from a service context.
        if (!gpsProvider) {
            showMessage(gpsDisabledText);
            Intent nintent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            nintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainHandler.postDelayed(new UiRunnable(this, nintent, 0), 2000L);
        }

        logEvent("Add NMEA Listener");
        nmeaListener = new NmeaForwarder(this);
        // A failed NMEA registration is only logged; the service goes on without it.
        if (!locationManager.addNmeaListener(nmeaListener)) {
            logDebug("Adding NMEA-Listener failed");
        }

        gpsAvailable = false;

        logEvent("Location Listener");
        gpsListener = new GpsLocationListener(this);

        try {
            // Asks for a fix every locationIntervalMs (1000 ms) with no minimum distance; a
            // SecurityException without permission is caught and logged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationIntervalMs, 0.0F, gpsListener);
        } catch (Exception e) {
            logDebug("requestLocationUpdates: " + e.toString());
        }

        logDebug("");
        logDebug("Last Known Locations");
        Location tmpLocation = null;
        // The last GPS fix gets geoidCorrection subtracted from its altitude; the network fix
        // below keeps its altitude unchanged.
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation != null) {
            gpsLocation.setAltitude(gpsLocation.getAltitude() - geoidCorrection);
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(gpsLocation.getTime()));
            logDebug("GPS " + dateString);
            logDebug(format("%.6f / %.6f / %3.0f acc: %.0f", gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsLocation.getAltitude(), gpsLocation.getAccuracy()));
            logDebug("");
            tmpLocation = gpsLocation;
        }

        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (networkLocation != null) {
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(networkLocation.getTime()));
            logDebug("NET " + dateString);
            logDebug(format("%.6f / %.6f / %3.0f acc: %.0f", networkLocation.getLatitude(), networkLocation.getLongitude(), networkLocation.getAltitude(), networkLocation.getAccuracy()));
            logDebug("");
        }

        // Takes the newer of the two fixes. A missing fix counts as time 0, so any existing fix
        // beats a missing one, and on equal times the GPS fix stays.
        long networkTime = networkLocation == null ? 0 : networkLocation.getTime();
        long gpsTime = gpsLocation == null ? 0 : gpsLocation.getTime();

        if (networkTime > gpsTime)
            tmpLocation = networkLocation;

        lastLocation = tmpLocation;

        // After this block lastLocation is never null. Without any fix it falls back to
        // homeLocation or to an empty GPS location at 0/0.
        if (lastLocation == null) {
            if (homeLocation != null) lastLocation = homeLocation;
            else lastLocation = new Location(LocationManager.GPS_PROVIDER);
        }

        interpolatedLocation = lastLocation;

        if (useSrtm3Altitude && interpolatedLocation != null) {
            srtmProvider.altitudeAt(interpolatedLocation);
        }

        // StatusReceiver mode 0 handles battery, 1 connectivity and 2 wearable messages.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives right
        // after registration.
        batteryReceiver = new StatusReceiver(this, 0);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

        connectivityReceiver = new StatusReceiver(this, 1);
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Restart replay. The counters are reset and ready is cleared while TrackFileReader reads
        // the file. Afterwards the lap, notification and ascent-limit counters are advanced so
        // that each next threshold lies above the replayed value.
        if (trackExisting) {
            logEvent("Service Restart");
            logEvent("reload_gps: " + currentTrackFile.getPath());

            trackName = "";
            trackBeginName = "";
            pointCount = 0;
            totalDistance = 0.0;
            gpsCount = 0;

            currentBreakTime = 0;
            totalBreakTime = 0;
            lastTrackLocation = null;
            lastDistance = 0.0F;

            ready = false;
            ascentCalc.reset();

            GpsLogReader gpsReader = new TrackFileReader(this, currentTrackFile);

            // The first line of the file is the track name, because "begin" writes it first.
            trackName = gpsReader.readTrackName();
            logDebug("name = " + trackName);
            trackBeginName = trackName;
            if (trackBeginName.length() > 16) {
                trackBeginName = trackBeginName.substring(0, 16);
            }
            // A name of exactly 16 characters is parsed as yyyy-MM-dd-HH-mm; any other length is
            // parsed with seconds added.
            SimpleDateFormat df = trackName.length() == 16 ?
                    new SimpleDateFormat("yyyy-MM-dd-HH-mm") :
                    new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date begin_date = null;

            // When parsing fails, trackStartTime keeps its previous value, which is 0 in a new
            // process.
            try {
                begin_date = df.parse(trackName);
            } catch (Exception e) {
                logDebug("reload_gps: " + e.toString());
            }

            if (begin_date != null) {
                trackStartTime = begin_date.getTime();
            }

            logDebug("begin_time = " + df.format(trackStartTime));

            currentTime = trackStartTime;

            logDebug("Start GpsReader");

            gpsReader.read();

            ready = true;

            if (lapAutoMode == LAP_TIME) {
                long delay = lapTimeSeconds * 60 * 1000;

                while (currentTime > lapTimeAccum + delay) {
                    lapTimeAccum += delay;
                    lapCount++;
                }
            }

            if (lapAutoMode == LAP_DISTANCE) {
                // One unit of lapDistanceMeters is multiplied by 1000 here. With 10, the delay is
                // 10000 m and a replayed 25300 m adds two laps, leaving lapDistanceAccum at 20000.
                double delay = 1000 * lapDistanceMeters;
                while (totalDistance > lapDistanceAccum + delay) {
                    lapDistanceAccum += delay;
                    lapCount++;
                }
            }

            double ascent = getAscent();

            nextDistanceNotify = 0;
            // Compared in kilometers. With 23400 m and an interval of 10, the loop steps 0, 10,
            // 20, 30, so the next distance notice is due at 30 km.
            while (totalDistance / 1000.0 >= nextDistanceNotify) {
                nextDistanceNotify += distanceNotifyInterval;
            }

            nextAscentNotify = 0;
            // With an ascent of 250 m and an interval of 100, the loop steps 0, 100, 200, 300, so
            // the next ascent notice is due at 300 m.
            while (ascent >= nextAscentNotify) {
                nextAscentNotify += ascentNotifyInterval;
            }

            ascentLimitIndex = 0;
            // Counts the limits already passed. An ascent of 1600 m against 1000, 1500, 2000,
            // 100000 stops at index 2.
            while (ascent >= ascentLimits[ascentLimitIndex]) {
                ascentLimitIndex++;
            }

            long totalTime = currentTime - trackStartTime;

            logDebug("gps_count  = " + gpsCount);
            logDebug("track_begin_time: " + df.format(trackStartTime));
            logDebug("current_time: " + df.format(currentTime));
            logDebug("total_time = " + formatDuration(totalTime));
            logDebug(format("total_dist = %.2f km", totalDistance / 1000.0));
            logDebug(format("ascent[0] = %.2f m", ascentCalc.getAscent(0)));
            logDebug(format("ascent[1] = %.2f m", ascentCalc.getAscent(1)));
            logDebug(format("ascent[2] = %.2f m", ascentCalc.getAscent(2)));
            logDebug("end of reload_gps");
            logDebug("");

            // resumeTrack reopens the file for appending, so new points follow the replayed ones.
            resumeTrack();
            dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            sendTrackingEvent("service_restart " + dateTime);
        }

        pointsSinceLog = 0;

        // The timer starts only after ready is true again.
        trackTimer = new TrackingTimer(this);
        ready = true;
        trackTimer.start();

        sendTrackState();

        logDebug("");
        logEvent("Start ANT+ Scanning.");

        detectAntPlugins();
        new DataServiceTask(this, 1).start();

        // A missing gps directory is reported with a separate popup under id 9662, which onDestroy
        // cancels along with the main id.
        if (!gpsDir.exists()) {
            Notification.Builder builder = new Notification.Builder(this, POPUP_CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle("sTracks");
            builder.setContentText("Folder not existing.");
            builder.setColor(0xffa00000);
            builder.setStyle(new Notification.BigTextStyle().bigText("Folder not existing."));
            notificationManager.notify(9662, builder.build());
        }

        // Wearable Receiver
        StatusReceiver wearableReceiver = new StatusReceiver(this, 2);

        IntentFilter wearableMessageFilter = new IntentFilter();
        wearableMessageFilter.addAction("Wearable Message");

        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        cx.registerReceiver(wearableReceiver, wearableMessageFilter, Context.RECEIVER_NOT_EXPORTED);

        logEvent("onCreate finished");
    }

    /**
     * Reads cmd, param1 and param2, which are empty when the extras are missing or when a sticky
     * restart delivers a null intent. It runs the matching branch, refreshes the display and
     * returns START_STICKY, so the system recreates the service after killing it.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, 1, startId);
        String cmd = "";
        String param1 = "";
        String param2 = "";

        if (intent != null) {
            if (intent.hasExtra("cmd")) cmd = intent.getStringExtra("cmd");
            if (intent.hasExtra("param1")) param1 = intent.getStringExtra("param1");
            if (intent.hasExtra("param2")) param2 = intent.getStringExtra("param2");
        }

        // update_config carries the whole settings string, so only the command name is logged for
        // it.
        if (cmd.equals("update_config")) {
            logEvent("cmd: " + cmd);
        } else {
            logEvent("cmd: " + cmd + " " + param1 + " " + param2);
        }

        // Commands go through two if-else chains: the first covers course, config, login, gps,
        // sound and bluetooth connect and status, and the second starts at bt_control. Each
        // command name matches in at most one of them.
        if (cmd.equals("crash")) {
            new DataServiceTask(this, 2).start();
        } else if (cmd.equals("load_current_course")) {
            GpsTrack course = new GpsTrack();
            currentCourse = course;
            ArrayList<TrackPoint> list = new ArrayList<>();
            // TrackInterpolator fills the list from current_course.trk, and the list then becomes
            // the course's point array.
            new TrackInterpolator(course, currentCourseFile, list).parse();
            course.points = list.toArray(new TrackPoint[list.size()]);
            // a course without points is not followed
            if (course.points.length == 0) {
                currentCourse = null;
                courseIndex = -1;
                return START_STICKY;
            }

            // Reversing mirrors the distances. Points at 0, 400 and 1000 m come out in the
            // opposite order at 1000-1000=0, 1000-400=600 and 1000-0=1000 m. Climb is set to 0 and
            // then recomputed by computeClimb.
            if (param1.equals("reverse")) {
                TrackPoint[] points1 = currentCourse.points;

                double last_distance = points1[points1.length - 1].distance;
                int num_points = points1.length;
                TrackPoint[] points = new TrackPoint[num_points];
                currentCourse.points = points;

                for (int i = 0; i < num_points; i++) {
                    TrackPoint point = points1[num_points - i - 1];
                    double distance = last_distance - point.distance;
                    points[i] = new TrackPoint(point.location, distance, 0.0);
                }

                currentCourse.computeClimb();
                logDebug("course reversed");
            }

            // Requests the SRTM3 altitude of the first course point when the course has one.
            Location location = currentCourse.getLocation(0);
            if (location != null) {
                srtmProvider.altitudeAt(location);
            }

            logDebug("");
            logDebug("Course " + currentCourse.name);
            logDebug("size = " + currentCourse.points.length);
            TrackPoint[] points1 = currentCourse.points;
            // Logs the total distance and the climb at the last point before and after
            // computeClimb, so the two climb values can be compared.
            logDebug("dist = " + points1[points1.length - 1].distance);
            points1 = currentCourse.points;
            logDebug("asc0 = " + points1[points1.length - 1].climb);
            currentCourse.computeClimb();
            points1 = currentCourse.points;
            logDebug("asc1 = " + points1[points1.length - 1].climb);
            // The position along the new course is unknown until updateIndoorPosition sets an
            // index.
            courseIndex = -1;
        } else if (cmd.equals("update_config")) {
            // The settings arrive as "key=value;key=value". A pair without "=" gets an empty
            // value, and numeric keys go through parseInt or parseFloat.
            String[] params = param1.split(";");
            for (int i = 0; i < params.length; i++) {
                String[] split = params[i].split("=");
                String key = split[0];
                String value = split.length == 2 ? split[1] : "";

                // "user" sets both userName and trackingName, just as "login" does.
                if (key.equals("user")) {
                    userName = value;
                    trackingName = value;
                } else if (key.equals("language")) {
                    language = value;
                } else if (key.equals("live_tracking")) {
                    liveTracking = value.equals("true");
                } else if (key.equals("acoustic_signals_volume")) {
                    // The volume is capped at 100; there is no lower bound here.
                    acousticVolume = Integer.parseInt(value);
                    if (acousticVolume > 100) acousticVolume = 100;
                } else if (key.equals("server_host")) {
                    serverHost = value;
                } else if (key.equals("xserver_host")) {
                    xserverHost = value;
                } else if (key.equals("use_srtm3_altitude")) {
                    useSrtm3Altitude = value.equals("true");
                } else if (key.equals("use_barometer_altitude")) {
                    useBarometerAltitude = value.equals("true");
                } else if (key.equals("accuracy_filter")) {
                    accuracyFilter = Float.parseFloat(value);
                } else if (key.equals("ascent_eps")) {
                    ascentEps = Float.parseFloat(value);
                    ascentCalc.setAscentEps(ascentEps);
                } else if (key.equals("srtm3_calibration_dist")) {
                    srtm3CalibrationDist = Float.parseFloat(value);
                } else if (key.equals("point_mindist")) {
                    pointMinDist = Float.parseFloat(value);
                    ascentCalc.setPointMinDist(pointMinDist);
                } else if (key.equals("break_limit")) {
                    breakLimitMs = Long.parseLong(value);
                } else if (key.startsWith("sound_uri")) {
                    // The index follows the prefix: "sound_uri3=beep" sets soundUris[3]. A
                    // non-numeric suffix leaves -1, and that or any index outside 0..15 only shows
                    // a toast.
                    int index = -1;
                    try {
                        index = Integer.parseInt(key.replace("sound_uri", ""));
                    } catch (NumberFormatException e) {
                    }
                    if (index >= 0 && index < soundUris.length) {
                        soundUris[index] = value;
                    } else {
                        showMessage("sound: illegal index = " + index);
                    }
                } else if (key.equals("user_hrate_limit")) {
                    // Keeps the warning band at the limit minus 10 up to the limit, as readConfig
                    // does.
                    hrateLimit = Integer.parseInt(value);
                    hrateWarnLow = hrateLimit - 10;
                    hrateWarnHigh = hrateLimit;
                }

                // A separate if chain inside the same loop. A key already handled above also
                // reaches it and matches nothing here.
                if (key.equals("ascent_limits")) {
                    String[] limits = value.split(" ");
                    // "ascent_limits" needs three space-separated integers, e.g. "1200 1800 2500";
                    // the fourth, sentinel entry stays untouched.
                    ascentLimits[0] = Integer.parseInt(limits[0].trim());
                    ascentLimits[1] = Integer.parseInt(limits[1].trim());
                    ascentLimits[2] = Integer.parseInt(limits[2].trim());
                } else if (key.equals("ascent_notify_interval")) {
                    ascentNotifyInterval = Integer.parseInt(value);
                } else if (key.equals("distance_notify_interval")) {
                    distanceNotifyInterval = Integer.parseInt(value);
                } else if (key.equals("bt_hrate_auto_connect")) {
                    // Bluetooth auto-connect changes go to the live manager at once as well as to
                    // the field.
                    btHrateAutoConnect = value.equals("true");
                    btHrate.setAutoConnect(btHrateAutoConnect);
                } else if (key.equals("bt_power_auto_connect")) {
                    btPowerAutoConnect = value.equals("true");
                    btPower.setAutoConnect(btPowerAutoConnect);
                } else if (key.equals("bt_cadence_auto_connect")) {
                    btCadenceAutoConnect = value.equals("true");
                    btCadence.setAutoConnect(btCadenceAutoConnect);
                } else if (key.equals("bt_temp_auto_connect")) {
                    btTempAutoConnect = value.equals("true");
                    btTemp.setAutoConnect(btTempAutoConnect);
                } else if (key.equals("bt_fitness_auto_connect")) {
                    btFitnessAutoConnect = value.equals("true");
                    btFitness.setAutoConnect(btFitnessAutoConnect);
                }
            }
            logDebug("");
        } else if (cmd.equals("login")) {
            userName = param1;
            trackingName = userName;
        } else if (cmd.equals("logout")) {
            userName = "";
            trackingName = "";
        } else if (cmd.equals("gps")) {
            // "enable" requests updates again and marks GPS unavailable until a fix or NMEA
            // reports otherwise. "disable" tells ANT and goes through setGpsAvailable, which
            // broadcasts and plays sound 4 if GPS was available.
            if (param1.equals("enable")) {
                gpsEnabled = true;
                gpsAvailable = false;
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationIntervalMs, 0.0F, gpsListener);
            }
            if (param1.equals("disable")) {
                gpsEnabled = false;
                if (antController != null) antController.onGpsDisabled();
                setGpsAvailable("cmd", false);
            }
        } else if (cmd.equals("baro_calibrate")) {
            // The user gives the altitude in meters; with no location and accuracy 0, only the
            // undefined-altitude check in calibrate can reject it.
            calibrate("User", Float.parseFloat(param1), null, 0.0, 0.0F);
        } else if (cmd.equals("sound")) {
            // A sound still playing is stopped first. param2 overrides the volume for this one
            // call, and the saved value is put back after playSoundUri returns.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                soundPlayCount = 0;
            }
            if (param1.equals("")) param1 = "default";
            int saved_volume = acousticVolume;
            if (!param2.equals("")) acousticVolume = Integer.parseInt(param2);
            playSoundUri(param1);
            acousticVolume = saved_volume;
        } else if (cmd.equals("speak")) {
            // Builds "tts:param1:param2", which playSoundUri splits at the first colon after the
            // prefix.
            playSoundUri("tts:" + param1 + ":" + param2);
        } else if (cmd.equals("bt_connect")) {
            // The short keys any, hrt, pwr, cad, tmp and fit map to the managers created in
            // onCreate under the same tags.
            if (param1.equals("any")) btAny.connect(param2);
            if (param1.equals("hrt")) btHrate.connect(param2);
            if (param1.equals("pwr")) btPower.connect(param2);
            if (param1.equals("cad")) btCadence.connect(param2);
            if (param1.equals("tmp")) btTemp.connect(param2);
            if (param1.equals("fit")) btFitness.connect(param2);
        } else if (cmd.equals("bt_status")) {
            if (param1.equals("any")) btAny.requestStatus(param2);
            if (param1.equals("hrt")) btHrate.requestStatus(param2);
            if (param1.equals("pwr")) btPower.requestStatus(param2);
            if (param1.equals("cad")) btCadence.requestStatus(param2);
            if (param1.equals("tmp")) btTemp.requestStatus(param2);
            if (param1.equals("fit")) btFitness.requestStatus(param2);
        }

        if (cmd.equals("bt_control")) {
            // Only the power manager takes a control write; param2 is passed on as the zero-offset
            // value.
            if (param1.equals("pwr")) btPower.writeZeroOffset(param2);
        } else if (cmd.equals("bt_disconnect")) {
            // "all" disconnects every Bluetooth manager in turn.
            if (param1.equals("any") || param1.equals("all")) btAny.disconnect();
            if (param1.equals("hrt") || param1.equals("all")) btHrate.disconnect();
            if (param1.equals("pwr") || param1.equals("all")) btPower.disconnect();
            if (param1.equals("cad") || param1.equals("all")) btCadence.disconnect();
            if (param1.equals("tmp") || param1.equals("all")) btTemp.disconnect();
            if (param1.equals("fit") || param1.equals("all")) btFitness.disconnect();
        } else if (cmd.startsWith("ant_") && antController == null) {
            // without ANT+ (antController stays null) the sensor commands are ignored
        } else if (cmd.equals("ant_update")) {
            antController.update();
        } else if (cmd.equals("ant_start")) {
            // Starting any ANT sensor sets the current heart rate back to 0 first.
            heartRate = 0;
            if (param1.equals("all")) antController.start("all");
            else if (param1.equals("hrate")) antController.start("hrate");
            else if (param1.equals("power")) antController.start("power");
            else if (param1.equals("cadence")) antController.start("cadence");
            else if (param1.equals("temp")) antController.start("temp");
        } else if (cmd.equals("ant_stop")) {
            if (param1.equals("all")) antController.stopAll();
            else if (param1.equals("hrate")) antController.stopHrate();
            else if (param1.equals("power")) antController.stopPower();
            else if (param1.equals("cadence")) antController.stopCadence();
        } else if (cmd.equals("ant_restart")) {
            // "disconnect" forgets the stored ANT device names and the heart rate and power
            // indexes before the restart.
            if (param1.equals("disconnect")) {
                antHrateName = "";
                antHrateIndex = 0;
                antPowerName = "";
                antPowerIndex = 0;
                antCadenceName = "";
                antTempName = "";
            }
            restartAnt("user reset");
        } else if (cmd.equals("ant_connect")) {
            if (param1.equals("hrate")) antController.connectHrate(param2);
            if (param1.equals("power")) antController.connectPower(param2);
            if (param1.equals("cadence")) antController.connectCadence(param2);
            if (param1.equals("temp")) antController.connectTemp(param2);
        } else if (cmd.equals("ant_disconnect")) {
            if (param1.equals("hrate")) {
                antHrateName = "";
                antController.disconnectHrate();
            } else if (param1.equals("power")) {
                antPowerName = "";
                antController.disconnectPower();
            } else if (param1.equals("cadence")) {
                antCadenceName = "";
                antController.disconnectCadence();
            } else if (param1.equals("temp")) {
                antTempName = "";
                antController.disconnectTemp();
            }
        } else if (cmd.equals("ant_power_calibrate")) {
            antController.manualCalibrate();
        } else if (cmd.equals("ant_power_auto_zero")) {
            antController.autoZero();
        } else if (cmd.equals("exit") || (cmd.equals("disconnect") && gpsWriter == null)) {
            sendTrackState();
            sendTrackingEvent("service_stop");
            stopSelf();
        } else if (cmd.equals("stop_self")) {
            stopSelf();
        } else if (cmd.equals("connect")) {
            new DataServiceTask(this, 3).start();
            // When a track is open, a "#resuming" marker line goes into it.
            if (gpsWriter != null) {
                writeGpsLine("#resuming");
            }
        } else if (cmd.equals("begin")) {
            // Starts a new track. The old writer is closed and current_track.gps is truncated. The
            // file gets the name, the GPS state and the column header as its first three lines.
            // Then times, breaks, distance, ascent and notification thresholds are reset.
            logEvent("track_begin");
            trackName = param1;

            if (param1.length() > 16) {
                trackBeginName = param1.substring(0, 16);
            } else {
                trackBeginName = param1;
            }

            lapCount = 0;
            lapTimeAccum = 0L;
            lapDistanceAccum = 0.0;
            pointCount = 0;

            if (gpsWriter != null) {
                try {
                    gpsWriter.close();
                } catch (IOException e) {
                    logDebug("track_begin: " + e.toString());
                }
            }
            gpsWriter = null;

            try {
                gpsWriter = new FileWriter(currentTrackFile);
            } catch (IOException e) {
                logDebug("track_begin: " + e.toString());
            }

            // The name must be the first line, because the restart replay and "finish" read it
            // from there.
            writeGpsLine(trackName);

            if (gpsEnabled) writeGpsLine("gps:enabled");
            else writeGpsLine("gps:disabled");

            writeGpsLine("# t lon lat alt acc gps_alt srtm3_alt baro_alt dst spd prs hrt pwr cad tmp");
            // The start time is the wall-clock time now; currentTime starts at the same value, so
            // the duration begins at zero.
            trackStartTime = now();
            currentTime = trackStartTime;

            currentBreakTime = 0;
            totalBreakTime = 0;

            totalDistance = 0.0;
            lastTrackLocation = null;
            ascentCalc.reset();

            ascentLimitIndex = 0;
            // Thresholds start at the first interval rather than 0, so no notice fires at the very
            // start.
            nextAscentNotify = ascentNotifyInterval;
            nextDistanceNotify = distanceNotifyInterval;

            sendTrackingEvent("trk_begin " + trackName);
        } else if (cmd.equals("resume")) {
            resumeTrack();
        } else if (cmd.equals("finish")) {
            // Logs a summary, renames current_track.gps after its first line, copies the service
            // log next to it, trims the folder and clears the track name, so updateDisplay then
            // shows the status notification.
            long totalTime = getDuration();
            long breakTime = totalBreakTime;

            // The running break is added only when it has reached breakLimitMs; a shorter pause
            // counts as moving time.
            if (currentBreakTime >= breakLimitMs) {
                breakTime += currentBreakTime;
            }
            float pressureDiff = currentPressure - startPressure;
            double altitudeDiff = getAltitude() - startAltitude;

            logDebug("");
            logEvent(trackName);
            logDebug("");
            logDebug("GPS   Count   = " + gpsCount);
            logDebug("Point Number  = " + pointCount);
            logDebug("Total Time    = " + formatDuration(totalTime));
            logDebug("Break Time    = " + formatDuration(breakTime));
            logDebug("Distance      = " + format("%.1f km", totalDistance / 1000.0));
            logDebug("");
            logDebug(format("Ascent[GPS]  = %.1f m (%.2f)", ascentCalc.getAscent(0), ascentFactorGps));
            logDebug(format("Ascent[SRTM3]= %.1f m (%.2f)", ascentCalc.getAscent(1), ascentFactorSrtm3));
            logDebug(format("Ascent[BARO] = %.1f m (%.2f)", ascentCalc.getAscent(2), ascentFactorBaro));
            logDebug("");
            logDebug("Calibration Summary");
            logDebug(format("count = %d", calibrationCount));
            logDebug(format("diff  = %.1f hPa / %.1f m", pressureDiff, altitudeDiff));
            logDebug("");

            if (gpsWriter == null) {
                logDebug("track_finsh: gps_writer = null");
            }

            if (currentTrackFile.exists()) {
                String line;
                try {
                    // The new file name is the first line of the track file; when reading fails,
                    // "track_save" is used.
                    FileReader fileReader = new FileReader(currentTrackFile);
                    line = new BufferedReader(fileReader).readLine();
                } catch (IOException e) {
                    logDebug(e.toString());
                    line = "track_save";
                }
                String name = line.trim();

                File trackFile = new File(gpsDir, name + ".gps");
                currentTrackFile.renameTo(trackFile);

                // The service log of this run is copied next to the track with the same base name
                // and a .log extension.
                File logFile = new File(gpsDir, name + ".log");

                File sfile = serviceLogFile;
                File dfile = logFile;

                try {
                    FileInputStream fis = new FileInputStream(sfile);
                    FileOutputStream fos = new FileOutputStream(dfile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fis.close();
                    fos.close();
                } catch (IOException e) {
                    logDebug("copy_file: " + e.toString());
                }

                // keep only the 50 newest files
                File[] files = gpsDir.listFiles();
                // After sorting, the first files.length - 50 entries are deleted except those
                // named current_track*. With 53 files the first 3 go.
                Arrays.sort(files, new FileComparator(0));
                int deleteCount = files.length - 50;
                for (int i = 0; i < deleteCount; i++) {
                    if (!files[i].getName().startsWith("current_track")) {
                        files[i].delete();
                    }
                }
            }

            sendTrackingEvent("trk_finish");

            trackName = "";
            trackBeginName = "";
            gpsWriter = null;
            sendTrackState();
        } else if (cmd.equals("stop")) {
            // Writes a stop marker with the current time and closes the writer; the file stays, so
            // "start" can append to it later.
            stopTime = currentTime;
            writeGpsLine("#stop  " + currentTime);
            if (gpsWriter != null) {
                try {
                    gpsWriter.close();
                } catch (Exception e) {
                }
            }
            gpsWriter = null;
            updateDisplay();
        } else if (cmd.equals("start")) {
            // "start indoor" takes a fixed speed in m/s from param2, forgets any course position
            // and turns off SRTM3 downloads.
            if (param1.equals("indoor")) {
                indoorMode = true;
                courseIndex = -1;
                indoorSpeed = Float.parseFloat(param2);
                speed = indoorSpeed;
                logDebug(format("indoor_fixed_speed = %.2f m/s", indoorSpeed));

                // turn off SRTM3 for indoor mode
                srtmProvider.setDownloadEnabled(false);
            }

            // The writer is reopened for appending only when the track file exists; otherwise a
            // toast is shown and points are not written.
            if (gpsWriter == null) {
                if (!currentTrackFile.exists()) {
                    showMessage("GPS FILE NOT EXISTING");
                } else {
                    try {
                        gpsWriter = new FileWriter(currentTrackFile, true);
                    } catch (IOException e) {
                        logDebug("ERROR start: " + e.toString());
                    }
                }
            }

            stopTime = 0L;
            // Clears the buffered location count, the SRTM3 state and the interpolated position;
            // -9999 marks an undefined altitude throughout this service.
            locationBuffer.count = 0;
            locationBuffer.averageAltitude = -9999.0F;
            srtmProvider.reset();
            interpolatedLocation = null;
            writeGpsLine("#start " + currentTime);
            heartRateSum = heartRateCount = 0;
            updateDisplay();
        } else if (cmd.equals("lap")) {
            // Plays configured sound 7 and writes a "#lap" marker into the track.
            playConfiguredSound(7);
            writeGpsLine("#lap");
        }

        // The display is refreshed after every command except an empty course, which returns
        // early.
        updateDisplay();
        return START_STICKY;
    }

    /**
     * Tells a connected wearable FINISH, stops the timer, clears both notifications, removes the
     * location listeners, shuts down all Bluetooth managers, unregisters the battery and
     * connectivity receivers and releases the wake lock. Only then does it call super and start
     * task 4.
     */
    @Override
    public final void onDestroy() {
        logEvent("onDestroy");

        List nodes = wearableConnector.connectedNodes;
        // The wearable is treated as connected when the list has a first node and the call on it
        // returns non-null; sendTrackState uses the same test.
        if ((nodes != null && !nodes.isEmpty() ? ((zzgm) (WearableNode) wearableConnector.connectedNodes.get(0)).d() : null) != null) {
            logDebug("WEARABLE: FINISH");
            new WearableSendTask(wearableConnector, "FINISH", 1).start();
        }

        trackTimer.cancel();
        notificationManager.cancel(9661);
        notificationManager.cancel(9662);

        if (nmeaListener != null) {
            locationManager.removeNmeaListener(nmeaListener);
        }
        locationManager.removeUpdates(gpsListener);

        logDebug("Disconnect BT-Devices");
        btHrate.disconnect();
        btHrate.stop();

        btPower.disconnect();
        btPower.stop();
        btPower.close();

        btCadence.disconnect();
        btCadence.stop();
        btCadence.close();

        btTemp.disconnect();
        btTemp.stop();
        btTemp.close();

        btFitness.disconnect();
        btFitness.stop();
        btFitness.close();

        btAny.disconnect();
        btAny.stop();
        btAny.close();

        logDebug("Unregister Receivers");
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(connectivityReceiver);

        logDebug("Release Wake Lock");
        wakeLock.release();
        super.onDestroy();

        logDebug("Kill Process");
        BackgroundTask task = new DataServiceTask(this, 4);
        task.prepare();
        task.start();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        logEvent("onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        logEvent("onBind");
        return null;
    }

    /**
     * Values of lapAutoMode checked in the restart replay.
     */
    static final int LAP_TIME = 1;
    static final int LAP_DISTANCE = 2;

    private static final String CHANNEL_ID = "sTracks_Channel_ID";
    private static final String CHANNEL_NAME = "sTracks Data Service";
    private static final String POPUP_CHANNEL_ID = "sTracks_Popup_Channel_ID";
    private static final String POPUP_CHANNEL_NAME = "sTracks Popup Data Service";

    /**
     * Writes one line plus a newline and flushes at once, so each line is on disk right away. A
     * null writer and IO errors are ignored.
     */
    static void writeLine(FileWriter writer, String line) {
        if (writer == null) return;
        try {
            writer.write(line, 0, line.length());
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
        }
    }

    /**
     * Same as writeLine but for the track writer, and IO errors are logged instead of dropped.
     */
    final void writeGpsLine(String line) {
        FileWriter writer = gpsWriter;
        if (writer == null) return;
        try {
            writer.write(line, 0, line.length());
            gpsWriter.write('\n');
            gpsWriter.flush();
        } catch (IOException e) {
            logDebug("write_gps_line: " + e.toString());
        }
    }

    /**
     * Each message goes to logcat under one tag and to the service log file.
     */
    final void logDebug(String message) {
        Log.v("sTrackService", message);
        writeLine(logWriter, message);
    }

    final void logBluetooth(String message) {
        writeLine(bluetoothLogWriter, message);
    }

    /**
     * Prefixes the message with the wall-clock time as HH:mm:ss.
     */
    final void logEvent(String message) {
        String t = new SimpleDateFormat("HH:mm:ss").format(
                Calendar.getInstance().getTime());
        logDebug(t + " " + message);
    }

    /**
     * Locale.US makes decimals use a period whatever the device language, e.g. 1.5 and never 1,5.
     */
    static String format(String formatString, Object... args) {
        return String.format(Locale.US, formatString, args);
    }

    static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Whole seconds are split into h:m:s, e.g. 3725000 ms gives 3725 s and "01:02:05". Hours do
     * not wrap, so 100 hours print as "100:00:00".
     */
    static String formatDuration(long ms) {
        int x = (int) (ms / 1000L);
        int seconds = x % 60;
        x /= 60;
        int minutes = x % 60;
        int hours = x / 60;
        return format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Without a track file it shows the status notification. Otherwise it shows the start time,
     * the moving time and break, distance, ascent and average speed, then sends the same state to
     * the wearable.
     */
    final void updateDisplay() {
        if (!currentTrackFile.exists()) {
            showStatusNotification();
            return;
        }
        long duration = getDuration();
        // The running break is included only once it has reached breakLimitMs, as in getDuration.
        long breakTime = currentBreakTime >= breakLimitMs ? totalBreakTime + currentBreakTime : totalBreakTime;
        // Meters times 3600 divided by milliseconds gives km/h: 12000 m in 3600000 ms gives 12.0.
        double avgSpeed = duration > 0L ? totalDistance * 3600.0 / duration : 0.0;
        double ascent = getAscent();
        String title = new SimpleDateFormat("yyyy-MM-dd-HH:mm").format(Long.valueOf(trackStartTime));

        // The break is shown without hours when under an hour: 125 s gives "02:05", 3725 s gives
        // "1:02:05".
        int x = (int) (breakTime / 1000L);
        int hours = x / 3600;
        int rest = x - hours * 3600;
        int minutes = rest / 60;
        int seconds = rest - minutes * 60;
        String breakString = hours == 0 ? format("%02d:%02d", minutes, seconds)
                : format("%d:%02d:%02d", hours, minutes, seconds);
        String timeMessage = formatDuration(duration) + " / " + breakString;

        String distString;
        // 850 m shows as "850 m", 4321 m as "4.32 km" and 15678 m as "15.7 km".
        if (totalDistance < 1000.0) {
            distString = format("%.0f m ", totalDistance);
        } else if (totalDistance < 10000.0) {
            distString = format("%.2f km", totalDistance / 1000.0);
        } else {
            distString = format("%.1f km", totalDistance / 1000.0);
        }
        showNotification(title, timeMessage,
                distString + format("    %4.0f\u2191m", ascent) + format("     %4.1f km/h", avgSpeed));
        sendTrackState();
    }

    /**
     * Moving average over the last 7 power samples; the running sum swaps out the overwritten
     * sample. Until 7 samples exist, the divisor is the number seen so far: 100 then 201 gives 301
     * / 2 = 150.5, rounded to 151.
     */
    final void addPowerSample(float ps) {
        now();
        int index = powerSampleIndex;
        powerSampleSum += ps - powerSamples[index % powerSamples.length];
        powerSamples[index % powerSamples.length] = ps;
        powerSampleIndex++;
        final int divisor = powerSampleIndex >= powerSamples.length ? powerSamples.length : powerSampleIndex;
        avgPower = (int) ((powerSampleSum / divisor) + 0.5f);
    }

    final void setTemperature(float te) {
        now();
        logEvent(format("TEMPERATURE: %.2f", te));
        temperature = te;
    }

    /**
     * Same moving average over 5 cadence samples, kept as a float without rounding.
     */
    final void addCadenceSample(float cs) {
        int index = cadenceSampleIndex;
        cadenceSampleSum += cs - cadenceSamples[index % cadenceSamples.length];
        cadenceSamples[index % cadenceSamples.length] = cs;
        cadenceSampleIndex++;
        final int divisor = cadenceSampleIndex >= cadenceSamples.length ? cadenceSamples.length : cadenceSampleIndex;
        averageCadence = cadenceSampleSum / divisor;
    }

    /**
     * Same moving average over 5 heart rate samples, rounded to a whole number but stored as a
     * float.
     */
    final void addHeartRateSample(float point_hrate) {
        now();
        int index = heartRateSampleIndex;
        heartRateSampleSum += point_hrate - heartRateSamples[index % heartRateSamples.length];
        heartRateSamples[index % heartRateSamples.length] = point_hrate;
        heartRateSampleIndex++;
        final int divisor = heartRateSampleIndex >= heartRateSamples.length ? heartRateSamples.length : heartRateSampleIndex;
        averageHeartRate = (int) ((heartRateSampleSum / divisor) + 0.5f);
    }

    // sends the current track state to a connected wearable
    final void sendTrackState() {
        List nodes = wearableConnector.connectedNodes;
        if ((nodes != null && !nodes.isEmpty() ? ((zzgm) (WearableNode) wearableConnector.connectedNodes.get(0)).d() : null) == null) {
            return;
        }
        long duration = getDuration();
        long breakTime = totalBreakTime;
        if (currentBreakTime >= breakLimitMs) {
            breakTime += currentBreakTime;
        }
        // Meters times 1000 divided by milliseconds gives m/s: 12000 m in 3600000 ms gives 3.33.
        double avgSpeed = duration > 0L ? totalDistance * 1000.0 / duration : 0.0;
        double ascent = getAscent();
        String name = new SimpleDateFormat("yyyy-MM-dd-HH:mm").format(Long.valueOf(trackStartTime));
        // "stopped" when no track is being written, "break" once the running break is longer than
        // breakLimitMs, otherwise "moving".
        String state = gpsWriter == null ? "stopped" : currentBreakTime > breakLimitMs ? "break" : "moving";
        // This adds the current heart rate to heartRateSum on every call, so the sum grows with
        // each state send, not with each sample, and the average is over the sends.
        int hrtSum = heartRateSum += heartRate;
        double avgHeartRate = (double) hrtSum / ++heartRateCount;
        double altitude = getAltitude();
        // An undefined altitude of -9999 is sent as 0.
        double currentAltitude = altitude == -9999.0 ? 0.0 : altitude;
        JSONObject object = new JSONObject();
        try {
            object.put("state", state);
            object.put("name", name);
            object.put("time", duration);
            object.put("brk", breakTime);
            object.put("dst", totalDistance);
            object.put("alt", currentAltitude);
            object.put("asc", ascent);
            object.put("spd", currentSpeed);
            object.put("avg_spd", avgSpeed);
            object.put("hrt", heartRate);
            object.put("avg_hrt", avgHeartRate);
            object.put("max_hrt", maxHeartRate);
            object.put("pwr", avgPower);
            // Course fields are added only while a course is loaded and a position on it is known.
            GpsTrack course = currentCourse;
            if (course != null) {
                int index = courseIndex;
                if (index != -1) {
                    double courseDist = course.getDistance(index);
                    double courseClimb = currentCourse.points[courseIndex].climb;
                    object.put("crs_index", courseIndex);
                    object.put("crs_lon", courseTarget.getLongitude());
                    object.put("crs_lat", courseTarget.getLatitude());
                    object.put("crs_dst", courseDist);
                    object.put("crs_asc", courseClimb);
                    object.put("crs_closest_dst", closestCourseDist);
                    object.put("crs_on_track", onCourse);
                }
            }
        } catch (Exception e) {
        }
        // An exception while filling the JSON is ignored, so whatever fields were already put are
        // still sent.
        new WearableSendTask(wearableConnector, object.toString(), 1).start();
    }

    /**
     * distance is the running total reported during indoor use; a value not larger than the last
     * one is ignored, so the position only moves forward. Without a course the position goes round
     * a circle; with a course it is interpolated along the course points.
     */
    final void updateIndoorPosition(float distance, float currentSpeedValue) {
        if (distance <= indoorDistance) return;
        indoorDistance = distance;
        speed = currentSpeedValue;
        GpsTrack course = currentCourse;
        if (course == null) {
            Location last = lastLocation;
            double altitude;
            double latitude;
            double longitude;
            if (last != null) {
                longitude = last.getLongitude();
                latitude = lastLocation.getLatitude();
                altitude = lastLocation.getAltitude();
            } else {
                latitude = 0.0;
                longitude = 0.0;
                altitude = 0.0;
            }
            // without a course move on a circle of 1000 m circumference around the last location
            double angle = distance * 6.283185307179586 / 1000.0;
            // The angle grows by a full turn every 1000 m: 250 m gives a quarter turn, 1000 m
            // brings the position back to its starting point.
            double dx = Math.cos(angle) * 159.15494309189535;
            double lat = Math.sin(angle) * 159.15494309189535 * 180.0 / 2.001508679602057E07 + latitude;
            double lon = dx * 180.0 / (Math.cos(3.141592653589793 * lat / 180.0) * 2.001508679602057E07) + longitude;
            interpolatedLocation = new Location("stracks");
            interpolatedLocation.setLatitude(lat);
            interpolatedLocation.setLongitude(lon);
            interpolatedLocation.setAltitude(altitude);
            interpolatedLocation.setAccuracy(5.0F);
            interpolatedLocation.setSpeed(speed);
            interpolatedLocation.setTime(now());
            return;
        }
        double d = distance;
        int i;
        // Stops at the first point whose distance is greater than d, and i-- then gives the last
        // point at or before d.
        for (i = 0; i < course.points.length && d >= course.getDistance(i); i++) {
        }
        i--;
        // Course points at 0, 100 and 250 m with d = 180 give i = 1, offset 80 and segment 150, so
        // the position lies 80/150 of the way to point 2. At or past the last point nothing is
        // interpolated and the previous position stays.
        if (i < currentCourse.points.length - 1) {
            // interpolate between course points i and i + 1
            double offset = d - currentCourse.getDistance(i);
            int next = i + 1;
            double segment = currentCourse.getDistance(next) - currentCourse.getDistance(i);
            Location from = currentCourse.getLocation(i);
            double longitude = from.getLongitude();
            double latitude = from.getLatitude();
            double altitude = from.getAltitude();
            Location to = currentCourse.getLocation(next);
            double longitude1 = to.getLongitude();
            double latitude1 = to.getLatitude();
            double altitude1 = to.getAltitude();
            interpolatedLocation = new Location("stracks");
            interpolatedLocation.setLongitude((longitude1 - longitude) * offset / segment + longitude);
            interpolatedLocation.setLatitude((latitude1 - latitude) * offset / segment + latitude);
            interpolatedLocation.setAltitude((altitude1 - altitude) * offset / segment + altitude);
            interpolatedLocation.setAccuracy(5.0F);
            interpolatedLocation.setSpeed(speed);
            interpolatedLocation.setTime(now());
        }
        // Indoor progress is always on the course, so the target is the interpolated point and the
        // closest distance is 0.
        courseIndex = i;
        courseTarget = interpolatedLocation;
        onCourse = true;
        closestCourseDist = 0.0;
    }

    final void restartAnt(String reason) {
        // The count only numbers the restarts in the log.
        antRestartCount++;
        logEvent("ANT:Restart " + antRestartCount + " " + reason);
        // without ANT+ there is nothing to stop or to start again
        if (antController == null) return;
        antController.stopAll();
        new DataServiceTask(this, 5).start();
    }

    /**
     * Returns -9999 for an undefined altitude: in indoor mode, in simulation without a position,
     * before a pressure reading and before the first calibration.
     */
    final double getAltitude() {
        if (indoorMode) return -9999.0;
        if (simulationMode) {
            Location location = interpolatedLocation;
            if (location != null) return location.getAltitude();
            return -9999.0;
        }
        float pressure = currentPressure;
        if (pressure == 0.0F) return -9999.0;
        if (calibrationCount == 0) return -9999.0;
        // barometric altitude formula
        return (1.0 - Math.pow(pressure / calibratedSeaLevel, 0.19029495718363465)) * 44330.0;
    }

    /**
     * Fills the shared builder with a custom three-line view, colors the text for light or dark
     * mode, tints the accent green or red by GPS availability and opens the main activity on tap.
     * A failure to post shows a toast and writes the stack trace to the service log.
     */
    final void showNotification(String title, String message, String speedMessage) {
        getBaseContext();
        int textColor;

        int uiMode = getResources().getConfiguration().uiMode;
        boolean darkMode = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        if (darkMode) {
            // In dark mode a leading space is added to each line and the text turns light gray.
            title = " " + title;
            message = " " + message;
            speedMessage = " " + speedMessage;
            textColor = Color.LTGRAY;
        } else {
            textColor = 0xff000080;
        }

        String pName = getPackageName();
        Intent i = new Intent(this, sTracksActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        // Recent Android versions require an explicit mutability flag on a PendingIntent;
        // UPDATE_CURRENT replaces the extras of an earlier one.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, flags);

        SpannableString spannedSpeedMessage = new SpannableString(speedMessage);
        // The up arrow that updateDisplay puts after the ascent is drawn 1.3 times larger.
        int symbolPosition = speedMessage.indexOf("↑");
        if (symbolPosition != -1)
            spannedSpeedMessage.setSpan(new RelativeSizeSpan(1.3f), symbolPosition, symbolPosition + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        RemoteViews remoteView = new RemoteViews(pName, R.layout.data_notification);

        Notification.DecoratedCustomViewStyle style = new Notification.DecoratedCustomViewStyle();
        notificationBuilder.setStyle(style);

        notificationBuilder.setCustomContentView(remoteView);

        // set color to green or red
        if (gpsAvailable) notificationBuilder.setColor(0xff00aa00);
        else notificationBuilder.setColor(0xffaa0000);

        remoteView.setOnClickPendingIntent(R.id.notification_main, pendingIntent);

        remoteView.setTextViewText(R.id.notification_title, title);
        remoteView.setTextColor(R.id.notification_title, textColor);
        remoteView.setTextViewText(R.id.notification_text1, message);
        remoteView.setTextColor(R.id.notification_text1, textColor);
        remoteView.setTextViewText(R.id.notification_text2, spannedSpeedMessage);
        remoteView.setTextColor(R.id.notification_text2, textColor);

        // Priority only matters below Android 8; from there on the channel's importance decides.
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setShowWhen(false);
        try {
            notificationManager.notify(9661, notificationBuilder.build());
        } catch (Exception e) {
            showMessage(e.toString());
            logDebug("");
            logEvent("EXCEPTION");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.close();
            writeLine(logWriter, sw.toString());
            logDebug("");
        }
    }

    final void showTextNotification(String message) {
        logDebug("");
        logEvent("NOTIFY TEXT");
        logEvent("text = " + message);
        notificationBuilder.setContentTitle("sTracks");
        notificationBuilder.setContentText(message);

        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setShowWhen(false);

        Notification notification = notificationBuilder.build();

        notificationManager.notify(9661, notification);
    }

    /**
     * Chooses the text in this order: missing permission first, then the GPS state when no user is
     * logged in, otherwise the server host and the user name.
     */
    final void showStatusNotification() {
        String text1 = "sTracks";
        String text2;
        String text3;

        if (!hasLocationPermission) {
            text2 = "LOCATION: NO PERMISSION";
            text3 = "";
        } else if (userName.equals("")) {
            if (gpsAvailable) text2 = gpsAvailableText;
            else text2 = gpsWaitingText;
            text3 = "";
        } else {
            text1 = serverHost;
            text2 = userName;
            text3 = "";
        }

        showNotification(text1, text2, text3);
    }

    /**
     * type indexes both notificationNames and soundUris. This file uses 3 for GPS available, 4 for
     * GPS lost and 7 for a lap; a negative type plays nothing.
     */
    final void playConfiguredSound(int type) {
        if (type < 0) return;
        logDebug("");
        logEvent("SOUND: " + sTracksRoot.notificationNames[type]);
        playSoundUri(soundUris[type]);
    }

    /**
     * Volume follows the square root of acousticVolume: 85 with a maximum of 15 gives 0.922 * 15 =
     * 13.8, cut to 13; 25 gives 7. It returns without sound for volume 0, "silent", an empty URI
     * or a silent ringer.
     */
    final void playSoundUri(String uriString) {
        int maxVolume = audioManager.getStreamMaxVolume(audioStream);
        int currentVolume = (int) ((1.0 * Math.sqrt(acousticVolume) / 10) * maxVolume);

        if (uriString.startsWith("tts:")) logEvent("play_sound");
        logDebug("uri = " + uriString);
        logDebug("vol = " + currentVolume + " / " + maxVolume);
        if (currentVolume == 0) return;
        if (uriString.equals("silent")) return;
        if (uriString.equals("")) return;
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            showMessage("RingerMode: Silent");
            return;
        }

        // For "tts:a:b" the listener gets "a" and "b"; without a second colon it gets everything
        // after the prefix and an empty message.
        if (uriString.startsWith("tts:") && uriString.length() > 4) {
            String s = uriString.substring(4);
            int p = s.indexOf(":");
            String mmessage = "";

            if (p == -1) {
                tts = new TextToSpeech(DataService.this, new TtsInitListener(this, currentVolume, s, mmessage));
            } else {
                mmessage = s.substring(p + 1);
                s = s.substring(0, p);
                tts = new TextToSpeech(DataService.this, new TtsInitListener(this, currentVolume, s, mmessage));
            }
            return;
        }

        Uri uri;
        String filename = null;
        String pName = getPackageName();
        // Built-in names are copied from the audio assets into tmp and served through FileProvider
        // with the package name as authority. beep plays at half volume and four others at 70
        // percent. "default" is the system notification sound, and anything else is parsed as a
        // URI.
        if (uriString.equals("beep")) {
            currentVolume = (int) (currentVolume * 0.5f);
            filename = "beep1000.mp3";
        } else if (uriString.equals("ecg")) {
            currentVolume = (int) (currentVolume * 0.7f);
            filename = "ecg3500.mp3";
        } else if (uriString.equals("theetone")) {
            currentVolume = (int) (currentVolume * 0.7f);
            filename = "theetone.mp3";
        } else if (uriString.equals("soft_bell")) {
            currentVolume = (int) (currentVolume * 0.7f);
            filename = "soft_bell.mp3";
        } else if (uriString.equals("jodel")) {
            filename = "jodel.mp3";
        } else if (uriString.equals("hawkcall")) {
            filename = "hawkcall.mp3";
        } else if (uriString.equals("cowbell")) {
            filename = "cowbell.mp3";
        } else if (uriString.equals("arcturus")) {
            filename = "arcturus.ogg";
        }

        if (filename != null) {
            File target = new File(tmpDir, filename);
            assetReader.copyAsset(target, "audio/" + filename);
            uri = FileProvider.getUriForFile(this, pName, target);
        } else if (uriString.equals("default")) {
            uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            uri = Uri.parse(uriString);
        }

        mediaPlayer = new MediaPlayer();

        // When preparing fails, a toast is shown and the method returns before the stream volume
        // is changed.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(DataService.this, uri);
            mediaPlayer.prepare();
        } catch (Exception ex) {
            logDebug("MediaPlayer Exception");
            logDebug(ex.toString());
            showMessage("Cannot play " + uriString);
            return;
        }

        // The stream volume is set only now, just before playback; VolumeRestorer is attached as
        // the completion listener.
        audioManager.setStreamVolume(audioStream, currentVolume, 0);

        mediaPlayer.setOnCompletionListener(new VolumeRestorer(this));
        soundPlayCount += 1;
        mediaPlayer.start();
    }

    /**
     * Loads all settings from preferences. Several defaults here differ from the field
     * initializers, e.g. ascent_eps 5 instead of 1, user_hrate_limit 170 instead of 180 and
     * distance_notify_interval 100 instead of 10. "Deutsch" switches the three GPS texts to
     * German.
     */
    final void readConfig() {
        logEvent("read config");
        logDebug("");

        language = prefs.getString("language", "English");
        if (language.equals("Deutsch")) {
            gpsAvailableText = "GPS Signal verfügbar";
            gpsWaitingText = "Warten auf GPS Signal.";
            gpsDisabledText = "Standortabfragen sind\ndeaktiviert - bitte einschalten.";
        }

        synchronized (this) {

            // The server host keeps its initial value unless one is stored.
            String s = prefs.getString("server_host", null);
            if (s != null) serverHost = s;
            logDebug("server_host = " + serverHost);

            xserverHost = prefs.getString("xserver_host", defaultServerHost);
            logDebug("xserver_host = " + xserverHost);

            userName = prefs.getString("user", "");
            logDebug("user_name = " + userName);

            trackingName = userName;
            logDebug("tracking_name = " + trackingName);

            liveTracking = prefs.getBoolean("live_tracking", false);
            logDebug("live_tracking = " + liveTracking);

            useSrtm3Altitude = prefs.getBoolean("use_srtm3_altitude", true);
            logDebug("use_srtm3_altitude = " + useSrtm3Altitude);

            useBarometerAltitude = prefs.getBoolean("use_barometer_altitude", true);
            logDebug("use_barometer_altitude = " + useBarometerAltitude);

            lapAutoMode = prefs.getInt("lap_auto_mode", 0);
            logDebug("lap_auto_mode = " + lapAutoMode);
            lapTimeSeconds = prefs.getInt("lap_auto_time", 0);
            logDebug("lap_auto_time = " + lapTimeSeconds);
            lapDistanceMeters = prefs.getInt("lap_auto_dist", 0);
            logDebug("lap_auto_dist = " + lapDistanceMeters);

            srtm3CalibrationDist = prefs.getFloat("srtm3_calibration_dist", 1f);
            logDebug("srtm3_calibration_dist = " + srtm3CalibrationDist);

            accuracyFilter = prefs.getFloat("accuracy_filter", 50.0f);
            logDebug(format("accuracy_filter = %5.2f", accuracyFilter));

            ascentEps = prefs.getFloat("ascent_eps", 5.0f);
            logDebug(format("ascent_eps = %5.2f", ascentEps));

            pointMinDist = prefs.getFloat("point_mindist", 5.0f);
            logDebug("point_mindist  = " + pointMinDist);

            breakLimitMs = prefs.getLong("break_limit", 10000);
            logDebug("break_limit = " + breakLimitMs);

            hrateLimit = prefs.getInt("user_hrate_limit", 170);
            logDebug("user_hrate_limit  = " + hrateLimit);
            hrateWarnLow = hrateLimit - 10;
            hrateWarnHigh = hrateLimit;

            for (int i = 0; i < 3; i++) {
                // The defaults are i * 500 + 1000, giving 1000, 1500 and 2000; the fourth limit is
                // left alone.
                int l = prefs.getInt("ascent_limit" + i, i * 500 + 1000);
                ascentLimits[i] = l;
                logDebug("ascent_limit" + i + "  = " + l);
            }

            distanceNotifyInterval = prefs.getInt("distance_notify_interval", 100);
            logDebug("distance_notify_interval  = " + distanceNotifyInterval);
            nextDistanceNotify = distanceNotifyInterval;

            ascentNotifyInterval = prefs.getInt("ascent_notify_interval", 100);
            logDebug("ascent_notify_interval  = " + ascentNotifyInterval);
            nextAscentNotify = ascentNotifyInterval;

            btHrateAddress = prefs.getString("bt_hrate_connect_address", "");
            logDebug("bt_hrate_connect_address = " + btHrateAddress);

            btHrateName = prefs.getString("bt_hrate_connect_name", "");
            logDebug("bt_hrate_connect_name = " + btHrateName);

            btHrateAutoConnect = prefs.getBoolean("bt_hrate_auto_connect", true);
            logDebug("bt_hrate_auto_connect = " + btHrateAutoConnect);

            btPowerAutoConnect = prefs.getBoolean("bt_power_auto_connect", true);
            logDebug("bt_power_auto_connect = " + btPowerAutoConnect);

            btPowerAddress = prefs.getString("bt_power_connect_address", "");
            logDebug("bt_power_connect_address = " + btPowerAddress);

            btPowerName = prefs.getString("bt_power_connect_name", "");
            logDebug("bt_power_connect_name = " + btPowerName);

            btCadenceAutoConnect = prefs.getBoolean("bt_cadence_auto_connect", true);
            logDebug("bt_cadence_auto_connect = " + btCadenceAutoConnect);

            btCadenceAddress = prefs.getString("bt_cadence_connect_address", "");
            logDebug("bt_cadence_connect_address = " + btCadenceAddress);

            btTempAutoConnect = prefs.getBoolean("bt_temp_auto_connect", true);
            logDebug("bt_temp_auto_connect = " + btTempAutoConnect);

            btTempAddress = prefs.getString("bt_temp_connect_address", "");
            logDebug("bt_temp_connect_address = " + btTempAddress);

            btFitnessAutoConnect = prefs.getBoolean("bt_fitness_auto_connect", true);
            logDebug("bt_fitness_auto_connect = " + btFitnessAutoConnect);

            btFitnessAddress = prefs.getString("bt_fitness_connect_address", "");
            logDebug("bt_fitness_connect_address = " + btFitnessAddress);

            antHrateName = prefs.getString("ant_hrate_connect_name", "");
            logDebug("ant_hrate_connect_name  = " + antHrateName);

            antPowerName = prefs.getString("ant_power_connect_name", "");
            logDebug("ant_power_connect_name  = " + antPowerName);

            antCadenceName = prefs.getString("ant_cadence_connect_name", "");
            logDebug("ant_cadence_connect_name  = " + antCadenceName);

            antTempName = prefs.getString("ant_temp_connect_name", "");
            logDebug("ant_temp_connect_name  = " + antTempName);

            acousticVolume = prefs.getInt("acoustic_signals_volume", 90);
            if (acousticVolume > 100) acousticVolume = 100;
            logDebug("acoustic_signals_volume = " + acousticVolume);

            // A new array of 16 entries; each missing preference becomes "silent", which
            // playSoundUri skips.
            soundUris = new String[16];

            for (int i = 0; i < soundUris.length; i++) {
                soundUris[i] = prefs.getString("sound_uri" + i, "silent");
                logDebug("sound_uri" + i + " = " + soundUris[i]);
            }

            logDebug("");
        }
    }

    /**
     * Chooses the recorded altitude and hands a point to live tracking at most every 30 m or 5 s.
     * With GPS 512, SRTM3 498 and barometer -9999 and both switches on, 498 is used. When all
     * three are undefined the point is dropped.
     */
    final void recordPoint(String trackPoint, final long time, final Location location, final double ele, final double srtm, final double baro, final float averageHeartRate, final double distance, final double speed, final int power) {
        double lon = location.getLongitude();
        double lat = location.getLatitude();
        float acc = location.getAccuracy();
        double rec_ele = ele;
        if (useSrtm3Altitude && srtm != -9999.0) rec_ele = srtm;
        if (useBarometerAltitude && baro != -9999.0) rec_ele = baro;
        if (rec_ele == -9999) return;
        double dist = 0;
        double duration = 0;
        if (lastSentLocation != null) {
            dist = location.distanceTo(lastSentLocation);
            duration = time - lastSentTime;
        }
        // The first point, 30 m of movement or 5 s since the last accepted point opens the window;
        // the reference is updated even when nothing is sent, so the window starts over.
        if (lastSentLocation == null || dist >= 30 || duration >= 5000) {
            if (networkAvailable && !trackingName.equals("")) {
                // Until trackBeginSent is true, a "trk_begin" event goes out instead of the point.
                if (!trackBeginSent) {
                    sendTrackingEvent("trk_begin " + trackName);
                } else {
                    long sec = time / 1000L;
                    // Fields are space-separated in a fixed order. The time is in whole seconds
                    // and the numbers use the US locale from format.
                    final String track_event = format("%s %s %s %d %.6f %.6f %.1f %.2f %.2f %.1f %.1f %d %.1f", trackingName, appVersion, trackPoint, sec, lon, lat, rec_ele, acc, averageHeartRate, distance, speed, power, temperature);
                    new TrackingUploadTask(this, track_event, 1).start();
                }
            }
            lastSentLocation = location;
            lastSentTime = time;
        }
    }

    final void sendTrackingEvent(String event) {
        // Events go out only with a network, live tracking on and a non-empty tracking
        // name. Otherwise the call does nothing.
        if (!networkAvailable) return;
        if (!liveTracking) return;
        if (trackingName.equals("")) return;
        synchronized (this) {
            logEvent("tracking: " + event);
        }
        // Every event clears trackBeginSent, so the next point that recordPoint accepts sends
        // "trk_begin" again.
        trackBeginSent = false;
        new TrackingUploadTask(this, event, 0).start();
    }

    /**
     * Shows the text as a toast-like message with a gray background.
     */
    public final void showMessage(String message) {
        MessageToast w = new MessageToast(getBaseContext(), message);
        w.init();
        w.setBackgroundColor(0xff777777);
        w.build();
        w.show();
    }

    /**
     * Acts only on a change: it broadcasts the new state, plays sound 3 or 4, stores the flag and
     * refreshes the display.
     */
    final void setGpsAvailable(String source, boolean ga) {
        if (ga == gpsAvailable) return;

        if (ga) {
            broadcastDeviceMessage("gps", "", "available", source);
            playConfiguredSound(3);
        } else {
            broadcastDeviceMessage("gps", "", "unavailable", source);
            playConfiguredSound(4);
        }

        gpsAvailable = ga;
        updateDisplay();
    }

    /**
     * Sets the barometer reference so that getAltitude returns calibrationAltitude. Requests with
     * an undefined altitude, accuracy above 100 m or less than 3 m of movement since the last
     * calibration with a location are skipped.
     */
    final void calibrate(String signature, double calibrationAltitude, Location location, double distance, float accuracy) {
        double currentAltitude = getAltitude();
        logDebug("");
        logEvent(format("CALIBRATION %d: %s", calibrationCount + 1, signature));
        logDebug(format("current_alt = %.2f", currentAltitude));

        if (calibrationAltitude == -9999.0) {
            logDebug(format("NO CALIBRATION(%s): alt = undefined", signature));
            return;
        } else if (accuracy > 100) {
            logDebug(format("NO CALIBRATION(%s): acc = %.0f", signature, accuracy));
            return;
        } else if (calibrationLocation != null && location != null) {
            // do not calibrate again without movement
            if (location.distanceTo(calibrationLocation) < 3.0F) return;
        }

        final int DELTA_MAX = 25;

        double new_altitude = calibrationAltitude;
        double delta = calibrationAltitude - currentAltitude;

        // During a track, one calibration moves the altitude by at most 25 m: current 500 m and
        // target 540 m give a delta of 25 and a new altitude of 525 m.
        if (pointCount > 0 && currentAltitude != -9999.0 && Math.abs(delta) > DELTA_MAX) {
            logDebug("delta = " + delta);
            logDebug("|delta| > DELTA_MAX (" + DELTA_MAX + ")");
            delta = delta > 0.0 ? DELTA_MAX : -DELTA_MAX;
            new_altitude = currentAltitude + delta;
        }

        // sea level pressure for which the barometric formula yields new_altitude
        calibratedSeaLevel = (float) (currentPressure / Math.pow((1 - new_altitude / 44330.0), 5.255));

        calibrationCount++;

        if (location != null) calibrationLocation = location;

        synchronized (this) {

            logDebug("method = " + signature);
            logDebug("gps_count  = " + gpsCount);
            logDebug("num_points = " + pointCount);
            if (location == null) {
                logDebug("location  = null");
            } else {
                logDebug(format("lngitude: %.6f ", location.getLongitude()));
                logDebug(format("latitude: %.6f ", location.getLatitude()));
            }
            logDebug(format("altitude:  %.1f", new_altitude));
            logDebug(format("accuracy:  %.1f", accuracy));
            logDebug(format("distance:  %.1f", distance));
            logDebug(format("pressure:  %.1f", currentPressure));
            logDebug(format("delta:     %.1f", delta));
            logDebug(format("calibrate: %.1f ---> %.1f", currentAltitude, new_altitude));
        }

        // GPS calibrations show a toast only when gpsCount is 1; other kinds always show one.
        if (!signature.equals("GPS") || gpsCount == 1) {
            showMessage(signature + "  " + format("%.1f m", getAltitude()));
        }

        // Only non-GPS calibrations during a track with a defined altitude write a "#calibration"
        // marker with the delta and recompute all three ascents from the file.
        if (pointCount > 0 && currentAltitude != -9999.0 && !signature.equals("GPS")) {
            writeGpsLine("#calibration " + format("%.1f", delta));

            double gpsAscent = ascentCalc.getAscent(0);
            double srtmAscent = ascentCalc.getAscent(1);
            double barometerAscent = ascentCalc.getAscent(2);

            ready = false;
            long start = System.currentTimeMillis();
            ascentCalc.reset();

            // re-read the current track to recompute the ascent
            new AscentRecomputeTask(this, currentTrackFile).read();
            ready = true;

            logDebug("");
            logEvent("RECOMPUTE ASCENT");
            logDebug(format("gps:   %.1f --> %.1f", gpsAscent, ascentCalc.getAscent(0)));
            logDebug(format("srtm3: %.1f --> %.1f", srtmAscent, ascentCalc.getAscent(1)));
            logDebug(format("baro:  %.1f --> %.1f", barometerAscent, ascentCalc.getAscent(2)));

            logDebug(format("Time: %d msec", System.currentTimeMillis() - start));
        }
    }

    /**
     * RMC field 2 is the status, A for valid and V for void; GGA field 6 is the fix quality and
     * field 11 the geoid separation in meters.
     */
    final void parseNmea(String sentence) {
        if (sentence == null || sentence.equals("")) return;

        String[] parts;
        parts = sentence.split(",");

        if (parts.length > 2 && parts[0].endsWith("RMC")) {
            if (parts[2].equals("A")) {
                rmcInvalidCount = 0;
                setGpsAvailable("NMEA:RMC", true);
            } else if (parts[2].equals("V")) {
                rmcInvalidCount += 1;
                // The test uses ==, so GPS is marked lost once at the tenth void RMC in a row and
                // not again at later ones.
                if (rmcInvalidCount == 10) {
                    setGpsAvailable("NMEA:RMC", false);
                }
            }
            return;
        }

        // At least 12 fields are needed so that field 11 exists; only fix quality "1" marks GPS
        // available here.
        if ((parts.length >= 12) && (parts[0]).endsWith("GGA")) {
            if (parts[6].equals("1")) {
                rmcInvalidCount = 0;
                setGpsAvailable("NMEA:GGA", true);
            }

            // geoid separation field
            float correction = 0f;
            try {
                correction = Float.parseFloat(parts[11]);
            } catch (Exception e) {
            }

            // A zero or unreadable separation keeps the previous correction.
            if (correction != 0f && correction != geoidCorrection) {
                logEvent("GEOID CORRECTION: " + correction);
                geoidCorrection = correction;
            }
        }
    }

    /**
     * Looks for four ANT-related packages; getPackageInfo throws when a package is missing, which
     * counts as absent. ANT+ is used when the plugin and radio packages exist together with either
     * the built-in package or a USB device whose product name contains "ANT". Otherwise
     * antController stays null and "ant_" commands do nothing.
     */
    final void detectAntPlugins() {
        PackageManager packageManager = getPackageManager();
        boolean antPlugins;
        try {
            antPlugins = packageManager.getPackageInfo("com.dsi.ant.plugins.antplus", 0) != null;
        } catch (Exception e) {
            antPlugins = false;
        }
        boolean antRadio;
        try {
            antRadio = packageManager.getPackageInfo("com.dsi.ant.service.socket", 0) != null;
        } catch (Exception e) {
            antRadio = false;
        }
        boolean antHal;
        try {
            antHal = packageManager.getPackageInfo("com.dsi.ant.server", 0) != null;
        } catch (Exception e) {
            antHal = false;
        }
        boolean antUsb;
        try {
            antUsb = packageManager.getPackageInfo("com.dsi.ant.usbservice", 0) != null;
        } catch (Exception e) {
            antUsb = false;
        }
        logDebug("ant_plugins = " + antPlugins);
        logDebug("ant_radio   = " + antRadio);
        logDebug("ant_hal     = " + antHal);
        logDebug("ant_usb     = " + antUsb);

        // without ANT hardware an ANT USB stick is required
        boolean antUsbDevice = false;
        // USB devices are checked only when the plugin, radio and USB service packages exist and
        // the built-in package does not.
        if (antPlugins && antRadio && !antHal && antUsb) {
            HashMap<String, UsbDevice> deviceList = ((UsbManager) getSystemService(Context.USB_SERVICE)).getDeviceList();
            logDebug("USB Devices: " + deviceList.size());
            for (UsbDevice device : deviceList.values()) {
                String productName = device.getProductName();
                logDebug(device.getDeviceName());
                logDebug("Product Name:  " + productName);
                logDebug("Manufacturer:  " + device.getManufacturerName());
                logDebug("Vendor Id:     " + device.getVendorId());
                logDebug("Product Id:    " + device.getProductId());
                logDebug("");
                if (productName != null && productName.indexOf("ANT") != -1) {
                    antUsbDevice = true;
                    break;
                }
            }
        }

        if (antPlugins && antRadio && (antHal || antUsbDevice)) {
            logDebug("ANT+ AVAILABLE.");
            broadcastDeviceMessage("ant", "", "available", "INSTALLED");
            antController = new ServiceAntManager(this, this);
            antController.start("all");
            return;
        }
        logDebug("ANT+ NOT AVAILABLE.");
        broadcastDeviceMessage("ant", "0", "unavailable", "NOT INSTALLED");
    }

    /**
     * Uses the same order of sources as recordPoint: barometer first, then SRTM3, then GPS.
     */
    final double getAscent() {
        if (useBarometerAltitude) return ascentCalc.getAscent(2);
        if (useSrtm3Altitude) return ascentCalc.getAscent(1);
        return ascentCalc.getAscent(0);
    }

    /**
     * Elapsed time minus breaks: with 3600000 ms elapsed, 300000 ms of earlier breaks and a
     * running break of 20000 ms at a 10000 ms limit, the result is 3280000. A running break below
     * the limit is not subtracted, and negative results become 0.
     */
    final long getDuration() {
        long duration = currentTime - trackStartTime - totalBreakTime;
        if (currentBreakTime >= breakLimitMs) {
            duration -= currentBreakTime;
        }
        return duration < 0L ? 0L : duration;
    }

    /**
     * Broadcasts the GPS, ANT and named heart rate, power and cadence states again, then reopens
     * current_track.gps for appending so new lines follow the existing ones.
     */
    final void resumeTrack() {
        logEvent("RESUME: " + trackBeginName);
        logDebug("");
        broadcastDeviceMessage("gps", "", gpsAvailable ? "available" : "unavailable", "resume");
        if (antController != null) antController.update();
        if (!btHrate.getName().equals("")) {
            broadcastDeviceMessage("bt_hrate", btHrate.getName(), "available", btHrate.getStatus());
        }
        if (!btPower.getName().equals("")) {
            broadcastDeviceMessage("bt_power", btPower.getName(), "available", btPower.getStatus());
        }
        if (!btCadence.getName().equals("")) {
            broadcastDeviceMessage("bt_cadence", btCadence.getName(), "available", btCadence.getStatus());
        }
        if (gpsWriter != null) {
            try {
                gpsWriter.close();
            } catch (IOException e) {
                logDebug("track_resume: " + e.toString());
            }
        }
        gpsWriter = null;
        try {
            gpsWriter = new FileWriter(currentTrackFile, true);
        } catch (IOException e) {
            logDebug("track_resume: " + e.toString());
        }
    }

    /**
     * Broadcasts every status. On "available", a level above 0 shows the name with that level; a
     * level of 0 shows the name and plays sound notify_idx unless it is -1. Heart rate sensors use
     * the stored device name instead of the address.
     */
    final void onBluetoothStatus(BleConnectionManager bleManager, String device, String address, String status, String info, int notify_idx) {
        String name;
        broadcastDeviceMessage(device, address, status, info);

        if (status.equals("available")) {
            int count = bleManager.getLevel();

            if (device.equals("bt_hrate") && !btHrateName.equals("")) name = btHrateName;
            else name = address;

            if (count > 0) {
                showMessage(name + " " + count);
            } else {
                showMessage(name);
                if (notify_idx == -1) return;
                if (count == 0) playConfiguredSound(notify_idx);
            }
        } else if (status.equals("disconnected")) {
            showMessage("Disconnecting");
        }
    }

    final void broadcastDeviceMessage(final String device, final String name, final String msg, final String val) {
        // USER_CANCELLED is shortened to "user"; any other value, including null, is passed on
        // unchanged.
        String _val = val != null && val.equals("USER_CANCELLED") ? "user" : val;

        logDebug("");
        logEvent("device message");

        if (name == null || name.equals("")) {
            logDebug(format("%s %s %s", device, msg, _val));
        } else {
            logDebug(format("%s %s %s %s", device, name, msg, _val));
        }

        // The device, name, state and value go out as extras of one broadcast with a fixed action.
        Intent i = new Intent("STRACKS_UPDATE_DEVICE_MESSAGE");

        i.putExtra("device", device);
        i.putExtra("name", name);
        i.putExtra("msg", msg);
        i.putExtra("val", _val);

        sendBroadcast(i);
    }
}
