/*
 * Holds the app's settings and shared state as fields, and gives its screens helpers for logging,
 * service commands and starting other activities. loadConfig fills the fields from the private
 * preferences file "sTracksPrefsFile", and saveConfig writes them back and can also send a
 * semicolon-joined copy to DataService. When the stored version code differs from the current one,
 * loadConfig calls resetConfig, which restores defaults and saves them. Every service request goes
 * through sendServiceCommand, which starts DataService with a command intent unless counterH is
 * positive. The open* methods start other activities with extras taken from these fields.
 */
package com.cyratia.stracks;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import app.chart.model.CustomDialogFragment;
import app.chart.model.StyledDialogBuilder;
import app.map.model.MapTile;
import com.cyratia.activity.TrackListActivity;
import com.cyratia.activity.WayPointMapActivity;
import com.cyratia.service.DataService;
import com.cyratia.share.activity.FileViewerActivity;
import com.cyratia.share.activity.WebViewActivity1;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.cache.store.DataStoreWriter;
import com.cyratia.service.WaypointFileFilter;

/**
 * Abstract layer over sTracksRoot: its methods read and write both the fields declared here and
 * inherited ones such as language, serverHost, soundNames, levels, writer and cacheStore, so
 * subclasses get all of this state and behaviour through inheritance.
 */
public abstract class sTracksBasic extends sTracksRoot {
    // State that this class and the helpers reaching it through this type read and write.
    String userName;
    /**
     * Sent to the service as live_tracking and persisted. Both loadConfig and resetConfig default
     * it to true.
     */
    boolean liveTracking;
    boolean btHrateAutoConnect;
    boolean btPowerAutoConnect;
    boolean btCadenceAutoConnect;
    boolean btTempAutoConnect;
    boolean btFitnessAutoConnect;
    /**
     * Optional. When non-null, loadConfig and resetConfig give it the update host, and loadConfig
     * and saveConfig give it a non-empty user name.
     */
    UpdateDownloadListener updater;
    String password;
    /**
     * Persisted under the key "build_time". loadConfig reads that key back only to log it,
     * treating it as seconds since the epoch.
     */
    long startTime;
    /**
     * Compared with lastVersionCode at the end of loadConfig; a difference triggers resetConfig.
     * saveConfig stores it under "version_code".
     */
    int versionCode;
    int displayBrightness;
    int autoLapMode;
    boolean homeLocationReminder;
    boolean permissionsReminder;
    String btHrateName;
    String btHrateAddress;
    String btPowerName;
    String btPowerAddress;
    String btCadenceName;
    String btCadenceAddress;
    String btTempName;
    String btTempAddress;
    String btFitnessName;
    String btFitnessAddress;
    String antHrateName;
    String antPowerName;
    String antCadenceName;
    String antTempName;
    String extraUrl;
    int hrvRecordingInterval;
    /**
     * openWaypointMap prefers this fix and falls back to lastKnownLocation only when it is null.
     */
    Location liveFix;
    Location lastKnownLocation;
    File srtmDir;
    File mapsDir;
    File externalMapsDir;
    /**
     * Null until loadWaypoints finds a waypoint named exactly "Home". When it is set,
     * openWaypointMap passes its coordinates as the home extras.
     */
    Location homeLocation;
    /**
     * Receives the access token, refresh token and expiry in loadConfig. It is called without a
     * null check, so it must be assigned before loadConfig runs.
     */
    StravaTokenListener motionModel;
    /**
     * Not read from preferences here, so it must hold the previous version code before loadConfig
     * compares it. resetConfig treats 0 as a first install and values up to 1780 as needing a
     * sound reset.
     */
    int lastVersionCode;
    /**
     * Set to true only by loadConfig, when the version codes differ and the configuration was
     * reset.
     */
    boolean configReset;
    File waypointsDir;
    /**
     * Until true, saveConfig skips the page layout and button action keys, so values already
     * stored under those keys are left as they were.
     */
    boolean layoutReady;
    /**
     * resetConfig calls equalsIgnoreCase on it, so it must be non-null before a reset; "US" in any
     * case selects unit system 1.
     */
    String countryCode;
    Location currentFix;
    /**
     * Incremented once per updateLocation call and never reset here.
     */
    int locationUpdateCount;
    double srtm3Distance;
    double homeDistance;
    double speed;
    double heading;
    double currentDistance;
    /**
     * While positive, sendServiceCommand drops every command, including the configuration update
     * sent by saveConfig(true).
     */
    int counterH;
    TextView leftButton;
    TextView middleButton;
    TextView rightButton;
    ImageView leftIcon;
    ImageView rightIcon;
    ProgressBar progressBar;
    View statusView;
    View controlsLayout;
    /**
     * startProgressAnimation uses this as the base size, in pixels, for the sizes and paddings of
     * the two progress icons.
     */
    int heartRateValue;
    /**
     * Cleared by startProgressAnimation before a new animation is attached.
     */
    boolean animationRunning;
    File coursesDir;
    File externalSdRoot;
    /**
     * openHelpPage passes this value divided by four, using integer division, as the page scale.
     */
    int lapCount;
    File tracksDir;
    /**
     * When true, openTrackList reads the current track file name from dataWriter.
     */
    boolean trackActive;
    /**
     * Must be non-null whenever trackActive is true, because openTrackList then dereferences it
     * without a check.
     */
    DataStoreWriter dataWriter;
    boolean progressComplete;
    File crashReportFile;
    File crashLogFile;
    File tmpDir;

