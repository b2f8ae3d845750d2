package app.cache.store;

import android.location.Location;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes a .trk track file: the four header lines ("T" + name, info, labels, user data), then one
 * line per point, with a "#segment" line where a new segment starts. TrackFileReader reads it.
 */
public final class DataStoreWriter {
    static final String SEGMENT = "#segment";

    final File file;
    BufferedWriter writer;
    int pointCount = 0;
    boolean segmentPending = false;

    /** A null file makes a writer that only counts its points. */
    public DataStoreWriter(File file) {
        this.file = file;
    }

    /**
     * Opens the file and writes the header. The device name is kept in the info line as
     * "device=...;".
     */
    public final void writeHeader(String name, String device, String labels, String userData, String info) {
        if (this.file == null) {
            return;
        }
        String text = info == null ? "" : info;
        if (device != null && !device.equals("")) {
            text = "device=" + device + ";" + text;
        }
        try {
            this.writer = new BufferedWriter(new FileWriter(this.file));
            writeLine("T" + (name == null ? "" : name));
            writeLine(text);
            writeLine(labels == null ? "" : labels);
            writeLine(userData == null ? "" : userData);
        } catch (IOException e) {
            this.writer = null;
        }
    }

    public final void startTrack(String name, String device, String labels, String userData, String info) {
        writeHeader(name, device, labels, userData, info);
    }

    public final void open(String name, String device, String labels, String userData, String info) {
        writeHeader(name, device, labels, userData, info);
    }

    /** The next point starts a new segment. */
    public final void startSegment() {
        this.segmentPending = true;
    }

    /**
     * Writes one point; a non-zero type starts a new segment with it. Longitude comes before
     * latitude, as in the line.
     */
    public final void writePoint(int type, long time, double lon, double lat, double alt, double accuracy, double speed, double distance, double climb, int heartRate, int power, int cadence, int temperature) {
        if (type != 0) {
            this.segmentPending = true;
        }
        // a segment before the first point is the first segment itself
        if (this.segmentPending && this.pointCount > 0) {
            writeLine(SEGMENT);
        }
        this.segmentPending = false;
        this.pointCount++;
        writeLine(String.format(Locale.US, "%d %.7f %.7f %.2f %.1f %.2f %.2f %.2f %d %d %d %d", time, lon, lat, alt, accuracy, speed, distance, climb, heartRate, power, cadence, temperature));
    }

    public final void writePoint(TrackPoint point) {
        Location l = point.location;
        writePoint(0, l.getTime(), l.getLongitude(), l.getLatitude(), l.getAltitude(), l.getAccuracy(), l.getSpeed(), point.distance, point.climb, point.heartRate, point.power, point.cadence, point.temperature);
    }

    public final void write(TrackPoint point) {
        writePoint(point);
    }

    /** A recorded point; the pressure is not kept. */
    public final void writePoint(long time, Location fix, int heartRate, double speed, double distance, double alt, int cadence, int power, int temperature, int pressure) {
        writePoint(0, time, fix.getLongitude(), fix.getLatitude(), alt, fix.getAccuracy(), speed, distance, 0, heartRate, power, cadence, temperature);
    }

    /** A recorded point after a break, which starts a new segment. */
    public final void writeSegment(long time, Location fix, int heartRate, double speed, double distance, double alt, int cadence, int power, int temperature, int pressure) {
        writePoint(1, time, fix.getLongitude(), fix.getLatitude(), alt, fix.getAccuracy(), speed, distance, 0, heartRate, power, cadence, temperature);
    }

    public final void flush() {
        try {
            if (this.writer != null) {
                this.writer.flush();
            }
        } catch (IOException e) {
        }
    }

    /** Closes the file; false when its buffered last lines could not be written. */
    public final boolean close() {
        boolean written = true;
        try {
            if (this.writer != null) {
                this.writer.close();
            }
        } catch (IOException e) {
            written = false;
        }
        this.writer = null;
        return written;
    }

    public final void writeTrailer() {
        close();
    }

    /** Closes the file and returns the number of points written, 0 when the file could not be completed. */
    public final int finishTrack() {
        return close() ? this.pointCount : 0;
    }

    public final File getFile() {
        return this.file;
    }

    public final File getTrackFile() {
        return this.file;
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    private void writeLine(String line) {
        if (this.writer == null) {
            return;
        }
        try {
            this.writer.write(line);
            this.writer.newLine();
        } catch (IOException e) {
        }
    }
}
