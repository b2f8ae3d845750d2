/*
 * Writes a GPX track file step by step through a buffered file writer. A caller opens the file
 * with the constructor and writes the header, which opens the trk element. Points follow, with
 * writeSegmentStart and writeSegmentEnd around each segment, and finish closes trk, gpx and the
 * file. The header title can set a base time that replaces the first point's timestamp. Every
 * write error is printed and otherwise ignored, so the caller never sees a failure.
 */
package app.cache.store;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class GpxWriter {
    /**
     * Time in milliseconds, taken from the header title or the current time; only the first point
     * can use it.
     */
    long baseTime = 0;
    BufferedWriter writer;
    /**
     * Point times are written in UTC, with a literal Z and no milliseconds.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    int pointCount = 0;
    String trackName = "";

    public GpxWriter(File file) {
        this.timeFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
        this.baseTime = 0L;
        this.pointCount = 0;
        try {
            this.writer = new BufferedWriter(new FileWriter(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writePoint(long time, double lon, double lat, double altitude, double speed, int heartRate, int power) {
        long t;
        // The first point takes baseTime when baseTime is set and earlier than the point's own
        // time. Example: with baseTime 1000, a first time of 5000 writes 1000 and a first time of
        // 500 writes 500; later points always keep their own time.
        if (this.pointCount != 0 || this.baseTime <= 0 || this.baseTime >= time) {
            t = time;
        } else {
            t = this.baseTime;
        }
        this.pointCount++;
        Date date = new Date(t);
        try {
            // Locale.US in format writes '.' as the decimal separator, which the
            // Double.parseDouble calls in GpxReader expect; coordinates carry six decimals.
            this.writer.write(format("<trkpt lat=\"%9.6f\" lon=\"%9.6f\">\n", Double.valueOf(lat), Double.valueOf(lon)));
            this.writer.write(format("  <ele>%.2f</ele>\n", Double.valueOf(altitude)));
            this.writer.write(format("  <time>%s</time>\n", this.timeFormat.format(date)));
            this.writer.write(format("  <speed>%.2f</speed>\n", Double.valueOf(speed)));
            // hrate and power appear only when positive, while the extensions block below always
            // repeats both values, zero included.
            if (heartRate > 0) {
                this.writer.write(format("  <hrate>%d</hrate>\n", Integer.valueOf(heartRate)));
            }
            if (power > 0) {
                this.writer.write(format("  <power>%d</power>\n", Integer.valueOf(power)));
            }
            this.writer.write("  <extensions>\n");
            this.writer.write(format("    <heartrate>%d</heartrate>\n", Integer.valueOf(heartRate)));
            this.writer.write(format("    <power>%d</power>\n", Integer.valueOf(power)));
            this.writer.write("  </extensions>\n");
            this.writer.write("</trkpt>\n");
            this.writer.newLine();
            // Flushing after each point keeps the file current while points are still being
            // written.
            this.writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeSegmentStart() {
        try {
            this.writer.write("<trkseg>");
            this.writer.newLine();
            this.writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeHeader(String title) {
        // A title laid out like yyyy-MM-dd-HH-mm, as GpxReader.getStartTime produces, is read as
        // local time despite the literal Z in the pattern; characters 10 and 13 are skipped. Any
        // other title sets baseTime to now, and a failed parse leaves baseTime unchanged.
        if (title.startsWith("20") && title.length() >= 16) {
            String t = title.substring(0, 10) + "T" + title.substring(11, 13) + ":" + title.substring(14, 16) + "Z";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            format.setTimeZone(TimeZone.getDefault());
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(t, pos);
            if (date != null) {
                this.baseTime = date.getTime();
            }
        } else {
            Date now = new Date();
            this.baseTime = now.getTime();
        }
        try {
            this.writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>");
            this.writer.newLine();
            this.writer.write("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" xmlns:gpxx=\"http://www.garmin.com/xmlschemas/GpxExtensions/v3\" xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\" ");
            this.writer.write("creator =\"sTracks with barometer\" ");
            this.writer.write("version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd http://www.garmin.com/xmlschemas/GpxExtensions/v3 http://www.garmin.com/xmlschemas/GpxExtensionsv3.xsd http://www.garmin.com/xmlschemas/TrackPointExtension/v1 http://www.garmin.com/xmlschemas/TrackPointExtensionv1.xsd\" >");
            this.writer.newLine();
            this.writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            this.writer.newLine();
            // & is replaced first, so the entities made for < and > are not escaped a second time.
            String escapedTitle = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            this.writer.write("<trk><name>" + escapedTitle + "</name>");
            this.writer.newLine();
            this.writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setTrackName(String name) {
        this.trackName = name;
    }

    /** Writes the header with the name set by setTrackName and opens the first segment. */
    public final void writeHeader() {
        // Uses "" when setTrackName was never called, so baseTime becomes the current time.
        writeHeader(this.trackName);
        writeSegmentStart();
    }

    public final void writeSegmentEnd() {
        try {
            // Not flushed here; the next flushing write, or the close in finish, pushes it out.
            this.writer.write("</trkseg>");
            this.writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void finish() {
        try {
            this.writer.write("</trk>");
            this.writer.newLine();
            this.writer.write("</gpx>");
            this.writer.newLine();
            this.writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