    // Entries are keyed by their third field; the new entry replaces an existing one with the same name.
    public static void updateFileEntry(File file, String code, String label, String name) {
        // Maps the third '|' field of each line to the whole line. Duplicate keys in the file
        // collapse to the last line read.
        Map<String, String> entryMap = new HashMap<>();
        try {
            String line;
            // A missing file raises FileNotFoundException, which is an IOException. The map then
            // stays empty, and the file is created holding only the new entry.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                // The bar is escaped because split takes a regular expression, in which a bare '|'
                // means alternation.
                String[] items = line.split("\\|");
                entryMap.put(items[2], line);
            }
            reader.close();
        } catch (IOException e) {
            // empty catch block
        }
        // Inserted after reading so it overrides any old line with the same name. For example, an
        // existing line "1|Old|Home" followed by updateFileEntry(f, "2", "New", "Home") leaves
        // "2|New|Home".
        entryMap.put(name, code + "|" + label + "|" + name);
        try {
            // FileWriter without the append flag truncates the file, so the map's contents replace
            // all earlier lines.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            // Lines come out in HashMap iteration order, not in their original order in the file.
            for (String val : entryMap.values()) {
                writer.write(val);
                writer.newLine();
            }
            writer.close();
        } catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Persists every setting field. With update_service true it first pushes the tracking-related
     * subset to DataService as a single string, so the running service and the stored preferences
     * agree.
     */
    public final void saveConfig(boolean update_service) {
        this.logMessage2("");
        this.logMessage2("write_config");
        if (update_service) {
            int i;
            this.logMessage2("update service configuration");
            // Builds "key=value" pairs in which every pair after the first starts with ';'. For
            // example, language "en" and host "h" give "language=en;server_host=h;...".
            String config = "";
            String config2 = config + this.formatText("language=%s", this.language);
            config = config2 + this.formatText(";server_host=%s", this.serverHost);
            config = config + this.formatText(";xserver_host=%s", this.xserverHost);
            config = config + this.formatText(";use_srtm3_altitude=%b", this.useSrtm3Altitude);
            config = config + this.formatText(";use_barometer_altitude=%b", this.useBarometerAltitude);
            config = config + this.formatText(";accuracy_filter=%f", Float.valueOf(this.accuracyFilter));
            config = config + this.formatText(";ascent_eps=%f", Float.valueOf(this.ascentEps));
            config = config + this.formatText(";srtm3_calibration_dist=%f", Float.valueOf(this.srtm3CalibrationDist));
            config = config + this.formatText(";point_mindist=%f", Float.valueOf(this.pointMinDist));
            config = config + this.formatText(";break_limit=%d", this.breakLimit);
            config = config + this.formatText(";acoustic_signals_volume=%d", this.soundVolume);
            config = config + this.formatText(";user=%s", this.userName);
            config = config + this.formatText(";live_tracking=%b", this.liveTracking);
            // All 16 sound slots are sent by index as sound_uri0 to sound_uri15. Only the URIs go
            // to the service; the labels are only stored in preferences.
            for (i = 0; i < 16; ++i) {
                config = config + this.formatText(";sound_uri%d=%s", i, this.soundNames[i]);
            }
            config = config + this.formatText(";user_hrate_limit=%d", this.heartRateLimit);
            // The three ascent limits travel as one space-separated value. For example, levels
            // {100, 200, 300} give "ascent_limits=100 200 300".
            config = config + this.formatText(";ascent_limits=%d %d %d", this.levels[0], this.levels[1], this.levels[2]);
            config = config + this.formatText(";ascent_notify_interval=%d", this.ascentNotifyInterval);
            config = config + this.formatText(";distance_notify_interval=%d", this.distanceNotifyInterval);
            config = config + this.formatText(";bt_hrate_auto_connect=%b", this.btHrateAutoConnect);
            config = config + this.formatText(";bt_power_auto_connect=%b", this.btPowerAutoConnect);
            config = config + this.formatText(";bt_cadence_auto_connect=%b", this.btCadenceAutoConnect);
            config = config + this.formatText(";bt_temp_auto_connect=%b", this.btTempAutoConnect);
            config = config + this.formatText(";bt_fitness_auto_connect=%b", this.btFitnessAutoConnect);
            // Goes through sendServiceCommand, so it is silently skipped while counterH is
            // positive or if the service cannot be started.
            this.sendServiceCommand("update_config", config, null);
        }
        // Mode 0 is Context.MODE_PRIVATE. loadConfig reads the same file name, so the keys here
        // must match the ones read there.
        SharedPreferences prefs1 = this.getSharedPreferences("sTracksPrefsFile", 0);
        SharedPreferences.Editor editor = prefs1.edit();
        editor.putString("server_host", this.serverHost);
        editor.putString("developer_host", this.developerHost);
        editor.putString("xserver_host", this.xserverHost);
        editor.putString("user", this.userName);
        // An empty user name does not clear the updater's earlier user name; it only skips the
        // call.
        if (this.updater != null && !this.userName.equals("")) {
            this.updater.setUserName(this.userName);
        }
        editor.putString("password", this.password);
        editor.putString("strava_access_token", this.stravaAccessToken);
        editor.putString("strava_refresh_token", this.stravaRefreshToken);
        editor.putLong("strava_expires_at", this.stravaExpiresAt);
        editor.putString("strava_user", this.stravaUserName);
        // startTime is stored under "build_time", the key loadConfig later reads back and logs.
        editor.putLong("build_time", this.startTime);
        // This stored version code is what lets a later start notice a version change.
        editor.putInt("version_code", this.versionCode);
        editor.putFloat("accuracy_filter", this.accuracyFilter);
        editor.putFloat("ascent_eps", this.ascentEps);
        editor.putLong("break_limit", this.breakLimit);
        editor.putFloat("point_mindist", this.pointMinDist);
        editor.putFloat("track_simplify_eps", this.simplifyEps);
        editor.putInt("track_simplify_bound", this.simplifyBound);
        editor.putLong("display_timeout", this.displayTimeout);
        editor.putInt("display_brightness", this.displayBrightness);
        editor.putBoolean("track_auto_start", this.trackAutoStart);
        editor.putFloat("srtm3_calibration_dist", this.srtm3CalibrationDist);
        editor.putString("language", this.language);
        editor.putInt("dialog_style", this.dialogStyle);
        editor.putInt("menu_style", this.menuStyle);
        editor.putInt("unit_system", this.unitSystem);
        editor.putBoolean("use_barometer_altitude", this.useBarometerAltitude);
        editor.putBoolean("use_srtm3_altitude", this.useSrtm3Altitude);
        editor.putBoolean("live_tracking", this.liveTracking);
        editor.putBoolean("show_help_buttons", this.showHelpButtons);
        editor.putString("map_tile_source", this.mapType);
        editor.putBoolean("map_show_waypoints", this.mapShowWaypoints);
        editor.putBoolean("map_srtm3_points", this.mapShowSrtm3Points);
        editor.putBoolean("map_calibration_points", this.mapShowCalibrationPoints);
        editor.putInt("map_track_width", this.trackWidth);
        editor.putInt("map_point_width", this.pointWidth);
        editor.putInt("map_track_color", this.trackColor);
        editor.putInt("map_course_width", this.courseWidth);
        editor.putInt("map_course_color", this.courseColor);
        editor.putBoolean("map_external_sd", this.useExternalSd);
        editor.putInt("acoustic_signals_volume", this.soundVolume);
        // Each sound slot keeps both its display label and its URI under index-suffixed keys,
        // matching the loop in loadConfig.
        for (int i = 0; i < 16; ++i) {
            editor.putString("sound_name" + i, this.soundLabels[i]);
            editor.putString("sound_uri" + i, this.soundNames[i]);
        }
        for (int i = 0; i < 3; ++i) {
            editor.putInt("ascent_limit" + i, this.levels[i]);
        }
        editor.putInt("ascent_notify_interval", this.ascentNotifyInterval);
        editor.putInt("distance_notify_interval", this.distanceNotifyInterval);
        editor.putInt("lap_auto_mode", this.autoLapMode);
        editor.putInt("lap_auto_time", this.autoLapTime);
        editor.putInt("lap_auto_dist", this.autoLapDistance);
        editor.putString("track_labels1", this.trackLabels1);
        editor.putString("track_labels2", this.trackLabels2);
        editor.putString("track_labels3", this.trackLabels3);
        editor.putBoolean("home_loc_remind", this.homeLocationReminder);
        editor.putBoolean("permissions_remind", this.permissionsReminder);
        editor.putString("bt_hrate_connect_name", this.btHrateName);
        editor.putString("bt_hrate_connect_address", this.btHrateAddress);
        editor.putBoolean("bt_hrate_auto_connect", this.btHrateAutoConnect);
        editor.putString("bt_power_connect_name", this.btPowerName);
        editor.putString("bt_power_connect_address", this.btPowerAddress);
        editor.putBoolean("bt_power_auto_connect", this.btPowerAutoConnect);
        editor.putString("bt_cadence_connect_name", this.btCadenceName);
        editor.putString("bt_cadence_connect_address", this.btCadenceAddress);
        editor.putBoolean("bt_cadence_auto_connect", this.btCadenceAutoConnect);
        editor.putString("bt_temp_connect_name", this.btTempName);
        editor.putString("bt_temp_connect_address", this.btTempAddress);
        editor.putBoolean("bt_temp_auto_connect", this.btTempAutoConnect);
        editor.putString("bt_fitness_connect_name", this.btFitnessName);
        editor.putString("bt_fitness_connect_address", this.btFitnessAddress);
        editor.putBoolean("bt_fitness_auto_connect", this.btFitnessAutoConnect);
        editor.putString("ant_hrate_connect_name", this.antHrateName);
        editor.putString("ant_power_connect_name", this.antPowerName);
        editor.putString("ant_cadence_connect_name", this.antCadenceName);
        editor.putString("ant_temp_connect_name", this.antTempName);
        editor.putString("extra_url", this.extraUrl);
        editor.putLong("user_birth_date", this.birthDate);
        editor.putFloat("user_body_height", this.bodyHeight);
        editor.putFloat("user_body_weight", this.bodyWeight);
        editor.putInt("user_hrate_max", this.maxHeartRate);
        editor.putInt("user_hrate_limit", this.heartRateLimit);
        editor.putInt("hrv_recording_interval", this.hrvRecordingInterval);
        // the page layout and the button actions, once setupLayout has read them back
        for (int i = 0; this.layoutReady && i < this.pageVisible.length; ++i) {
            editor.putBoolean("view_visible_" + i, this.pageVisible[i]);
            editor.putInt("data_fields_" + i, this.pageSettings[i]);
            editor.putInt("data_bg_clr1_" + i, this.pageColors[i][0]);
            editor.putInt("data_bg_clr2_" + i, this.pageColors[i][1]);
            // Each page stores 12 field types under keys "field-<page>-<slot>". For example, page
            // 1, slot 3 is stored as "field-1-3".
            for (int j = 0; j < 12; ++j) {
                editor.putInt(this.formatText("field-%d-%d", i, j), this.fieldTypes[i][j]);
            }
        }
        for (int i = 0; this.layoutReady && i < this.buttonActions.length; ++i) {
            editor.putInt("button_action_" + i, this.buttonActions[i]);
        }
        // apply() writes in the background and returns at once, unlike the synchronous commit()
        // used in loadConfig.
        editor.apply();
    }

