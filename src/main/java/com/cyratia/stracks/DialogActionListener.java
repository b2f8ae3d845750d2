/*
 * Handles the confirming button of four dialogs, chosen by kind. Kind 0 applies altitude-source
 * and server settings, kind 1 applies auto-start and auto-lap settings, kind 2 starts track
 * playback in GpsService, and kind 3 stores a typed-in waypoint. The first constructor takes kind
 * 0 or 1 explicitly, while the other two fix kinds 2 and 3; each constructor stores its views
 * under different field roles, and onClick casts them back by kind.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyratia.service.GpsService;

import app.chart.model.CustomDialogFragment;
import app.map.model.MapTile;
import report.ReportSender;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    final sTracksDialog owner;
    final TextView firstView;
    final TextView secondView;
    final TextView thirdView;
    final View fourthView;
    final Object extra;

    /**
     * Used for kinds 0 and 1. For kind 1, firstView to thirdView are read as CheckBoxes, and
     * fourthView and extra are read as SeekBars.
     */
    public DialogActionListener(sTracksConfig config, CheckBox cbHrAntenna, CheckBox cbHrDevice, TextView val, View outdoor, View radioGroup, int kind) {
        this.kind = kind;
        this.owner = config;
        this.firstView = cbHrAntenna;
        this.secondView = cbHrDevice;
        this.thirdView = val;
        this.fourthView = outdoor;
        this.extra = radioGroup;
    }

    /**
     * Fixes kind 2. The views are stored crosswise: speed goes in thirdView, accuracy in
     * fourthView, start in secondView and the skip box in firstView.
     */
    public DialogActionListener(sTracksDialog dialog, EditText speedField, EditText accuracyField, EditText startField, CheckBox skipBox, String fileName) {
        this.kind = 2;
        this.owner = dialog;
        this.thirdView = speedField;
        this.fourthView = accuracyField;
        this.secondView = startField;
        this.firstView = skipBox;
        this.extra = fileName;
    }

    /**
     * Fixes kind 3. Name goes in thirdView, longitude in fourthView, latitude in firstView and
     * altitude in secondView.
     */
    public DialogActionListener(sTracksDialog dialog, EditText nameField, EditText lonField, EditText latField, EditText altField, CustomDialogFragment waypointDialog) {
        this.kind = 3;
        this.owner = dialog;
        this.thirdView = nameField;
        this.fourthView = lonField;
        this.firstView = latField;
        this.secondView = altField;
        this.extra = waypointDialog;
    }

    public final void onClick(DialogInterface di, int which) {

        switch (kind) {
            // The text fields below pass the current value as the parse default, so unparsable
            // input keeps the old ascentEps or calibration distance. The parsed ascentEps is also
            // pushed into ascentCalculator.
            case 0:
                ((sTracksConfig)owner).useBarometerAltitude = ((CheckBox) firstView).isChecked();
                ((sTracksConfig)owner).useSrtm3Altitude = ((CheckBox) secondView).isChecked();
                // hrSource is 2 only when a pressure sensor exists and the barometer is chosen.
                // Otherwise it is 1 if SRTM3 is chosen and 0 if not. Example: no sensor with both
                // boxes checked gives 1.
                if(((sTracksConfig)owner).pressureSensor==null || !((sTracksConfig)owner).useBarometerAltitude) {
                    if(((sTracksConfig)owner).useSrtm3Altitude)
                        ((sTracksConfig)owner).hrSource = 1;
                    else
                        ((sTracksConfig)owner).hrSource = 0;
                }
                else
                    ((sTracksConfig)owner).hrSource = 2;
                ((sTracksConfig)owner).ascentEps = ((sTracksConfig)owner).parseFloatOrDefault(((EditText) thirdView).getText(), ((sTracksConfig)owner).ascentEps);
                ((sTracksConfig)owner).ascentCalculator.setCalibration(((sTracksConfig)owner).ascentEps);
                ((sTracksConfig)owner).srtm3CalibrationDist = ((sTracksConfig)owner).parseFloatOrDefault(((EditText) fourthView).getText(), ((sTracksConfig)owner).srtm3CalibrationDist);
                // Radio button ids are assigned from 3000, so id 3002 picks xserverHosts[2] (the SRTM3 server);
                // another id base would index out of range.
                int index = ((RadioGroup)extra).getCheckedRadioButtonId() - 3000;
                ((sTracksConfig)owner).showTitle(((sTracksConfig)owner).xserverHost = sTracksRoot.xserverHosts[index]);
                // The dialog is dismissed before the track and the config are saved.
                di.dismiss();
                ((sTracksConfig)owner).saveTrack();
                ((sTracksConfig)owner).saveConfig(true);
                break;

            // The HRV recording interval is sent to the service as a decimal integer string.
            case 1:
                ((sTracksConfig)owner).sendServiceCommand("ant_reset_hrv", ((sTracksConfig)owner).formatText("%d", ((sTracksConfig)owner).hrvRecordingInterval), null);
                ((sTracksConfig)owner).trackAutoStart = ((CheckBox)firstView).isChecked();
                ((sTracksConfig)owner).autoLapMode = 0;
                // The later check wins, so with both boxes checked autoLapMode ends as 2.
                if(((CheckBox) secondView).isChecked()) ((sTracksConfig)owner).autoLapMode = 1;
                if(((CheckBox) thirdView).isChecked()) ((sTracksConfig)owner).autoLapMode = 2;
                ((sTracksConfig)owner).autoLapTime = ((SeekBar)fourthView).getProgress();
                ((sTracksConfig)owner).autoLapDistance = ((SeekBar)extra).getProgress();
                ((sTracksConfig)owner).saveTrack();
                ((sTracksConfig)owner).saveConfig(true);
                break;
            // Unparsable fields fall back to speed 1, accuracy 5 and start time 0.
            case 2:
                float speed = owner.parseFloatOrDefault(((EditText)thirdView).getText(), 1);
                float acc = owner.parseFloatOrDefault(((EditText)fourthView).getText(), 5);
                // parseIntOrDefault takes the default first, the reverse of parseFloatOrDefault.
                int startTime = owner.parseIntOrDefault(0, ((EditText)secondView).getText());
                CheckBox skipBeginning = ((CheckBox)firstView);
                boolean skip = skipBeginning.isChecked();

                owner.logMessage2("play: file = " + (String)extra + "  speed = " + speed);

                // start playback of the track file in the gps service
                Intent intent = new Intent(owner.activity, GpsService.class);
                // The extras carry a boolean skip, float speed and accuracy, an int start and a
                // String file; their keys and types must match what the service reads.
                intent.putExtra("cmd", "play");
                intent.putExtra("skip", skip);
                intent.putExtra("file", (String)extra);
                intent.putExtra("speed", speed);
                intent.putExtra("start", startTime);
                intent.putExtra("accuracy", acc);
                owner.startService(intent);
                break;
            // Kind 3: store a waypoint built from the typed name and coordinates.
            default:
                String name = ((EditText)thirdView).getText().toString();
                double lon = owner.parseFloatOrDefault(((EditText)fourthView).getText(), 0);
                double lat = owner.parseFloatOrDefault(((EditText)firstView).getText(), 0);
                double alt = owner.parseFloatOrDefault(((EditText)secondView).getText(), 0);

                // An empty or unparsable altitude parses as 0 and is rejected here. The method
                // returns without dismissing, so the user can correct the entry. Latitude and
                // longitude instead fall back to 0 silently.
                if(alt<=0 ) {
                    owner.showTitle("Bitte eine H\u00f6he angeben.");
                    return;
                }
                Location location = new Location("gps");
                location.setLatitude(lat);
                location.setLongitude(lon);
                location.setAltitude(alt);

                // The current time is formatted in the default time zone into separate date and
                // time strings for the waypoint.
                Date date = new GregorianCalendar().getTime();
                String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
                String clock = new SimpleDateFormat("HH:mm:ss").format(date);
                MapTile waypoint = new MapTile(name, day, clock, location.getLongitude(), location.getLatitude(), location.getAltitude());
                // The file name is the waypoint name plus ".wpt", inside waypointsDir.
                File file = new File(owner.waypointsDir, name + ".wpt");
                waypoint.writeTo(file);

                // upload the waypoint when logged in
                if(!owner.userName.equals("")) {
                    // The upload uses the configured host with port 9667 fixed and the stored
                    // credentials, and is handed to BackgroundTask2 with kind 1.
                    ReportSender client = new ReportSender(owner, owner.versionNumber);
                    client.setHost(owner.serverHost);
                    client.setPort(9667);
                    client.setDeviceId(owner.deviceId);
                    client.setUser(owner.userName);
                    client.setPassword(owner.password);
                    new BackgroundTask2(owner, client, file, 1).start();
                }

                // Only the exact, case-sensitive name "Home" replaces the home location; any other
                // name is added as a cache waypoint.
                if(name.equals("Home")) {
                    owner.homeLocation = location;
                    owner.cacheStore.setHomeLocation(location);
                }
                else
                    owner.cacheStore.addWaypoint(waypoint.getName(), waypoint.getPoint(), true);

                // postInvalidate schedules a map redraw and may be called from outside the UI
                // thread.
                owner.mapView.postInvalidate();
                ((CustomDialogFragment)extra).dismiss();
        }
    }
}
