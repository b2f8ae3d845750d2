/*
 * Reads a line-based track log in two passes and reports what it finds through callbacks that
 * subclasses override. The first pass takes the name from the first line and the GPS status from
 * the second. It also counts point lines and records each "#calibration" value with the number of
 * points read before it. onHeader then receives those totals, and the second pass replays the file
 * in order: "#lap", "#start" and "#stop" markers become callbacks, and every other non-empty line
 * goes through parsePoint to onPoint. onEnd is called last, even when reading failed.
 */
package app.cache.store;

import android.location.Location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class GpsLogReader {
    /**
     * Point counts at which each calibration was seen, paired by index with calibrationValues.
     * Both arrays hold at most 256 entries, and only the first calibrationCount entries are valid.
     */
    int[] calibrationPoints;
    float[] calibrationValues;
    File file;
    String gpsLine;
    /**
     * Index of the next point passed to onPoint. It rises only for lines that parsePoint reports,
     * and parsePoint uses it to place a point between calibrations.
     */
    int pointIndex = 0;
    String trackName;
    int pointCount = 0;
    /**
     * Set by read to 1 unless the second line is exactly "gps:disabled", before onHeader is
     * called.
     */
    int gpsEnabled = 0;
    int calibrationCount = 0;

    public void onEnd() {
    }

    public void onHeader(int pointCount, int gpsEnabled, String trackName) {
    }

    public void onLap() {
    }

    /**
     * Receives one parsed point. The altitude argument is the calibrated or substituted value,
     * while the Location carries the raw GPS altitude; power above 2000 arrives as 0.
     */
    public abstract void onPoint(int index, Location location, double distance, double speed, double altitude, float bearing, float pointSpeed, float slope, int pulse, int power, float temperature, float humidity);

    public void onStart(long startTime) {
    }

    public void onStop(long stopTime) {
    }

    /**
     * Receives diagnostic text: read and parsePoint send progress and every caught exception here,
     * and the default implementation drops it.
     */
    public void log(String message) {
    }

    public GpsLogReader(File file) {
        this.trackName = "";
        this.gpsLine = "";
        this.calibrationPoints = new int[256];
        this.calibrationValues = new float[256];
        this.file = file;
    }

    public final void read() {
        log("");
        log("GpsReader");
        log(this.file.getPath());
        // Clearing the count discards calibrations from an earlier call, because the arrays are
        // reused.
        this.calibrationCount = 0;
        try {
            FileReader fileReader = new FileReader(this.file);
            BufferedReader reader = new BufferedReader(fileReader);
            this.trackName = reader.readLine();
            this.gpsLine = reader.readLine();
            this.pointCount = 0;
            // Scanning stops once 256 calibrations are stored, so point lines after that are not
            // counted in pointCount.
            for (String line = reader.readLine(); line != null && this.calibrationCount < 256; line = reader.readLine()) {
                if (line.startsWith("#calibration")) {
                    // a calibration value applies to the points counted so far
                    String[] parts = line.split(" ");
                    int[] points = this.calibrationPoints;
                    int i = this.calibrationCount;
                    // Example: a calibration found after 120 point lines stores 120 here, and
                    // parsePoint then spreads its value over the points up to index 119.
                    points[i] = this.pointCount;
                    this.calibrationValues[i] = Float.parseFloat(parts[1]);
                    this.calibrationCount++;
                } else if (!line.startsWith("#")) {
                    this.pointCount++;
                }
            }
            reader.close();
        } catch (IOException e) {
            log("exception: " + e.toString());
        }
        log("name = " + this.trackName);
        log("gps_line = " + this.gpsLine);
        log("");
        log("CALIBRATIONS: " + this.calibrationCount);
        for (int i = 0; i < this.calibrationCount; i++) {
            log(String.format("point: %5d  value: %5.1f", Integer.valueOf(this.calibrationPoints[i]), Float.valueOf(this.calibrationValues[i])));
        }
        log("");
        this.gpsEnabled = this.gpsLine.equals("gps:disabled") ? 0 : 1;
        // onHeader runs between the passes, so a subclass knows the total point count before the
        // first onPoint.
        onHeader(this.pointCount, this.gpsEnabled, this.trackName);
        try {
            FileReader fileReader = new FileReader(this.file);
            BufferedReader reader = new BufferedReader(fileReader);
            // The name and GPS status lines are skipped, so this pass sees only markers and
            // points.
            reader.readLine();
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.length() > 0) {
                    // Other lines starting with '#', including "#calibration", produce no callback
                    // in this pass.
                    if (line.charAt(0) == '#') {
                        if (line.startsWith("#lap")) {
                            onLap();
                        }
                        if (line.startsWith("#stop")) {
                            // "#stop" and "#start" carry a millisecond time after the keyword; a
                            // missing or non-numeric value is logged and the marker is skipped.
                            try {
                                onStop(Long.parseLong(line.replace("#stop", "").trim()));
                            } catch (NumberFormatException e) {
                                log(e.toString());
                            }
                        }
                        if (line.startsWith("#start")) {
                            try {
                                onStart(Long.parseLong(line.replace("#start", "").trim()));
                            } catch (NumberFormatException e) {
                                log(e.toString());
                            }
                        }
                    } else {
                        parsePoint(line);
                    }
                }
            }
            fileReader.close();
        } catch (IOException e) {
            log(e.toString());
        }
        // Reached even after an IOException, so subclasses can rely on onEnd to close out their
        // work.
        onEnd();
    }

    /*
     * A point line holds space-separated values. Missing separators in the first ten
     * fields skip the line; on a parse error the remaining fields stay 0 and the last
     * one becomes -100.
     */
    final void parsePoint(String line) {
        long time = 0L;
        double longitude = 0.0d;
        double latitude = 0.0d;
        double gpsAltitude = 0.0d;
        float accuracy = 0.0f;
        double distance = 0.0d;
        double speed = 0.0d;
        double altitude = 0.0d;
        float bearing = 0.0f;
        float pointSpeed = 0.0f;
        float slope = 0.0f;
        int pulse = 0;
        int power = 0;
        float temperature = 0.0f;
        float humidity;
        try {
            // Each field ends at the next space. When end is -1 the line has run out of
            // separators, so it is dropped without a callback and without advancing pointIndex.
            int end = line.indexOf(" ", 0);
            if (end == -1) {
                return;
            }
            time = Long.parseLong(line.substring(0, end));
            int start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            longitude = Double.parseDouble(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            latitude = Double.parseDouble(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            gpsAltitude = Double.parseDouble(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            accuracy = Float.parseFloat(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            distance = Double.parseDouble(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            speed = Double.parseDouble(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            altitude = Double.parseDouble(line.substring(start, end));
            boolean altitudeMissing = altitude == -9999.0d;
            // spread the calibration offset linearly over the points up to the next calibration
            if (this.calibrationCount > 0) {
                int k = 0;
                // Finds the first calibration whose recorded point count is still above
                // pointIndex. Points at or beyond the last calibration get no offset.
                while (k < this.calibrationCount && this.pointIndex >= this.calibrationPoints[k]) {
                    k++;
                }
                if (k < this.calibrationCount) {
                    int previousPoint = k > 0 ? this.calibrationPoints[k - 1] : 0;
                    // span is always at least 1: either k is 0 and calibrationPoints[0] exceeds
                    // the non-negative pointIndex, or pointIndex lies between
                    // calibrationPoints[k-1] and calibrationPoints[k].
                    int span = this.calibrationPoints[k] - previousPoint;
                    float step = this.calibrationValues[k] / span;
                    // Example: with calibrations at points 100 and 300 and values 5 and 8, point
                    // 200 gives k = 1, previousPoint 100, span 200, step 0.04 and an offset of 100
                    // * 0.04 = 4.
                    altitude += (double) ((this.pointIndex - previousPoint) * step);
                }
            }
            // -9999 marks a missing barometric altitude, in which case the GPS altitude takes its
            // place. The raw value is tested before the calibration offset above is added.
            if (altitudeMissing) {
                altitude = gpsAltitude;
            }
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            bearing = Float.parseFloat(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            pointSpeed = Float.parseFloat(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            slope = Float.parseFloat(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                return;
            }
            pulse = Integer.parseInt(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            // From power on, a field may end the line. A line that stops before humidity makes a
            // later substring start past the end and throw, and the catch below turns that into
            // humidity -100.
            if (end == -1) {
                end = line.length();
            }
            power = Integer.parseInt(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                end = line.length();
            }
            temperature = Float.parseFloat(line.substring(start, end));
            start = end + 1;
            end = line.indexOf(" ", start);
            if (end == -1) {
                end = line.length();
            }
            humidity = Float.parseFloat(line.substring(start, end));
        } catch (Exception e) {
            log(e.toString());
            humidity = -100.0f;
        }
        int limitedPower = power > 2000 ? 0 : power;
        // Only a negative accuracy drops the point after parsing. A line that failed partway is
        // still reported, with its unread fields left at 0.
        if (accuracy < 0.0f) {
            return;
        }
        // The Location gets the raw GPS altitude and the per-point speed; the calibrated altitude
        // goes to onPoint separately.
        Location location = new Location("gps");
        location.setTime(time);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAltitude(gpsAltitude);
        location.setAccuracy(accuracy);
        location.setSpeed(pointSpeed);
        onPoint(this.pointIndex, location, distance, speed, altitude, bearing, pointSpeed, slope, pulse, limitedPower, temperature, humidity);
        this.pointIndex++;
    }

    /**
     * Reads only the first line, without the full parse. An empty file yields null, since readLine
     * returns null at end of input.
     */
    public final String readTrackName() {
        this.trackName = "";
        try {
            FileReader fileReader = new FileReader(this.file);
            BufferedReader reader = new BufferedReader(fileReader);
            this.trackName = reader.readLine();
            reader.close();
        } catch (IOException e) {
            log("exception: " + e.toString());
        }
        return this.trackName;
    }

    /**
     * Meaningful only after read, which counts the lines not starting with '#' in its first pass.
     */
    public final int getPointCount() {
        return this.pointCount;
    }

    public final String getTrackName() {
        return this.trackName;
    }
}