    @Override
    final void loadTrack() {
        // Uses the "vibrator" system service name rather than a typed lookup, hence the cast.
        Vibrator v = (Vibrator)this.getSystemService("vibrator");
        // A single 50 ms pulse; -1 is VibrationEffect.DEFAULT_AMPLITUDE, the device's default
        // strength.
        v.vibrate(VibrationEffect.createOneShot(50, -1));
    }

    public final int dpToPx(float dp) {
        // Scales by densityDpi/160 and adds 0.5 before truncating, which rounds positive results
        // to the nearest pixel. For example, at 480 dpi 10.2 dp gives 3 × 10.2 + 0.5 = 31.1, so 31
        // px.
        return (int)((float) this.getResources().getDisplayMetrics().densityDpi / 160.0f * dp + 0.5);
    }

    public final int pxToDp(float px) {
        // Inverse of dpToPx with the same rounding. For example, at 480 dpi 31 px gives 31 / 3 +
        // 0.5 ≈ 10.83, so 10 dp.
        return (int)(px / ((float) this.getResources().getDisplayMetrics().densityDpi / 160.0f) + 0.5);
    }

    /**
     * Reports whether DataService appears in the ActivityManager's list of running services, by
     * comparing fully qualified class names.
     */
    public final boolean isDataServiceRunning() {
        this.logMessage2("");
        this.logMessage2("checkDataService");
        String name = DataService.class.getName();
        ActivityManager manager = (ActivityManager) this.getSystemService("activity");
        // Integer.MAX_VALUE asks for every entry the system is willing to return.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        this.logMessage2("services: " + services.size());
        boolean service_running = false;
        for (ActivityManager.RunningServiceInfo service : services) {
            // Services whose class name starts with this prefix are only logged, for diagnostics,
            // and do not affect the result.
            if (service.service.getClassName().startsWith("com.dsi.ant")) {
                this.logMessage2(service.service.getClassName());
            }
            // Stops at the first exact class-name match, so later services in the list are neither
            // checked nor logged.
            if (!name.equals(service.service.getClassName())) continue;
            service_running = true;
            break;
        }
        this.logMessage2("service_running = " + service_running);
        return service_running;
    }

    final boolean handleActivityIntent(Intent data) {
        this.logMessage2("hendleActivityIntent");
        Uri uri = data.getData();
        // The intent's action string is handed to the task as its third argument and may be null.
        String extra = data.getAction();
        // Intents without a data URI are rejected and false is returned; otherwise the URI is
        // handed to BackgroundTask2 with mode 2.
        if (uri == null) {
            this.logMessage2("data_uri = null");
            this.logMessage2("");
            return false;
        }
        new BackgroundTask2(this, uri, extra, 2).start();
        return true;
    }

    public final void logMessage2(String msg) {
        // Null and empty messages become a single space, so logcat always gets a non-empty message
        // and the file gets a line holding one space.
        if (msg == null || msg.equals("")) {
            msg = " ";
        }
        Log.v("sTracks", msg);
        // With no log file writer set, the message only goes to logcat under the tag "sTracks".
        if (this.writer == null) {
            return;
        }
        try {
            if (msg.length() > 0) {
                this.writer.write(msg);
            }
            this.writer.newLine();
            // Flushing after every line keeps the file current even if the process ends
            // unexpectedly. Write errors are swallowed, so logging never throws.
            this.writer.flush();
        }
        catch (IOException e) {
            // empty catch block
        }
    }

    public final void logFormatted(String format, Object ... args) {
        // The format string and arguments go through formatText, and the result is logged like any
        // other message.
        this.logMessage2(this.formatText(format, args));
    }

    public final void logFile(File file, String name) {
        // A null file is logged as "<name>: null" instead of throwing.
        if (file == null) {
            this.logMessage2(name + ": null");
        } else {
            this.logMessage2(name + ": " + file.getPath());
        }
    }

    public final void openUrl(String url) {
        // Generic ACTION_VIEW intent with no catch, so an ActivityNotFoundException reaches the
        // caller when no app can handle the URL.
        Intent webIntent = new Intent("android.intent.action.VIEW");
        webIntent.setData(Uri.parse(url));
        this.startActivity(webIntent);
    }

    public final float parseFloatOrDefault(CharSequence cs, float defVal) {
        String stringVal = cs.toString();
        float floatVal = defVal;
        try {
            // Float.parseFloat ignores leading and trailing whitespace, so " 2.5" parses. A comma
            // decimal such as "2,5" fails, shows the invalid-value title and returns defVal.
            floatVal = Float.parseFloat(stringVal);
        }
        catch (NumberFormatException e) {
            this.showTitle("INVALID VALUE   '" + stringVal + "'");
        }
        return floatVal;
    }

    /**
     * Takes its default first, in the opposite order to parseFloatOrDefault, so callers must not
     * swap the arguments.
     */
    public final int parseIntOrDefault(int defVal, CharSequence cs) {
        String stringVal = cs.toString();
        int intVal = defVal;
        try {
            // Unlike the float parser, Integer.parseInt rejects surrounding whitespace. For
            // example, " 5" shows the invalid-value title and returns defVal.
            intVal = Integer.parseInt(stringVal);
        }
        catch (NumberFormatException e) {
            this.showTitle("INVALID VALUE   '" + stringVal + "'");
        }
        return intVal;
    }

