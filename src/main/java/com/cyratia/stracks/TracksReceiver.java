/*
 * Turns broadcast intents into updates of the shared state held by one sTracksInit object, the
 * activity passed to the constructor. A receiver built with mode 0 only looks for a START message
 * and starts recording; any other mode dispatches on the intent action. Device status broadcasts
 * update per-sensor name, address, state and battery fields. They persist connected sensors
 * through saveConfig, and Bluetooth sensors also through sTracksBasic.updateFileEntry, then
 * refresh heartRateModel when its service filter matches that sensor. Trackpoint broadcasts copy
 * course, pressure, physiology, power and wheel values into the shared object, keep running
 * extremes and hand a new Location to updateLocation; both kinds are skipped while replaying is
 * true.
 */
package com.cyratia.stracks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

/**
 * Holds no state beyond mode and its target; every value onReceive reads or writes lives on
 * paramsInit, so the receiver and the activity work on one set of fields.
 */
final class TracksReceiver
  extends BroadcastReceiver {
  /**
   * Fixed at construction: 0 selects the start-message-only path in onReceive, and any other value
   * selects the full action dispatch.
   */
  public final int mode;
  /**
   * Target of every read and write in onReceive; it is final, so one receiver always updates the
   * same object.
   */
  final sTracksInit paramsInit;
  
  public TracksReceiver(sTracksActivity activity, int mode) {
    this.mode = mode;
    this.paramsInit = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    // Mode 0 ignores the intent action and returns right after checking the message extra, so a
    // receiver in that mode processes no device or trackpoint broadcast.
    switch (mode) {
      case 0:
        String startMessage = intent.getStringExtra("message");
        // The message extra is required on this path, because equals is called on it directly.
        if (startMessage.equals("START")) {
          paramsInit.startRecording();
        }
        return;
      default:
        break;
    }
    // Reached for every mode except 0; the action string selects one of three branches.
    String action = intent.getAction();
    // Wearable messages are handled even while a track is loading; all other actions are dropped
    // while replaying is true.
    if (action.equals("Wearable Message")) {
      // Every wearable message is shown prefixed with MESSAGE:, and START also starts recording,
      // as in mode 0.
      String message = intent.getStringExtra("message");
      paramsInit.showMessage("MESSAGE: " + message);
      if (message.equals("START")) {
        paramsInit.startRecording();
      }
    } else {
      if (!paramsInit.replaying) {
        // Device broadcasts carry four string extras: device picks the sensor branch, msg the
        // event, and name and val carry the sensor name plus an event-specific value such as an
        // address, battery level or status code.
        if (action.equals("STRACKS_UPDATE_DEVICE_MESSAGE")) {
          String device = intent.getStringExtra("device");
          String name = intent.getStringExtra("name");
          String msg = intent.getStringExtra("msg");
          String value = intent.getStringExtra("val");
          // The log lines are written before any branch runs, so every device message is logged
          // even when its device or msg matches nothing below.
          paramsInit.logMessage2("");
          paramsInit.logMessage2("UPDATE_DEVICE_MESSAGE");
          paramsInit.logMessage2("device: " + device);
          paramsInit.logMessage2("name:   " + name);
          paramsInit.logMessage2("msg:    " + msg);
          paramsInit.logMessage2("value:  " + value);
          
          if (device.equals("network")) {
            if (value.equals("wifi")) {
              msg.equals("available");
            } else if (value.equals("mobile")) {
              msg.equals("available");
            }
          }
          else if (device.equals("gps")) {
            // Any msg other than available, including an unknown one, marks GPS as unavailable.
            paramsInit.gpsAvailable = msg.equals("available");
          }
          else if (device.equals("bt_hrate")) {
            // Bluetooth states are 0 for connected or disconnected, 1 for unavailable and 2 for
            // available; the msg tests are separate ifs, but one msg can match only one of them.
            if (msg.equals("connected")) {
              paramsInit.btHrateState = 0;
              // Config and the stored names are rewritten only when the address changes, so
              // reconnecting to the same sensor keeps btHrateName as it was; the device file entry
              // is updated on every connect either way.
              if (!paramsInit.btHrateAddress.equals(value)) {
                paramsInit.btHrateAddress = value;
                paramsInit.btHrateConnectedName = name;
                paramsInit.btHrateName = name;
                paramsInit.saveConfig(true);
              }
              // The entry is stored under the tag hrt, the same string heartRateModel uses as its
              // filter for this sensor.
              sTracksBasic.updateFileEntry(paramsInit.deviceFile, "hrt", value, paramsInit.btHrateName);
            }
            if (msg.equals("available")) {
              paramsInit.btHrateState = 2;
            }
            if (msg.equals("unavailable")) {
              paramsInit.btHrateState = 1;
            }
            // Disconnect clears address, connected name and battery but keeps btHrateName, so the
            // last sensor name stays on the view.
            if (msg.equals("disconnected")) {
              paramsInit.btHrateState = 0;
              paramsInit.btHrateConnectedName = "";
              paramsInit.btHrateAddress = "";
              paramsInit.btHrateBattery = "";
            }
            if (msg.equals("battery")) {
              paramsInit.btHrateBattery = value;
            }
            if (msg.equals("message")) {
              paramsInit.showMessage(value);
            }
            // heartRateModel is one view shared by all five Bluetooth sensor branches; it is
            // refreshed only when its service filter names this sensor, so events for other
            // sensors leave it untouched.
            if (paramsInit.heartRateModel != null) {
              if (paramsInit.heartRateModel.getServiceFilter().equals("hrt")) {
                paramsInit.heartRateModel.setTitle(paramsInit.btHrateName);
                paramsInit.heartRateModel.setSubtitle(paramsInit.btHrateAddress);
                paramsInit.heartRateModel.setState(paramsInit.btHrateState);
                paramsInit.heartRateModel.setBatteryLevel(paramsInit.btHrateBattery);
                paramsInit.heartRateModel.refreshView();
              }
            }
          }
          else if (device.equals("bt_power")) {
            // Unlike the heart-rate branch, every power connect saves config and rewrites the file
            // entry, even when the address is unchanged.
            if (msg.equals("connected")) {
              paramsInit.btPowerState = 0;
              paramsInit.btPowerConnectedName = name;
              paramsInit.btPowerName = name;
              paramsInit.btPowerAddress = value;
              paramsInit.saveConfig(true);
              sTracksBasic.updateFileEntry(paramsInit.deviceFile, "pwr", value, name);
            }
            if (msg.equals("unavailable")) {
              paramsInit.btPowerState = 1;
            }
            if (msg.equals("available")) {
              paramsInit.btPowerState = 2;
            }
            if (msg.equals("disconnected")) {
              paramsInit.btPowerState = 0;
              paramsInit.btPowerConnectedName = "";
              paramsInit.btPowerAddress = "";
              paramsInit.btPowerBattery = "";
            }
            if (msg.equals("battery")) {
              paramsInit.btPowerBattery = value;
            }
            // statusText stays empty and i keeps its starting value unless a message or zero
            // offset event sets them; both are handed to setPendingMessage together.
            String statusText = "";
            int i = -16777046;
            if (msg.equals("message")) {
              // Text starting with Error is shown at once; any other message text becomes the
              // pending status for the power view.
              if (value.startsWith("Error"))
              {
                paramsInit.showMessage(value);
              }
              else {
                statusText = value;
              }
            }
            // The result comes from val: anything not starting with 20 reports no zero offset, a
            // value starting with 20 other than exactly 200C01 reports failure with the raw value,
            // and only 200C01 counts as success. For example 200C05 yields Zero Offset failed:
            // 200C05 with i set to -65536.
            if (msg.equals("zero offset")) {
              if (!value.startsWith("20"))
              {
                statusText = "Zero Offset not available.";
                i = -65536;
              }
              else if (!value.equals("200C01"))
              {
                statusText = "Zero Offset failed: " + value;
                i = -65536;
              }
              else
              {
                statusText = "Zero Offset: " + value;
                i = -16777046;
              }
            }
            // Without a model the status falls back to a plain message, and only when non-empty; a
            // model filtered on pwr gets the pending message even when it is empty, and a model
            // for another sensor drops the status.
            if (paramsInit.heartRateModel == null) {
              if (!statusText.equals(""))
              {
                paramsInit.showMessage(statusText);
              }
            }
            else if (paramsInit.heartRateModel.getServiceFilter().equals("pwr")) {
              paramsInit.heartRateModel.setPendingMessage(statusText, i);
              paramsInit.heartRateModel.setTitle(paramsInit.btPowerName);
              paramsInit.heartRateModel.setSubtitle(paramsInit.btPowerAddress);
              paramsInit.heartRateModel.setState(paramsInit.btPowerState);
              paramsInit.heartRateModel.setBatteryLevel(paramsInit.btPowerBattery);
              paramsInit.heartRateModel.refreshView();
            }
          }
          else if (device.equals("bt_cadence"))
          {
            // Cadence, temperature and fitness follow the power pattern: every connect saves
            // config and writes the file entry under their own tag, and disconnect clears address
            // and battery but keeps the name.
            if (msg.equals("connected")) {
              paramsInit.btCadenceState = 0;
              paramsInit.btCadenceName = name;
              paramsInit.btCadenceAddress = value;
              paramsInit.saveConfig(true);
              sTracksBasic.updateFileEntry(paramsInit.deviceFile, "cad", value, name);
            }
            if (msg.equals("available")) {
              paramsInit.btCadenceState = 2;
            }
            if (msg.equals("unavailable")) {
              paramsInit.btCadenceState = 1;
            }
            if (msg.equals("disconnected")) {
              paramsInit.btCadenceState = 0;
              paramsInit.btCadenceAddress = "";
              paramsInit.btCadenceBattery = "";
            }
            if (msg.equals("battery")) {
              paramsInit.btCadenceBattery = value;
            }
            if (msg.equals("message")) {
              paramsInit.showMessage(value);
            }
            if (paramsInit.heartRateModel != null) {
              if (paramsInit.heartRateModel.getServiceFilter().equals("cad")) {
                paramsInit.heartRateModel.setTitle(paramsInit.btCadenceName);
                paramsInit.heartRateModel.setSubtitle(paramsInit.btCadenceAddress);
                paramsInit.heartRateModel.setState(paramsInit.btCadenceState);
                paramsInit.heartRateModel.setBatteryLevel(paramsInit.btCadenceBattery);
                paramsInit.heartRateModel.refreshView();
              }
            }
          }
          else if (device.equals("bt_temperature")) {
            if (msg.equals("connected")) {
              paramsInit.btTemperatureState = 0;
              paramsInit.btTempName = name;
              paramsInit.btTempAddress = value;
              paramsInit.saveConfig(true);
              sTracksBasic.updateFileEntry(paramsInit.deviceFile, "tmp", value, name);
            }
            if (msg.equals("available")) {
              paramsInit.btTemperatureState = 2;
            }
            if (msg.equals("unavailable")) {
              paramsInit.btTemperatureState = 1;
            }
            if (msg.equals("disconnected")) {
              paramsInit.btTemperatureState = 0;
              paramsInit.btTempAddress = "";
              paramsInit.btTemperatureBattery = "";
            }
            if (msg.equals("battery")) {
              paramsInit.btTemperatureBattery = value;
            }
            if (msg.equals("message")) {
              paramsInit.showMessage(value);
            }
            if (paramsInit.heartRateModel != null) {
              // Only a model filtered on tmp shows the temperature sensor fields.
              if (paramsInit.heartRateModel.getServiceFilter().equals("tmp")) {
                paramsInit.heartRateModel.setTitle(paramsInit.btTempName);
                paramsInit.heartRateModel.setSubtitle(paramsInit.btTempAddress);
                paramsInit.heartRateModel.setState(paramsInit.btTemperatureState);
                paramsInit.heartRateModel.setBatteryLevel(paramsInit.btTemperatureBattery);
                paramsInit.heartRateModel.refreshView();
              }
            }
          }
          else if (device.equals("bt_fitness")) {
            if (msg.equals("connected")) {
              paramsInit.btFitnessState = 0;
              paramsInit.btFitnessName = name;
              paramsInit.btFitnessAddress = value;
              paramsInit.saveConfig(true);
              // Fitness entries use the tag fit, which is also the heartRateModel filter checked
              // below for this sensor.
              sTracksBasic.updateFileEntry(paramsInit.deviceFile, "fit", value, name);
            }
            if (msg.equals("available"))
            {
              paramsInit.btFitnessState = 2;
            }
            if (msg.equals("unavailable")) {
              paramsInit.btFitnessState = 1;
            }
            if (msg.equals("disconnected")) {
              paramsInit.btFitnessState = 0;
              paramsInit.btFitnessAddress = "";
              paramsInit.btFitnessBattery = "";
            }
            if (msg.equals("battery")) {
              paramsInit.btFitnessBattery = value;
            }
            if (msg.equals("message")) {
              paramsInit.showMessage(value);
            }
            if (paramsInit.heartRateModel != null) {
              if (paramsInit.heartRateModel.getServiceFilter().equals("fit")) {
                paramsInit.heartRateModel.setTitle(paramsInit.btFitnessName);
                paramsInit.heartRateModel.setSubtitle(paramsInit.btFitnessAddress);
                paramsInit.heartRateModel.setState(paramsInit.btFitnessState);
                paramsInit.heartRateModel.setBatteryLevel(paramsInit.btFitnessBattery);
                paramsInit.heartRateModel.refreshView();
              }
            }
          }
          else if (device.equals("ant")) {
            // As with GPS, any msg other than available clears antAvailable, and the new value is
            // logged either way.
            paramsInit.antAvailable = msg.equals("available");
            paramsInit.logMessage2("ant_available = " + paramsInit.antAvailable);
          }
          // ANT+
          else if (device.equals("ant_hrate")) {
            // ANT+ states differ from the Bluetooth ones: 0 for stopped or disconnected, 1 while
            // scanning and 2 once connected.
            if (msg.equals("stopped")) {
              paramsInit.antHrateConnectedName = "";
              paramsInit.antHrateDevices.clear();
              paramsInit.antHrateState = 0;
              // These two values clear the shared antAvailable flag; any of the four ANT+ branches
              // can clear it, and a stopped message with another value leaves it unchanged.
              if (value.equals("DEPENDENCY_NOT_INSTALLED")
                || value.equals("ADAPTER_NOT_DETECTED")) {
                paramsInit.antAvailable = false;
                paramsInit.logMessage2("hr: ant_available = false");
              }
            }
            // A new scan drops the previous device list and connected name, so the list is rebuilt
            // from the device messages that follow.
            if (msg.equals("scanning")) {
              paramsInit.antHrateConnectedName = "";
              paramsInit.antHrateDevices.clear();
              paramsInit.antHrateState = 1;
            }
            // Each reported device joins the list; one whose name differs from the saved
            // antHrateName counts as new, and the New ANT+ Devices message appears only when this
            // increment brings the counter to 1. The counter is shared by all four ANT+ types, so
            // a new heart-rate device then a new power device give counts 1 and 2 with a single
            // message.
            if (msg.equals("device")) {
              paramsInit.antHrateDevices.add(name);
              if (!paramsInit.antHrateName.equals(name)) {
                paramsInit.newAntDeviceCount += 1;
                if (paramsInit.newAntDeviceCount == 1) {
                  paramsInit.showMessage("New ANT+ Devices");
                }
              }
            }
            // On connect the sensor becomes the saved one and config is written; adding the name
            // to an empty list means a connect arriving with no reported devices still leaves that
            // device listed.
            if (msg.equals("connected")) {
              paramsInit.antHrateState = 2;
              paramsInit.antHrateConnectedName = name;
              paramsInit.antHrateName = name;
              paramsInit.antHrateStatus = value;
              paramsInit.saveConfig(true);
              if (paramsInit.antHrateDevices.isEmpty()) {
                paramsInit.antHrateDevices.add(name);
              }
            }
            if ((msg.equals("disconnected")) || (msg.equals("stopped")))
            {
              paramsInit.antHrateConnectedName = "";
              paramsInit.antHrateState = 0;
            }
            if (msg.equals("state")) {
              paramsInit.antHrateStatus = value;
            }
            if (msg.equals("battery")) {
              paramsInit.antHrateBattery = value;
            }
            // The view is refreshed after every ant_hrate broadcast, whatever msg was.
            paramsInit.updateAntHrateView();
          }
          else if (device.equals("ant_power")) {
            if (msg.equals("stopped")) {
              paramsInit.antPowerConnectedName = "";
              paramsInit.antPowerDevices.clear();
              paramsInit.antPowerState = 0;
              if (value.equals("DEPENDENCY_NOT_INSTALLED")
                || value.equals("ADAPTER_NOT_DETECTED")) {
                paramsInit.antAvailable = false;
                paramsInit.logMessage2("pwr: ant_available = false");
              }
            }
            // Power scans clear in the same way as heart rate, and its devices count toward the
            // same shared new-device counter.
            if (msg.equals("scanning")) {
              paramsInit.antPowerDevices.clear();
              paramsInit.antPowerConnectedName = "";
              paramsInit.antPowerState = 1;
            }
            if (msg.equals("device")) {
              paramsInit.antPowerDevices.add(name);
              if (!paramsInit.antPowerName.equals(name)) {
                paramsInit.newAntDeviceCount += 1;
                if (paramsInit.newAntDeviceCount == 1) {
                  paramsInit.showMessage("New ANT+ Devices");
                }
              }
            }
            if (msg.equals("connected")) {
              paramsInit.antPowerState = 2;
              paramsInit.antPowerConnectedName = name;
              paramsInit.antPowerName = name;
              paramsInit.antPowerStatus = value;
              paramsInit.saveConfig(true);
              if (paramsInit.antPowerDevices.isEmpty()) {
                paramsInit.antPowerDevices.add(name);
              }
            }
            if ((msg.equals("disconnected")) || (msg.equals("stopped")))
            {
              paramsInit.antPowerConnectedName = "";
              paramsInit.antPowerState = 0;
            }
            if (msg.equals("battery")) {
              paramsInit.antPowerBattery = value;
            }
            // Calibration and auto-zero replies are only shown as messages; they change no stored
            // field.
            if (msg.equals("calibration")) {
              paramsInit.showMessage("Manual Calibration: " + value);
            }
            if (msg.equals("auto_zero_on")) {
              paramsInit.showMessage("Auto Zero On: " + value);
            }
            if (msg.equals("auto_zero_off")) {
              paramsInit.showMessage("Auto Zero Off: " + value);
            }
            if (msg.equals("state")) {
              paramsInit.antPowerStatus = value;
            }
            if (msg.equals("battery")) {
              paramsInit.antPowerBattery = value;
            }
            paramsInit.updateAntPowerView();
          }
          else if (device.equals("ant_cadence")) {
            if (msg.equals("stopped")) {
              paramsInit.antCadenceConnectedName = "";
              paramsInit.antCadenceDevices.clear();
              paramsInit.antCadenceState = 0;
              if (value.equals("DEPENDENCY_NOT_INSTALLED")
                || value.equals("ADAPTER_NOT_DETECTED")) {
                paramsInit.antAvailable = false;
                paramsInit.logMessage2("cad: ant_available = false");
              }
            }
            if (msg.equals("scanning")) {
              paramsInit.antCadenceConnectedName = "";
              paramsInit.antCadenceDevices.clear();
              paramsInit.antCadenceState = 1;
            }
            if (msg.equals("device")) {
              paramsInit.antCadenceDevices.add(name);
              // Cadence devices count as new when their name differs from antCadenceName, the name
              // saved on the last cadence connect.
              if (!paramsInit.antCadenceName.equals(name)) {
                paramsInit.newAntDeviceCount += 1;
                if (paramsInit.newAntDeviceCount == 1) {
                  paramsInit.showMessage("New ANT+ Devices");
                }
              }
            }
            if (msg.equals("connected")) {
              paramsInit.antCadenceState = 2;
              paramsInit.antCadenceConnectedName = name;
              paramsInit.antCadenceName = name;
              paramsInit.antCadenceStatus = value;
              paramsInit.saveConfig(true);
              if (paramsInit.antCadenceDevices.isEmpty()) {
                paramsInit.antCadenceDevices.add(name);
              }
            }
            if ((msg.equals("disconnected")) || (msg.equals("stopped")))
            {
              paramsInit.antCadenceConnectedName = "";
              paramsInit.antCadenceState = 0;
            }
            if (msg.equals("state")) {
              paramsInit.antCadenceStatus = value;
            }
            if (msg.equals("battery")) {
              paramsInit.antCadenceBattery = value;
            }
            paramsInit.updateAntCadenceView();
          }
          else if (device.equals("ant_temperature")) {
            if (msg.equals("stopped")) {
              paramsInit.antTemperatureConnectedName = "";
              paramsInit.antTemperatureDevices.clear();
              paramsInit.antTemperatureState = 0;
              if (value.equals("DEPENDENCY_NOT_INSTALLED")
                || value.equals("ADAPTER_NOT_DETECTED")) {
                paramsInit.antAvailable = false;
                paramsInit.logMessage2("temp: ant_available = false");
              }
            }
            if (msg.equals("scanning")) {
              paramsInit.antTemperatureConnectedName = "";
              paramsInit.antTemperatureDevices.clear();
              paramsInit.antTemperatureState = 1;
            }
            if (msg.equals("device")) {
              paramsInit.antTemperatureDevices.add(name);
              // Temperature compares and saves through antTempName, while its other fields use the
              // antTemperature prefix.
              if (!paramsInit.antTempName.equals(name)) {
                paramsInit.newAntDeviceCount += 1;
                if (paramsInit.newAntDeviceCount == 1) {
                  paramsInit.showMessage("New ANT+ Devices");
                }
              }
            }
            if (msg.equals("connected")) {
              paramsInit.antTemperatureState = 2;
              paramsInit.antTemperatureConnectedName = name;
              paramsInit.antTempName = name;
              paramsInit.antTemperatureStatus = value;
              paramsInit.saveConfig(true);
              if (paramsInit.antTemperatureDevices.isEmpty()) {
                paramsInit.antTemperatureDevices.add(name);
              }
            }
            if ((msg.equals("disconnected")) || (msg.equals("stopped")))
            {
              paramsInit.antTemperatureConnectedName = "";
              paramsInit.antTemperatureState = 0;
            }
            if (msg.equals("state")) {
              paramsInit.antTemperatureStatus = value;
            }
            if (msg.equals("battery")) {
              paramsInit.antTemperatureBattery = value;
            }
            paramsInit.updateAntTemperatureView();
          }
        }
        else if (action.equals("STRACKS_UPDATE_TRACKPOINT")) {
          // Missing extras fall back to defaults: 0 for time, position, altitude, distance and
          // speed, and -1 for accuracy.
          long trackTime = intent.getLongExtra("time", 0L);
          double trackLon = intent.getDoubleExtra("lon", 0.0D);
          double trackLat = intent.getDoubleExtra("lat", 0.0D);
          double trackAlt = intent.getDoubleExtra("alt", 0.0D);
          double trackDst = intent.getDoubleExtra("dst", 0.0D);
          float trackSpeed = intent.getFloatExtra("spd", 0.0F);
          float trackAcc = intent.getFloatExtra("acc", -1.0F);
          
          // Course values are taken as sent; a missing crs_lon or crs_lat reads as 0, which below
          // also means no course location.
          paramsInit.courseLon = intent.getDoubleExtra("crs_lon", 0.0D);
          paramsInit.courseLat = intent.getDoubleExtra("crs_lat", 0.0D);
          paramsInit.courseDistance = intent.getDoubleExtra("crs_dst", 0.0D);
          paramsInit.courseAscent = intent.getDoubleExtra("crs_asc", 0.0D);
          // Remaining values are derived from course totals already held on paramsInit; a
          // courseLength of 42000 with courseDistance 12500 leaves 29500. No clamp is applied, so
          // a distance past the end gives a negative result.
          paramsInit.courseRemainingDistance = (paramsInit.courseLength - paramsInit.courseDistance);
          paramsInit.courseRemainingAscent = (paramsInit.courseTotalAscent - paramsInit.courseAscent);
          // -9999 is the default when no closest-distance value is sent.
          paramsInit.courseClosestDistance = intent.getDoubleExtra("crs_closest_dst", -9999.0D);
          // liveFix is assigned only further down, so this tests the fix from the previous
          // trackpoint; on the first trackpoint courseLocation is null even when course
          // coordinates arrive. A coordinate of exactly 0 on either axis also counts as no course.
          if ((paramsInit.liveFix != null) && (paramsInit.courseLon != 0.0D) && (paramsInit.courseLat != 0.0D)) {
            paramsInit.courseLocation = new Location("GPS");
            paramsInit.courseLocation.setLatitude(paramsInit.courseLat);
            paramsInit.courseLocation.setLongitude(paramsInit.courseLon);
          } else {
            paramsInit.courseLocation = null;
          }
          // The course location, possibly null, is passed on whenever the store exists.
          if (paramsInit.cacheStore != null) {
            paramsInit.cacheStore.setCourseLocation(paramsInit.courseLocation);
          }
          paramsInit.pressure = intent.getFloatExtra("prs", 0.0F);
          paramsInit.pressureSeaLevel = intent.getFloatExtra("prsnn", 0.0F);
          int cacheCount = intent.getIntExtra("cali", 0);
          // Calibration runs only when the sender's counter goes up, so each calibration request
          // is applied once; it runs through cacheStore only when that store and a fix both exist.
          if (cacheCount > paramsInit.calibrationCount) {
            // The counter is stored before the checks below, so a request arriving with no fix or
            // store is not retried on a later trackpoint.
            paramsInit.calibrationCount = cacheCount;
            if ((paramsInit.liveFix != null) && (paramsInit.cacheStore != null)) {
              // calibrate receives liveFix before this trackpoint replaces it, so it works with
              // the previous fix.
              paramsInit.cacheStore.calibrate(paramsInit.liveFix);
            }
          }
          // -9999 is the default for these elevation and distance extras and is passed unchanged
          // to updateLocation.
          double gpsAltitude = intent.getDoubleExtra("gps_alt", -9999.0D);
          double elevSrtm3 = intent.getDoubleExtra("srtm3_alt", -9999.0D);
          double elevSrtm3Dst = intent.getDoubleExtra("srtm3_dist", -9999.0D);
          double elevHome = intent.getDoubleExtra("home_dist", -9999.0D);
          double elevBaro = intent.getDoubleExtra("baro_alt", -9999.0D);
          float speedPhone = intent.getFloatExtra("speed", 0.0F);
          float directionPhone = intent.getFloatExtra("heading", 0.0F);
          
          float tmp = intent.getFloatExtra("temp", -100.0F);
          // -100 means no reading; minTemperature also uses -100 as unset, so the first valid
          // reading sets it.
          if (tmp > -100.0F) {
            paramsInit.temperature = tmp;
            if (paramsInit.temperature > paramsInit.maxTemperature) {
              paramsInit.maxTemperature = paramsInit.temperature;
            }
            if ((paramsInit.temperature < paramsInit.minTemperature) || (paramsInit.minTemperature == -100.0F)) {
              paramsInit.minTemperature = paramsInit.temperature;
            }
          }
          // hrt defaults to 0, which passes the check: a missing value sets heartRate to 0, and
          // since 0 also marks heartRateMin as unset, the next reading replaces the minimum.
          // Readings 140, 0, 120 leave heartRateMin at 120 and heartRateMax at 140.
          int hrt = intent.getIntExtra("hrt", 0);
          if (hrt >= 0) {
            paramsInit.heartRate = hrt;
            if (paramsInit.heartRate > paramsInit.heartRateMax) {
              paramsInit.heartRateMax = paramsInit.heartRate;
            }
            if ((paramsInit.heartRate < paramsInit.heartRateMin) || (paramsInit.heartRateMin == 0)) {
              paramsInit.heartRateMin = paramsInit.heartRate;
            }
          }
          // Threshold and artefact count are overwritten on each trackpoint, with no running
          // extremes.
          paramsInit.hrvThreshold = intent.getIntExtra("hrvt", 0);
          paramsInit.artefactCount = intent.getIntExtra("artefacts", 0);
          
          // Negative values are ignored and keep the previous hrr; a 0 reading behaves as for
          // heart rate, setting hrrMin to its unset marker.
          float hrr = intent.getFloatExtra("hrr", 0.0F);
          if (hrr >= 0.0F) {
            paramsInit.hrr = hrr;
            if (paramsInit.hrr > paramsInit.hrrMax) {
              paramsInit.hrrMax = paramsInit.hrr;
            }
            if ((paramsInit.hrr < paramsInit.hrrMin) || (paramsInit.hrrMin == 0.0F)) {
              paramsInit.hrrMin = paramsInit.hrr;
            }
          }
          paramsInit.sdnn = intent.getFloatExtra("sdnn", 0.0F);
          
          // One reading feeds three fields: the raw value, its natural log and a score that scales
          // the log by a fixed factor. For rmssd 50, lnRmssd is about 3.912 and hrvScore about
          // 60.18.
          float rmssd = intent.getFloatExtra("rmssd", 0.0F);
          if (rmssd >= 0.0F) {
            paramsInit.rmssd = rmssd;
            // Inside the non-negative check only 0 reaches this branch; mapping it to 0 keeps
            // Math.log from returning negative infinity. Values between 0 and 1 still give a
            // negative log, so 0.5 yields about -0.693 and a score near -10.66.
            if (rmssd <= 0.0D) {
              paramsInit.lnRmssd = 0.0F;
            } else {
              paramsInit.lnRmssd = ((float)Math.log(rmssd));
            }
            paramsInit.hrvScore = (paramsInit.lnRmssd * 15.384615F);
            if (paramsInit.rmssd > paramsInit.rmssdMax) {
              paramsInit.rmssdMax = paramsInit.rmssd;
            }
            if ((paramsInit.rmssd < paramsInit.rmssdMin) || (paramsInit.rmssdMin == 0.0F)) {
              paramsInit.rmssdMin = paramsInit.rmssd;
            }
          }
          paramsInit.pnn50 = intent.getFloatExtra("pnn50", 0.0F);
          // Power and cadence keep only a running maximum; a missing extra reads as 0 and leaves
          // the maximum unchanged.
          paramsInit.power = intent.getIntExtra("pwr", 0);
          if (paramsInit.power > paramsInit.maxPower) {
            paramsInit.maxPower = paramsInit.power;
          }
          paramsInit.torque = intent.getFloatExtra("trq", 0.0F);
          // The cadence extra is a float truncated toward zero by the cast, so 87.9 becomes 87.
          paramsInit.cadence = (int) intent.getFloatExtra("cad", 0.0F);
          if (paramsInit.cadence > paramsInit.maxCadence) {
            paramsInit.maxCadence = paramsInit.cadence;
          }
          paramsInit.wheelSpeed = intent.getFloatExtra("wheel_spd", 0.0F);
          paramsInit.wheelDistance = intent.getFloatExtra("wheel_dst", 0.0F);
          int tmpLap = intent.getIntExtra("lap", -1);
          // Any lap value other than -1 starts a lap; the value itself is not used, and the
          // auto-lap mode passed snaps the lap start to a whole time or distance interval.
          if (tmpLap != -1) {
            paramsInit.showLapSummary(paramsInit.autoLapMode);
          }
          // The fix is stored as liveFix before updateLocation runs, so the course and calibration
          // checks on the next trackpoint see it.
          Location locationPoint = new Location("GPS");
          locationPoint.setTime(trackTime);
          locationPoint.setLongitude(trackLon);
          locationPoint.setLatitude(trackLat);
          locationPoint.setAltitude(trackAlt);
          locationPoint.setSpeed(trackSpeed);
          locationPoint.setAccuracy(trackAcc);
          paramsInit.liveFix = locationPoint;
          // updateLocation gets the fix plus the raw elevation, distance, speed and heading
          // extras, with -9999 still marking absent elevation values.
          paramsInit.updateLocation(locationPoint, gpsAltitude, elevSrtm3, elevBaro, elevSrtm3Dst, elevHome, trackDst, speedPhone, directionPhone);
          // the navigation mode turns the map with the heading of the fix
          if (paramsInit.orientationMode == 1) paramsInit.mapView.setRotation(directionPhone);
          // replaying was false at the top of this branch, so this check only matters if
          // updateLocation set it in the meantime.
          if (paramsInit.replaying) {
            paramsInit.logMessage2("TRACK LOADING: NO TIMER ACTION");
          } else {
            // Elapsed time follows the trackpoint's own time value, not the time the broadcast
            // arrives.
            paramsInit.showElapsed(trackTime);
          }
        }
      }
    }
    return;
  }
}
