/*
 * Background job that fills a track info view. It can download the track again first, then reads
 * the file header, parses the summary fields and builds a multi-line report. Text and view changes
 * are posted to the activity's uiHandler as UiUpdateRunnable and DeferredAction objects rather
 * than made directly. If the download fails, it posts an error text and a delayed action, then
 * stops. Otherwise it posts the report, waits 1.5 s and dismisses the progress dialog.
 */
package com.cyratia.activity;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;
import app.cache.store.TrackFileReader;

import task.BackgroundTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class TrackInfoLoader extends BackgroundTask {
    final TrackListActivity activity;
    final ProgressDialog info;
    final TextView textView;
    final boolean reload;
    final String trackName;
    final File file;
    final CustomDialogFragment dialog;
    final String title;

    TrackInfoLoader(TrackListActivity activity, ProgressDialog info, TextView textView, boolean reload, String trackName, File file, CustomDialogFragment dialog, String title) {
        this.activity = activity;
        this.info = info;
        this.textView = textView;
        this.reload = reload;
        this.trackName = trackName;
        this.file = file;
        this.dialog = dialog;
        this.title = title;
    }

    @Override
    public final void doInBackground() {
        // Both posts go in before any download or parsing, so they reach the UI queue ahead of the
        // result text posted at the end.
        activity.uiHandler.post(new DeferredAction(this, 0));

        activity.uiHandler.post(new UiUpdateRunnable(this, "", 6));

        // With reload set, a fresh copy is downloaded into file before reading; without it, the
        // local file is read as it is.
        if (reload) {
            boolean status;
            // This is a reference comparison: the Strava path is taken only when currentFolder is
            // the same object as stravaFolder.
            if (activity.currentFolder == activity.stravaFolder) {
                String id = activity.findStravaId(trackName);
                Spanned spanned = Html.fromHtml("<big><b>Lade Daten</b><br>id = " + id + "</big>",
                        Html.FROM_HTML_MODE_LEGACY);
                // Called directly from this method, not through uiHandler. It gets the HTML
                // flattened to plain text, with the id, possibly null, shown inline.
                info.setMessage(spanned.toString());
                status = activity.downloadStravaTrack(file, trackName);
            } else {
                status = activity.downloadStracksFile(file, trackName, null);
            }

            if (!status) {
                activity.uiHandler.post(new UiUpdateRunnable(this, "Download failed.", 6));
                // The delayed action runs 2000 ms later. The return skips parsing and the final
                // dismissProgress call.
                activity.uiHandler.postDelayed(new DeferredAction(this, 1), 2000);
                return;
            }
        }

        // load header
        TrackFileReader pointCollector = new LoggingTrackReader(this, file, 2);

        // Labels come as one string separated by '@'. For example, "run@hill@rain" splits into
        // run, hill and rain. With fewer than three labels, the remaining slots stay null and
        // print as "null" in the report.
        String labels = pointCollector.getLabels();
        String[] labelList = new String[3];
        int i = 0;
        if (labels != null) {
            // Each pass takes the text up to the next '@' and keeps the rest. A trailing '@', as
            // in "a@", leaves an empty rest, which ends the loop.
            while (!labels.equals("")) {
                int k = labels.indexOf("@");
                if (k == -1) {
                    labelList[i++] = labels;
                    labels = "";
                } else {
                    labelList[i++] = labels.substring(0, k);
                    labels = labels.substring(k + 1);
                }
            }
        }

        // set text
        String info = pointCollector.getText();
        // Track data is a ';' separated list of key=value pairs; keys not listed below are
        // ignored.
        String trackData = pointCollector.getTrackData();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        String trackInfo = title;

        long[] startTime = {0L}, endTime = {0L};
        double[] trackLength = {0}, trackAscent = {0}, maxSpeed = {0};
        int[] trackTime = {0}, trackPauses = {0};
        float[] avgHrate = {0}, maxHrate = {0};
        float[] avgPower = {0}, maxPower = {0};
        float[] avgCadence = {0}, maxCadence = {0};
        float[] minTemp = {0}, maxTemp = {0};
        int[] laps = {0}, points = {0};
        String[] misc = {null};

        if (trackData != null) {
            for (String segment : trackData.split(";")) {
                // Commas become dots so decimals written with a comma still parse: "dist=12,5"
                // gives 12.5. Trimming allows spaces around each ';'.
                segment = segment.trim().replace(",", ".");

                // A malformed number only logs the exception; that key keeps its default of 0 and
                // later segments are still parsed.
                try {
                    if (segment.startsWith("start=")) {
                        // start and end are seconds since the epoch; they are multiplied by 1000
                        // below to build a Date.
                        startTime[0] = Long.parseLong(segment.substring(6));
                    }
                    if (segment.startsWith("end=")) {
                        endTime[0] = Long.parseLong(segment.substring(4));
                    }
                    if (segment.startsWith("dist=")) {
                        // Parsed as float and widened to double, so its precision is that of a
                        // float.
                        trackLength[0] = Float.parseFloat(segment.substring(5));
                    }
                    if (segment.startsWith("ascent=")) {
                        trackAscent[0] = Float.parseFloat(segment.substring(7));
                    }
                    if (segment.startsWith("time=")) {
                        trackTime[0] = Integer.parseInt(segment.substring(5));
                    }
                    if (segment.startsWith("breaks=")) {
                        trackPauses[0] = Integer.parseInt(segment.substring(7));
                    }
                    if (segment.startsWith("maxspeed=")) {
                        maxSpeed[0] = Float.parseFloat(segment.substring(9));
                    }
                    if (segment.startsWith("avghrate=")) {
                        avgHrate[0] = Float.parseFloat(segment.substring(9));
                    }
                    if (segment.startsWith("maxhrate=")) {
                        maxHrate[0] = Float.parseFloat(segment.substring(9));
                    }
                    if (segment.startsWith("avgpower=")) {
                        avgPower[0] = Float.parseFloat(segment.substring(9));
                    }
                    if (segment.startsWith("maxpower=")) {
                        maxPower[0] = Float.parseFloat(segment.substring(9));
                    }
                    if (segment.startsWith("avgcadence=")) {
                        avgCadence[0] = Float.parseFloat(segment.substring(11));
                    }
                    if (segment.startsWith("maxcadence=")) {
                        maxCadence[0] = Float.parseFloat(segment.substring(11));
                    }
                    if (segment.startsWith("mintemp=")) {
                        minTemp[0] = Float.parseFloat(segment.substring(8));
                    }
                    if (segment.startsWith("maxtemp=")) {
                        maxTemp[0] = Float.parseFloat(segment.substring(8));
                    }
                    if (segment.startsWith("points=")) {
                        points[0] = Integer.parseInt(segment.substring(7));
                    }
                    if (segment.startsWith("laps=")) {
                        laps[0] = Integer.parseInt(segment.substring(5));
                    }
                    if (segment.startsWith("misc=")) {
                        misc[0] = segment.substring(5);
                    }
                } catch (NumberFormatException e) {
                    activity.logMessage(e.toString());
                }
            }
        }

        // A missing laps field or laps=0 is reported as one lap.
        if (laps[0] == 0) {
            laps[0] = 1;
        }

        double avgSpeed = 0;
        // Guards against dividing by zero. avgSpeed is distance per second, and the report
        // multiplies it by 3.6: 10000 m over 3600 s gives 2.78, shown as 10.0 km/h.
        if (trackTime[0] > 0) {
            avgSpeed = trackLength[0] / trackTime[0];
        }

        // separate name from text
        if (info != null) {
            // Splits at the last colon. For example, "Ride: easy: loop" gives the name "Ride:
            // easy" and the text " loop", leading space kept. With no colon, the name stays the
            // title and the whole text is shown.
            int n = info.lastIndexOf(":");

            if (n != -1) {
                trackInfo = info.substring(0, n);
                info = info.substring(n + 1);
            }
        }

        // Time and pause values are split into h:m:s by integer division. For example, 3725 gives
        // 3725/3600 = 1 hour, (3725-3600)/60 = 2 minutes and 3725-3600-120 = 5 seconds, shown as
        // 01:02:05. A zero start or end formats the epoch instant in the default time zone.
        String infoText =
                "Name:     " + trackInfo + "\n" +
                        "Text:     " + info + "\n" +
                        "Label1:   " + labelList[0] + "\n" +
                        "Label2:   " + labelList[1] + "\n" +
                        "Label3:   " + labelList[2] + "\n" +
                        "Datum:    " + dateFormatter.format(new Date(startTime[0] * 1000)) + "\n" +
                        "Start:    " + timeFormatter.format(new Date(startTime[0] * 1000)) + "\n" +
                        "Ende:     " + timeFormatter.format(new Date(endTime[0] * 1000)) + "\n" +
                        "Zeit:     " + TrackListActivity.formatString("%02d:%02d:%02d", trackTime[0] / 3600, (trackTime[0] - (trackTime[0] / 3600) * 3600) / 60,
                                trackTime[0] - trackTime[0] / 3600 * 3600 - (trackTime[0] - (trackTime[0] / 3600) * 3600) / 60 * 60) + "\n" +
                        "Pausen:   " + TrackListActivity.formatString("%02d:%02d:%02d", trackPauses[0] / 3600, (trackPauses[0] - (trackPauses[0] / 3600) * 3600) / 60,
                                trackPauses[0] - trackPauses[0] / 3600 * 3600 - (trackPauses[0] - (trackPauses[0] / 3600) * 3600) / 60 * 60) + "\n" +
                        "Distanz:  " + TrackListActivity.formatString("%.2f km", trackLength[0] / 1000) + "\n" +
                        "Aufstieg: " + TrackListActivity.formatString("%.0f m", trackAscent[0]) + "\n" +
                        "Avg-Spd:  " + TrackListActivity.formatString("%5.1f km/h", avgSpeed * 3.6) + "\n" +
                        "Max-Spd:  " + TrackListActivity.formatString("%5.1f km/h", maxSpeed[0] * 3.6) + "\n" +
                        "Avg-Hrt:  " + TrackListActivity.formatString("%3.0f bpm", avgHrate[0]) + "\n" +
                        "Max-Hrt:  " + TrackListActivity.formatString("%3.0f bpm", maxHrate[0]) + "\n" +
                        "Avg-Pwr:  " + TrackListActivity.formatString("%3.0f Watt", avgPower[0]) + "\n" +
                        "Max-Pwr:  " + TrackListActivity.formatString("%3.0f Watt", maxPower[0]) + "\n" +
                        "Avg-Cad:  " + TrackListActivity.formatString("%3.0f rpm", avgCadence[0]) + "\n" +
                        "Max-Cad:  " + TrackListActivity.formatString("%3.0f rpm", maxCadence[0]) + "\n" +
                        "Min-Tmp: " + TrackListActivity.formatString("%4.1f deg", minTemp[0]) + "\n" +
                        "Max-Tmp: " + TrackListActivity.formatString("%4.1f deg", maxTemp[0]) + "\n" +
                        "Laps:     " + TrackListActivity.formatString("%d", laps[0]) + "\n" +
                        "Punkte:   " + TrackListActivity.formatString("%d", points[0]) + "\n" +
                        "\n";

        // The misc text, if present, is appended as it is after the blank line.
        if (misc[0] != null) {
            infoText += misc[0] + "\n";
        }

        infoText = infoText.substring(0, infoText.length());

        String text = infoText;

        // Shows the finished report with the same mode 6 used earlier for the empty text and the
        // failure message.
        activity.uiHandler.post(new UiUpdateRunnable(this, text, 6));

        // Keeps the progress dialog up for 1.5 s after the report is posted; an interrupt only
        // ends the wait early.
        try {
            Thread.sleep(1500);
        } catch (InterruptedException ignored) {
        }

        // this.info is the progress dialog field; the local info string declared above shadows it,
        // which is why this is written out.
        activity.dismissProgress(this.info);
    }
}