    /**
     * wpname must be non-null because equals is called on it. The map activity returns its result
     * under request code 9003.
     */
    final void openWaypointMap(String wpname, boolean wp_new) {
        Location gps_loc = this.liveFix;
        if (gps_loc == null) {
            gps_loc = this.lastKnownLocation;
        }
        // The "Home" waypoint opens one zoom level closer (16) than other waypoints (15).
        int zoom = 15;
        if (wpname.equals("Home")) {
            zoom = 16;
        }
        String srtm3_path = this.srtmDir.getPath();
        String maps_path = this.mapsDir.getPath();
        // External map storage is used only when it is both enabled and present; otherwise the
        // internal maps directory is used.
        if (this.useExternalSd && this.externalMapsDir != null) {
            maps_path = this.externalMapsDir.getPath();
        }
        Bundle extras = new Bundle();
        extras.putBoolean("waypoint_developer_mode", sTracksRoot.developerFeatures);
        extras.putString("waypoint_language", this.language);
        // The elevation data base URL is derived from xserverHost by appending a fixed path.
        extras.putString("waypoint_srtm3_url", this.xserverHost + "/local/data/SRTM3/all");
        extras.putString("waypoint_srtm3_path", srtm3_path);
        extras.putString("waypoint_maps_path", maps_path);
        extras.putString("waypoint_name", wpname);
        extras.putString("waypoint_user", this.userName);
        extras.putString("waypoint_password", this.password);
        extras.putBoolean("waypoint_new", wp_new);
        extras.putInt("waypoint_zoom", zoom);
        extras.putString("waypoint_xserver_host", this.xserverHost);
        // When neither a live fix nor a last known location exists, the position extras are left
        // out entirely, so the receiving activity has to cope with their absence.
        if (gps_loc != null) {
            double lon = gps_loc.getLongitude();
            double lat = gps_loc.getLatitude();
            double alt = gps_loc.getAltitude();
            extras.putDouble("waypoint_latitude", lat);
            extras.putDouble("waypoint_longitude", lon);
            extras.putDouble("waypoint_altitude", alt);
        }
        // The home extras are present only after loadWaypoints has found a "Home" waypoint.
        if (this.homeLocation != null) {
            double lon = this.homeLocation.getLongitude();
            double lat = this.homeLocation.getLatitude();
            double alt = this.homeLocation.getAltitude();
            extras.putDouble("waypoint_home_latitude", lat);
            extras.putDouble("waypoint_home_longitude", lon);
            extras.putDouble("waypoint_home_altitude", alt);
        }
        Intent intent = new Intent(this, WayPointMapActivity.class);
        intent.putExtras(extras);
        this.startActivityForResult(intent, 9003);
    }

    final void playSoundIndex(int select_index) {
        // select_index must be a valid index into both soundNames and notificationNames.
        String path = this.soundNames[select_index];
        if (!path.equals("tts")) {
            this.playSound(path, this.soundVolume);
        } else {
            // A slot set to "tts" speaks its notification name instead of playing a file, with
            // spaces turned into colons. For example, a name "Lap done" becomes "tts:Lap:done".
            this.playSound("tts:" + sTracksRoot.notificationNames[select_index].replace(" ", ":"), this.soundVolume);
        }
    }

    final void playSound(String path, int volume) {
        // This check uses the soundVolume field, not the volume argument, so a volume of 0 in
        // settings mutes every sound whatever the caller passes.
        if (this.soundVolume <= 0) {
            return;
        }
        // "silent" and the empty path both mean "no sound", and the service is not contacted for
        // either.
        if (path.equals("silent")) {
            return;
        }
        if (path.equals("")) {
            return;
        }
        // The volume is sent as a decimal string in the second parameter.
        this.sendServiceCommand("sound", path, "" + volume);
    }

    /**
     * Reads every setting from preferences, falling back to built-in defaults for missing keys,
     * and logs each value. When the version code changed since the last run, it then overwrites
     * the settings with resetConfig.
     */
    public final void loadConfig() {
        this.logMessage2("");
        this.logMessage2("read_config");
        SharedPreferences prefs = this.getSharedPreferences("sTracksPrefsFile", 0);
        // Reads the one-shot release-notes flag, then clears it in storage right away with a
        // synchronous commit, so it is true on one load at most.
        this.openReleaseNotes = prefs.getBoolean("release_notes", false);
        this.logMessage2("open_release_notes = " + this.openReleaseNotes);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("release_notes", false);
        editor.commit();
        this.showWarning(prefs.getString("language", this.language));
        this.serverHost = prefs.getString("server_host", sTracksRoot.serverHosts[0]);
        this.logMessage2("server_host = " + this.serverHost);
        this.developerHost = prefs.getString("developer_host", sTracksRoot.backupServerHosts[0]);
        this.logMessage2("developer_host = " + this.developerHost);
        // With developer features enabled the updater uses developerHost, otherwise serverHost,
        // matching the choice made in resetConfig.
        if (this.updater != null) {
            if (sTracksRoot.developerFeatures) {
                this.updater.setUpdateHost(this.developerHost);
            } else {
                this.updater.setUpdateHost(this.serverHost);
            }
        }
        int idx = 0;
        this.xserverHost = prefs.getString("xserver_host", sTracksRoot.xserverHosts[0]);
        int i = 0;
        // Checks the stored host against the first four known hosts and keeps the index of the
        // last match. An unknown value leaves idx at 0, so the first host replaces it. For
        // example, a value equal to xserverHosts[2] gives idx 2.
        while (i < 4) {
            if (sTracksRoot.xserverHosts[i].equals(this.xserverHost)) {
                idx = i;
            }
            ++i;
        }
        this.xserverHost = sTracksRoot.xserverHosts[idx];
        this.logMessage2("xserver_host = " + this.xserverHost);
        this.userName = prefs.getString("user", "");
        this.logMessage2("stracks_user_name = " + this.userName);
        if (this.updater != null && !this.userName.equals("")) {
            this.updater.setUserName(this.userName);
        }
        this.password = prefs.getString("password", "");
        // Only whether a password is set is logged; a non-empty value shows as asterisks.
        this.logMessage2("password = " + (this.password.equals("") ? "" : "********"));
        this.logMessage2("");
        this.stravaUserName = prefs.getString("strava_user", "");
        this.logMessage2("strava_user = " + this.stravaUserName);
        this.stravaAccessToken = prefs.getString("strava_access_token", "");
        this.logMessage2("strava_access_token = " + (this.stravaAccessToken.equals("") ? "" : "********"));
        this.stravaRefreshToken = prefs.getString("strava_refresh_token", "");
        this.logMessage2("strava_refresh_token = " + (this.stravaRefreshToken.equals("") ? "" : "********"));
        this.stravaExpiresAt = prefs.getLong("strava_expires_at", 0L);
        // The expiry is stored in seconds and multiplied by 1000 for the formatter; a value of 0
        // or less logs as empty.
        String exp1 = this.stravaExpiresAt <= 0L? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(this.stravaExpiresAt * 1000L);
        this.logMessage2("strava_expires_at = " + exp1);
        // Without a refresh token all four Strava values are cleared, so a leftover access token
        // or expiry is never passed on alone.
        if (this.stravaRefreshToken.equals("")) {
            this.stravaUserName = "";
            this.stravaAccessToken = "";
            this.stravaRefreshToken = "";
            this.stravaExpiresAt = 0L;
        }
        this.motionModel.setAccessToken(this.stravaAccessToken);
        this.motionModel.setRefreshToken(this.stravaRefreshToken);
        this.motionModel.setExpiresAt(this.stravaExpiresAt);
        this.logMessage2("");
        this.logMessage2("version_code_old = " + this.lastVersionCode);
        long build_time = prefs.getLong("build_time", 0L);
        String bt = build_time <= 0L? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(build_time * 1000L);
        this.logMessage2("build_time = " + bt);
        this.accuracyFilter = prefs.getFloat("accuracy_filter", this.defaultAccuracyFilter);
        this.logMessage2("accuracy_filter = " + this.accuracyFilter);
        this.ascentEps = prefs.getFloat("ascent_eps", this.defaultAscentEps);
        this.logMessage2("ascent_eps = " + this.ascentEps);
        this.pointMinDist = prefs.getFloat("point_mindist", this.defaultPointMinDist);
        this.logMessage2("point_mindist = " + this.pointMinDist);
        this.breakLimit = prefs.getLong("break_limit", this.defaultBreakLimit);
        this.logMessage2("break_limit = " + this.breakLimit);
        this.simplifyEps = prefs.getFloat("track_simplify_eps", this.defaultSimplifyEps);
        this.logMessage2("track_simplify_eps = " + this.simplifyEps);
        this.simplifyBound = prefs.getInt("track_simplify_bound", this.defaultSimplifyBound);
        this.logMessage2("track_simplify_bound = " + this.simplifyBound);
        this.displayTimeout = prefs.getLong("display_timeout", 0L);
        this.logMessage2("display_timeout = " + this.displayTimeout);
        this.displayBrightness = prefs.getInt("display_brightness", 0);
        this.logMessage2("display_brightness = " + this.displayBrightness);
        this.trackAutoStart = prefs.getBoolean("track_auto_start", false);
        this.logMessage2("track_auto_start = " + this.trackAutoStart);
        // The default is the field's current value, so a missing key keeps whatever was already
        // set.
        this.srtm3CalibrationDist = prefs.getFloat("srtm3_calibration_dist", this.srtm3CalibrationDist);
        this.logMessage2("srtm3_calibration_dist = " + this.srtm3CalibrationDist);
        this.dialogStyle = prefs.getInt("dialog_style", this.defaultDialogStyle);
        // The dialog style is copied into two static defaults, so dialogs built later pick it up
        // process-wide.
        CustomDialogFragment.defaultStyle = this.dialogStyle;
        StyledDialogBuilder.DEFAULT_THEME = this.dialogStyle;
        this.logMessage2("dialog_style = " + this.dialogStyle);
        this.menuStyle = prefs.getInt("menu_style", this.defaultMenuStyle);
        this.logMessage2("menu_style = " + this.menuStyle);
        this.unitSystem = prefs.getInt("unit_system", 0);
        this.logMessage2("unit_system = " + this.unitSystem);
        this.useBarometerAltitude = prefs.getBoolean("use_barometer_altitude", true);
        this.logMessage2("use_barometer_altitude = " + this.useBarometerAltitude);
        this.useSrtm3Altitude = prefs.getBoolean("use_srtm3_altitude", true);
        this.logMessage2("use_srtm3_altitude = " + this.useSrtm3Altitude);
        this.liveTracking = prefs.getBoolean("live_tracking", true);
        this.logMessage2("live_tracking = " + this.liveTracking);
        this.showHelpButtons = prefs.getBoolean("show_help_buttons", true);
        this.logMessage2("show_help_buttons = " + this.showHelpButtons);
        this.mapType = prefs.getString("map_tile_source", this.defaultMapType);
        this.logMessage2("map_tile_source = " + this.mapType);
        this.mapShowWaypoints = prefs.getBoolean("map_show_waypoints", false);
        this.logMessage2("map_show_waypoints = " + this.mapShowWaypoints);
        this.mapShowSrtm3Points = prefs.getBoolean("map_srtm3_points", false);
        this.logMessage2("map_srtm3_points = " + this.mapShowSrtm3Points);
        this.mapShowCalibrationPoints = prefs.getBoolean("map_calibration_points", false);
        this.logMessage2("map_calibration_points = " + this.mapShowCalibrationPoints);
        this.trackWidth = prefs.getInt("map_track_width", this.defaultTrackWidth);
        this.logMessage2("map_track_width = " + this.trackWidth);
        this.pointWidth = prefs.getInt("map_point_width", this.defaultPointWidth);
        this.logMessage2("map_point_width = " + this.pointWidth);
        this.trackColor = prefs.getInt("map_track_color", this.defaultTrackColor);
        this.logMessage2("map_track_color = " + this.trackColor);
        this.courseWidth = prefs.getInt("map_course_width", this.defaultCourseWidth);
        this.logMessage2("map_course_width = " + this.courseWidth);
        this.courseColor = prefs.getInt("map_course_color", this.defaultCourseColor);
        this.logMessage2("map_course_color = " + this.courseColor);
        this.useExternalSd = prefs.getBoolean("map_external_sd", false);
        this.logMessage2("map_external_sd = " + this.useExternalSd);
        this.logMessage2("");
        this.soundVolume = prefs.getInt("acoustic_signals_volume", this.defaultSoundVolume);
        this.logMessage2("acoustic_signals_volume = " + this.soundVolume);
        for (i = 0; i < 16; ++i) {
            this.soundLabels[i] = prefs.getString("sound_name" + i, this.defaultSoundLabels[i]);
            this.soundNames[i] = prefs.getString("sound_uri" + i, this.defaultSoundNames[i]);
            this.logMessage2(this.formatText("%2d %s  %s/%s", i, sTracksRoot.notificationNames[i], this.soundLabels[i], this.soundNames[i]));
        }
        this.logMessage2("");
        for (i = 0; i < 3; ++i) {
            this.levels[i] = prefs.getInt("ascent_limit" + i, this.defaultLevels[i]);
            this.logMessage2("ascent_limit" + i + " = " + this.levels[i]);
        }
        this.ascentNotifyInterval = prefs.getInt("ascent_notify_interval", this.defaultAscentNotifyInterval);
        this.logMessage2("ascent_notify_interval = " + this.ascentNotifyInterval);
        this.distanceNotifyInterval = prefs.getInt("distance_notify_interval", this.defaultDistanceNotifyInterval);
        this.logMessage2("distance_notify_interval = " + this.distanceNotifyInterval);
        this.logMessage2("");
        // Slot 0 is forced to label "ECG" and URI "ecg" unless it was explicitly set to "silent";
        // any other stored choice for that slot is replaced on every load.
        if (!this.soundNames[0].equals("silent")) {
            this.soundLabels[0] = "ECG";
            this.soundNames[0] = "ecg";
        }
        // The three auto-lap settings default to their current field values when the keys are
        // missing.
        this.autoLapMode = prefs.getInt("lap_auto_mode", this.autoLapMode);
        this.logMessage2("lap_auto_mode = " + this.autoLapMode);
        this.autoLapTime = prefs.getInt("lap_auto_time", this.autoLapTime);
        this.logMessage2("lap_auto_time = " + this.autoLapTime);
        this.autoLapDistance = prefs.getInt("lap_auto_dist", this.autoLapDistance);
        this.logMessage2("lap_auto_dist = " + this.autoLapDistance);
        this.trackLabels1 = prefs.getString("track_labels1", this.bikeProfileList);
        this.logMessage2("track_labels1 = " + this.trackLabels1);
        this.trackLabels2 = prefs.getString("track_labels2", this.homeProfileList);
        this.logMessage2("track_labels2 = " + this.trackLabels2);
        this.trackLabels3 = prefs.getString("track_labels3", this.runProfileList);
        this.logMessage2("track_labels3 = " + this.trackLabels3);
        this.homeLocationReminder = prefs.getBoolean("home_loc_remind", true);
        this.logMessage2("home_loc_remind = " + this.homeLocationReminder);
        this.permissionsReminder = prefs.getBoolean("permissions_remind", true);
        this.logMessage2("permissions_remind = " + this.permissionsReminder);
        this.btHrateAutoConnect = prefs.getBoolean("bt_hrate_auto_connect", true);
        this.logMessage2("bt_hrate_auto_connect = " + this.btHrateAutoConnect);
        this.btPowerAutoConnect = prefs.getBoolean("bt_power_auto_connect", true);
        this.logMessage2("bt_power_auto_connect = " + this.btPowerAutoConnect);
        this.btCadenceAutoConnect = prefs.getBoolean("bt_cadence_auto_connect", true);
        this.logMessage2("bt_cadence_auto_connect = " + this.btCadenceAutoConnect);
        this.btTempAutoConnect = prefs.getBoolean("bt_temp_auto_connect", true);
        this.logMessage2("bt_temp_auto_connect = " + this.btTempAutoConnect);
        this.btFitnessAutoConnect = prefs.getBoolean("bt_fitness_auto_connect", true);
        this.logMessage2("bt_fitness_auto_connect = " + this.btFitnessAutoConnect);
        this.btHrateName = prefs.getString("bt_hrate_connect_name", "");
        this.logMessage2("bt_hrate_connect_name = " + this.btHrateName);
        this.btPowerName = prefs.getString("bt_power_connect_name", "");
        this.logMessage2("bt_power_connect_name = " + this.btPowerName);
        this.btCadenceName = prefs.getString("bt_cadence_connect_name", "");
        this.logMessage2("bt_cadence_connect_name = " + this.btCadenceName);
        this.btTempName = prefs.getString("bt_temp_connect_name", "");
        this.logMessage2("bt_temp_connect_name = " + this.btTempName);
        this.btFitnessName = prefs.getString("bt_fitness_connect_name", "");
        this.logMessage2("bt_fitness_connect_name = " + this.btFitnessName);
        this.btHrateAddress = prefs.getString("bt_hrate_connect_address", "");
        this.logMessage2("bt_hrate_connect_address = " + this.btHrateAddress);
        this.btPowerAddress = prefs.getString("bt_power_connect_address", "");
        this.logMessage2("bt_power_connect_address = " + this.btPowerAddress);
        this.btCadenceAddress = prefs.getString("bt_cadence_connect_address", "");
        this.logMessage2("bt_cadence_connect_address = " + this.btCadenceAddress);
        this.btTempAddress = prefs.getString("bt_temp_connect_address", "");
        this.logMessage2("bt_temp_connect_address = " + this.btTempAddress);
        this.btFitnessAddress = prefs.getString("bt_fitness_connect_address", "");
        this.logMessage2("bt_fitness_connect_address = " + this.btFitnessAddress);
        this.antHrateName = prefs.getString("ant_hrate_connect_name", "");
        this.logMessage2("ant_hrate_connect_name  = " + this.antHrateName);
        this.antPowerName = prefs.getString("ant_power_connect_name", "");
        this.logMessage2("ant_power_connect_name  = " + this.antPowerName);
        this.antCadenceName = prefs.getString("ant_cadence_connect_name", "");
        this.logMessage2("ant_cadence_connect_name  = " + this.antCadenceName);
        this.antTempName = prefs.getString("ant_temp_connect_name", "");
        this.logMessage2("ant_temp_connect_name  = " + this.antTempName);
        this.extraUrl = prefs.getString("extra_url", "");
        this.logMessage2("extra_url  = " + this.extraUrl);
        this.birthDate = prefs.getLong("user_birth_date", 0L);
        this.logFormatted("user_birth_date = %d", this.birthDate);
        this.bodyHeight = prefs.getFloat("user_body_height", 180.0f);
        this.logFormatted("user_body_height = %.2f", Float.valueOf(this.bodyHeight));
        this.bodyWeight = prefs.getFloat("user_body_weight", 70.0f);
        this.logFormatted("user_body_weight = %.2f", Float.valueOf(this.bodyWeight));
        this.maxHeartRate = prefs.getInt("user_hrate_max", 180);
        this.logFormatted("user_hrate_max = %d", this.maxHeartRate);
        this.heartRateLimit = prefs.getInt("user_hrate_limit", 160);
        this.logFormatted("user_hrate_limit = %d", this.heartRateLimit);
        this.hrvRecordingInterval = prefs.getInt("hrv_recording_interval", 120);
        this.logFormatted("hrv_recording_interval = %d", this.hrvRecordingInterval);
        // A version change makes resetConfig overwrite many of the values just loaded and save
        // them again, so the values logged above may not be the final ones.
        if (this.versionCode != this.lastVersionCode) {
            this.configReset = true;
            this.logMessage2("software_update: reset_config");
            this.resetConfig(this.lastVersionCode);
        }
        this.logMessage2("");
    }

    final void loadWaypoints() {
        MapTile wp;
        // Rebuilds the waypoint array and the cache store's waypoints from the files in
        // waypointsDir, picking up the home location along the way.
        this.logMessage2("read_waypoints");
        // The waypoint array grows with 256 spare slots when too small, is never shrunk, and only
        // the first waypointCount entries are valid.
        File[] files = this.waypointsDir.listFiles(new WaypointFileFilter());
        // A directory that cannot be listed leaves the old waypoints and waypointCount unchanged.
        if (files == null) {
            this.showTitle("wp_files: null");
            return;
        }
        int index = files.length;
        if (index > this.waypoints.length) {
            // For example, 300 files with an array of 256 give a new array of 556. The old entries
            // are not copied, because every slot in use is refilled below.
            this.waypoints = new MapTile[index + 256];
        }
        if (this.cacheStore != null) {
            // Cleared before re-adding, so repeated calls do not duplicate waypoints in the store.
            this.cacheStore.clearWaypoints();
        }
        int i = 0;
        while (i < index) {
            wp = new MapTile();
            wp.read(files[i]);
            // Exact, case-sensitive match. If several files are named "Home", the last one read
            // decides homeLocation.
            if (wp.getName().equals("Home")) {
                this.logMessage2("Home Waypoint found");
                Location home = new Location("gps");
                this.homeLocation = home;
                home.setLongitude(wp.getLongitude());
                home.setLatitude(wp.getLatitude());
                home.setAltitude(wp.getAltitude());
                // cacheStore is used inside a check on mapView only, so this branch assumes
                // cacheStore is set whenever mapView is.
                if (this.mapView != null) {
                    this.cacheStore.setHomeLocation(home);
                    this.mapView.postInvalidate();
                }
            }
            if (this.cacheStore != null) {
                // The third argument false is passed for every waypoint added here.
                this.cacheStore.addWaypoint(wp.getName(), wp.getPoint(), false);
            }
            this.waypoints[i] = wp;
            ++i;
        }
        // Set only after all files are read, so waypointCount never counts a slot that has not
        // been filled.
        this.waypointCount = index;
        this.logMessage2("num_waypoints = " + this.waypointCount);
    }

    /**
     * Restores the 16 sound slots, the volume, the ascent limits and the notify intervals to their
     * defaults, then saves and pushes them to the service.
     */
    public final void resetAcousticSignals() {
        int i;
        this.logMessage2("");
        this.logMessage2("reset acoustic signals");
        for (i = 0; i < 16; ++i) {
            this.soundLabels[i] = this.defaultSoundLabels[i];
            this.soundNames[i] = this.defaultSoundNames[i];
        }
        this.soundVolume = this.defaultSoundVolume;
        // clone() gives levels its own copy, so later edits to levels leave defaultLevels
        // unchanged.
        this.levels = this.defaultLevels.clone();
        this.ascentNotifyInterval = this.defaultAscentNotifyInterval;
        this.distanceNotifyInterval = this.defaultDistanceNotifyInterval;
        // update_service is true, so the restored sound settings reach the running service as well
        // as storage.
        this.saveConfig(true);
    }

    /**
     * Restores defaults for hosts, flags, track filters, display and map styling, then saves with
     * a service update. old_code decides which extra groups of settings are also reset.
     */
    public final void resetConfig(int old_code) {
        this.logMessage2("");
        this.logMessage2("reset config: old_code = " + old_code);
        this.serverHost = sTracksRoot.serverHosts[0];
        this.xserverHost = sTracksRoot.xserverHosts[0];
        this.developerHost = sTracksRoot.backupServerHosts[0];
        if (this.updater != null) {
            if (sTracksRoot.developerFeatures) {
                this.updater.setUpdateHost(this.developerHost);
            } else {
                this.updater.setUpdateHost(this.serverHost);
            }
        }
        this.permissionsReminder = true;
        this.useSrtm3Altitude = true;
        this.useBarometerAltitude = true;
        this.homeLocationReminder = true;
        this.showHelpButtons = true;
        this.liveTracking = true;
        this.btHrateAutoConnect = true;
        this.btPowerAutoConnect = true;
        this.btCadenceAutoConnect = true;
        this.btTempAutoConnect = true;
        this.btFitnessAutoConnect = true;
        this.displayTimeout = 0L;
        this.displayBrightness = 0;
        this.accuracyFilter = this.defaultAccuracyFilter;
        this.ascentEps = this.defaultAscentEps;
        this.breakLimit = this.defaultBreakLimit;
        this.pointMinDist = this.defaultPointMinDist;
        this.simplifyEps = this.defaultSimplifyEps;
        this.simplifyBound = this.defaultSimplifyBound;
        this.trackAutoStart = false;
        this.srtm3CalibrationDist = this.defaultSrtm3CalibrationDist;
        this.dialogStyle = this.defaultDialogStyle;
        this.menuStyle = this.defaultMenuStyle;
        CustomDialogFragment.defaultStyle = this.dialogStyle;
        StyledDialogBuilder.DEFAULT_THEME = this.dialogStyle;
        this.menuStyle = this.defaultMenuStyle;
        this.showWarning(this.defaultLanguage);
        // A country code of "US", in any case, selects unit system 1; every other code selects 0.
        this.unitSystem = this.countryCode.equalsIgnoreCase("US") ? 1 : 0;
        this.mapType = this.defaultMapType;
        this.useExternalSd = false;
        this.mapShowWaypoints = false;
        this.mapShowCalibrationPoints = false;
        this.mapShowSrtm3Points = false;
        this.trackWidth = this.defaultTrackWidth;
        this.courseWidth = this.defaultCourseWidth;
        this.pointWidth = this.defaultPointWidth;
        this.trackColor = this.defaultTrackColor;
        this.courseColor = this.defaultCourseColor;
        // The cache store, when present, gets the new map styling right away instead of waiting
        // for a reload.
        if (this.cacheStore != null) {
            this.cacheStore.setPointWidth(this.pointWidth);
            this.cacheStore.setTrackWidth(this.trackWidth);
            this.cacheStore.setCourseWidth(this.courseWidth);
            this.cacheStore.setShowWaypoints(this.mapShowWaypoints);
            this.cacheStore.setCourseColor(this.courseColor);
            this.cacheStore.setTrackColor(this.trackColor);
            this.cacheStore.setShowSrtm3Points(this.mapShowSrtm3Points);
            this.cacheStore.setShowCalibrationPoints(this.mapShowCalibrationPoints);
        }
        // old_code 0 passes both tests below, so a first install resets the acoustic signals twice
        // and saves three times in all, while for example 1781 gets only the final save.
        if (old_code <= 1780) {
            this.setActiveMode(2);
            this.resetAcousticSignals();
        }
        // Only a first install resets the auto-lap settings and the three track label lists.
        if (old_code == 0) {
            this.autoLapMode = 0;
            this.autoLapTime = 60;
            this.autoLapDistance = 10;
            this.trackLabels1 = this.bikeProfileList;
            this.trackLabels2 = this.homeProfileList;
            this.trackLabels3 = this.runProfileList;
            this.resetAcousticSignals();
        }
        this.saveConfig(true);
    }

    /**
     * Stores the latest fix and derived values and counts updates: the GPS, SRTM3 and barometric
     * altitudes go to altitudeValues 0, 1 and 2, the distances to the SRTM3 grid point and to home
     * to srtm3Distance and homeDistance, the heading to heading.
     */
    public final void updateLocation(Location location, double gpsAlt, double srtm3Alt, double baroAlt, double srtm3Dist, double homeDist, double dist, double speed, double heading) {
        this.currentFix = location;
        ++this.locationUpdateCount;
        this.altitudeValues[0] = gpsAlt;
        this.altitudeValues[1] = srtm3Alt;
        this.altitudeValues[2] = baroAlt;
        this.srtm3Distance = srtm3Dist;
        this.homeDistance = homeDist;
        this.speed = speed;
        this.heading = heading;
        // The dist argument becomes currentDistance; speed and heading are assigned through this.
        // because the parameters share their names.
        this.currentDistance = dist;
    }

    public final void openFileViewer(File file) {
        this.logMessage2("");
        this.logMessage2("Start FileViewer: " + file.getPath());
        Bundle extras = new Bundle();
        extras.putString("file_name", file.getPath());
        // Passes the file path and a fixed menu image resource id, and starts the viewer without
        // asking for a result.
        extras.putInt("menu_image", 2131099706);
        Intent intent = new Intent(this, FileViewerActivity.class);
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    public final void sendServiceCommand(String cmd, String extra1, String extra2) {
        // This check comes before the intent is built, so a positive counterH drops the command
        // with no log entry.
        if (this.counterH > 0) {
            return;
        }
        // Built with the activity field as its context. param1 and param2 are added only when
        // non-null, so the service has to handle missing extras.
        Intent intent = new Intent(this.activity, DataService.class);
        intent.putExtra("cmd", cmd);
        if (extra1 != null) {
            intent.putExtra("param1", extra1);
        }
        if (extra2 != null) {
            intent.putExtra("param2", extra2);
        }
        try {
            // Any exception from starting the service is logged and the command is lost; the
            // caller is not told.
            this.startForegroundService(intent);
        }
        catch (Exception e) {
            this.logMessage2("ERROR: CANNOT START SERVICE");
            this.logMessage2(e.toString());
        }
    }

    public final void startProgressAnimation(int duration, Runnable task) {
        // 8 is View.GONE and 0 is View.VISIBLE: the three text buttons are hidden and the progress
        // views shown.
        this.leftButton.setVisibility(8);
        this.middleButton.setVisibility(8);
        this.rightButton.setVisibility(8);
        this.leftIcon.setVisibility(0);
        this.rightIcon.setVisibility(0);
        this.progressBar.setVisibility(0);
        this.statusView.setVisibility(0);
        this.controlsLayout.setVisibility(0);
        // For example, a size of 200 gives width 30, half 100 and height 115, and both icons
        // become 100 by 115 pixels.
        int size = this.heartRateValue;
        int width = (int)((float)size * 0.15f);
        int half = size / 2;
        int height = width / 2 + half;
        this.leftIcon.getLayoutParams().width = half;
        this.leftIcon.getLayoutParams().height = height;
        this.rightIcon.getLayoutParams().width = half;
        this.rightIcon.getLayoutParams().height = height;
        // Continuing with 200: a = 12, step = 76 / 256 ≈ 0.297, a2 = 11 and a3 = 12. The left icon
        // gets paddings 11, 12, 13, 12 and the right icon 12, 42, 12, 12.
        int a = (int)((float)half * 0.12f);
        float step = (half - 2 * a) / 256.0f;
        int a2 = (int)(a - step * 0.5);
        int a3 = (int)(a + step);
        this.leftIcon.setPadding(a2, a3, 2 * a - a2, 2 * a - a3);
        this.rightIcon.setPadding(a, a + width, a, a);
        // A duration of 0 skips the animation. The task, if any, is still run after 500 ms, the
        // same delay as the animation's start offset.
        if (duration == 0) {
            if (task != null) {
                this.handler.postDelayed(task, 500L);
            }
            return;
        }
        this.animationRunning = false;
        Animation anim = new RotateProgressAnimation(this, duration);
        // The listener receives the task, so whatever follows the progress animation runs from the
        // listener's callbacks.
        anim.setAnimationListener(new BasicAnimationListener(this, task));
        anim.setStartOffset(500L);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        anim.setRepeatCount(0);
        anim.setFillAfter(false);
        // The bar's maximum equals the duration, so its progress is counted in the same units as
        // the animation's duration, from 0 up to duration.
        this.progressBar.setMax(duration);
        this.progressBar.setProgress(0);
        this.leftIcon.setAnimation(anim);
    }

    /**
     * Opens the list activity on the courses directory, optionally with a preselected entry.
     * Results come back under request code 9008.
     */
    public final void openCourseList(String selected_track) {
        this.logMessage2("Start Course List");
        Intent intent = new Intent(this, TrackListActivity.class);
        if (selected_track != null) {
            intent.putExtra("extra_selected_track", selected_track);
        }
        intent.putExtra("extra_server_host", this.serverHost);
        // Port 9667 is passed the same way by all three list openers.
        intent.putExtra("extra_server_port", 9667);
        intent.putExtra("extra_track_folder", this.coursesDir.getPath());
        if (this.externalSdRoot != null) {
            intent.putExtra("sd_external_path", this.externalSdRoot.getPath());
        }
        intent.putExtra("extra_language", this.language);
        intent.putExtra("extra_unit_system", this.unitSystem);
        intent.putExtra("extra_dialog_style", this.dialogStyle);
        intent.putExtra("extra_show_help", this.showHelpButtons);
        this.startActivityForResult(intent, 9008);
    }

    public final void openHelpPage(String file) {
        String url = "file:///android_asset/help/" + file;
        this.logMessage2("Start WebView");
        this.logMessage2("url = " + url);
        Intent intent = new Intent(this, WebViewActivity1.class);
        intent.putExtra("url", url);
        intent.putExtra("scale", this.lapCount / 4);
        this.startActivity(intent);
    }

    public final void openStravaAuth() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://www.strava.com/oauth/authorize?client_id=YOUR_STRAVA_CLIENT_ID&response_type=code&redirect_uri=http://redirect.example/android/strava_redirect.html&state=mystate&approval_prompt=auto&scope=activity:write,activity:read"));
        // setPackage restricts the intent to that single browser package. When it is not
        // installed, startActivity throws and the catch shows a title message instead.
        intent.setPackage("com.android.chrome");
        try {
            this.startActivity(intent);
        }
        catch (Exception e) {
            this.showTitle("Google Chrome not available.");
        }
    }

    /**
     * Whole seconds only, with the remainder truncated. For example, 3,725,000 ms gives 3725 s, 1
     * hour and 2 minutes, so "01:02".
     */
    final String formatTimeHourMin(long msecs) {
        int secs = (int)(msecs / 1000L);
        int hours = secs / 3600;
        int mins = (secs - 3600 * hours) / 60;
        return this.formatText("%02d:%02d", hours, mins);
    }

    /**
     * For example, 3,725,000 ms gives 1 h, 2 min and 3725 − 3600 − 120 = 5 s, so "01:02:05".
     */
    final String formatTimeHourMinSec(long msecs) {
        int secs = (int)(msecs / 1000L);
        int hours = secs / 3600;
        int mins = (secs - 3600 * hours) / 60;
        int seconds = secs - 3600 * hours - 60 * mins;
        return this.formatText("%02d:%02d:%02d", hours, mins, seconds);
    }

    /**
     * Minutes are not wrapped at 60. For example, 3,725,000 ms gives "62:05".
     */
    final String formatTimeMinSec(long msecs) {
        int secs = (int)(msecs / 1000L);
        int mins = secs / 60;
        int seconds = secs - 60 * mins;
        return this.formatText("%02d:%02d", mins, seconds);
    }

    /**
     * Opens the list activity on the tracks directory. Results come back under request code 9002.
     */
    public final void openTrackList() {
        this.logMessage2("Start Track List");
        Intent intent = new Intent(this, TrackListActivity.class);
        intent.putExtra("extra_server_host", this.serverHost);
        intent.putExtra("extra_server_port", 9667);
        intent.putExtra("extra_track_folder", this.tracksDir.getPath());
        if (this.externalSdRoot != null) {
            intent.putExtra("sd_external_path", this.externalSdRoot.getPath());
        }
        intent.putExtra("extra_language", this.language);
        intent.putExtra("extra_unit_system", this.unitSystem);
        intent.putExtra("extra_dialog_style", this.dialogStyle);
        intent.putExtra("extra_show_help", this.showHelpButtons);
        // The active track's file name is passed so the list activity can tell which track is
        // being recorded.
        if (this.trackActive) {
            intent.putExtra("extra_current_track", this.dataWriter.getTrackFile().getName());
        }
        this.startActivityForResult(intent, 9002);
    }

    /**
     * Opens the list activity in upload mode for one file, passing result_flags as the upload
     * mask. It uses startActivity, so no result comes back.
     */
    public final void openTrackUpload(int result_flags, File file) {
        this.logMessage2(this.formatText("Start Track List: Upload (mask = %d)", result_flags));
        Intent intent = new Intent(this, TrackListActivity.class);
        intent.putExtra("extra_server_host", this.serverHost);
        intent.putExtra("extra_server_port", 9667);
        intent.putExtra("extra_track_folder", this.tracksDir.getPath());
        intent.putExtra("extra_file_path", file.getPath());
        if (this.externalSdRoot != null) {
            intent.putExtra("sd_external_path", this.externalSdRoot.getPath());
        }
        intent.putExtra("extra_language", this.language);
        intent.putExtra("extra_unit_system", this.unitSystem);
        intent.putExtra("extra_dialog_style", this.dialogStyle);
        intent.putExtra("extra_upload_mask", result_flags);
        this.startActivity(intent);
    }

}
