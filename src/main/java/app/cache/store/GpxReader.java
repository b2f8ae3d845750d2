/*
 * Parses a GPX file with a SAX parser, building one Location per trkpt and handing it to onPoint
 * together with the last heart rate and power read. startElement creates the point from its lat
 * and lon attributes, and characters collects element text into textBuffer. endElement applies
 * ele, speed and time to the open point, reports the point when trkpt closes, and clears the
 * buffer. Point, segment and distance counters restart at each trk. readFile parses the whole file
 * and builds a summary description when there is no desc, while getStartTime stops after the first
 * point and formats its time.
 */
package app.cache.store;

import android.location.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

public abstract class GpxReader extends DefaultHandler {
    private String description;
    File file;
    /**
     * Last reported point: distance is measured from it, and readFile takes the end time from it.
     */
    private Location previousPoint;
    /**
     * When true, endElement throws GpxTerminationException right after the first point, ending the
     * parse early. getStartTime sets it and readFile clears it.
     */
    private boolean stopRequested = false;
    private int segmentCount = 0;
    private int pointCount = 0;
    private Location startPoint = null;
    private double totalDistance = 0.0d;
    private int trackCount = 0;
    private Location currentPoint = null;
    private String textBuffer = "";
    private Locator locator = null;
    private SimpleDateFormat timeFormatMillis = null;
    private SimpleDateFormat timeFormat = null;
    /**
     * heartRate and power are not reset between points, so a point without those elements reports
     * the last values read.
     */
    private int heartRate = 0;
    private int power = 0;

    public abstract void log(String message);

    public void onPoint(Location location, int heartRate, int power) {
    }

    public void onTrackStart() {
    }

    public GpxReader(File file) {
        this.file = file;
        this.textBuffer = "";
        this.description = "";
        this.timeFormatMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        this.timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.timeFormatMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.currentPoint = null;
        this.previousPoint = null;
        this.pointCount = 0;
    }

    public final String getStartTime() {
        // The result uses this pattern in the default time zone, the same layout that
        // GpxWriter.writeHeader parses from a title. Without any point, it formats time 0.
        SimpleDateFormat st_format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        log("gpx_start_time: " + this.file.toString());
        this.stopRequested = true;
        try {
            FileInputStream in = new FileInputStream(this.file);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            // The expected GpxTerminationException lands in the catch below and is only logged;
            // fields set up to that point are kept.
            parser.parse(in, this);
        } catch (Exception e) {
            log("gpx_start_time: " + e.toString());
        }
        // startPoint is null when the file has no trkpt or the parse failed before one closed.
        long tt = this.startPoint != null ? this.startPoint.getTime() : 0L;
        return st_format.format(new Date(tt));
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void characters(char[] data, int offset, int length) {
        String tmp = new String(data, offset, length);
        // SAX may deliver one element's text in several chunks, so they are appended until
        // endElement clears the buffer. The buffer also picks up whitespace between tags, which
        // the trim calls remove.
        this.textBuffer += tmp;
    }

    // external entities are never loaded
    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.EntityResolver
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    public final void readFile() {
        log("gpx_read: " + this.file.toString());
        this.stopRequested = false;
        try {
            FileInputStream in = new FileInputStream(this.file);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            parser.parse(in, this);
        } catch (Exception e) {
            log("gpx_read: " + e.toString());
        }
        // A file whose points never sit inside a closed trk element still gets one onTrackStart
        // call.
        if (this.pointCount > 0 && this.trackCount == 0) {
            this.trackCount++;
            onTrackStart();
        }
        log("gpx_read: description = " + this.description);
        if (this.description.equals("")) {
            long startTime = 0;
            long endTime = 0;
            // With points present, startPoint and previousPoint are both set, because the first
            // closed trkpt sets startPoint and every closed trkpt sets previousPoint.
            if (this.pointCount > 0) {
                startTime = this.startPoint.getTime();
                endTime = this.previousPoint.getTime();
            }
            // Example: a first point at 10000 ms and a last at 100500 ms give time=90, since the
            // millisecond difference is divided by 1000 and truncated.
            long durationMillis = endTime - startTime;
            this.description = "";
            String startText = this.timeFormat.format(new Date(startTime));
            String endText = this.timeFormat.format(new Date(endTime));
            // Locale.US keeps '.' as the decimal separator. breaks, ascent, avgspeed and maxspeed
            // are fixed zeros, dist is the summed distance truncated to whole meters, and laps is
            // the trkseg count.
            this.description = (((((((this.description + format("version=%d;\n", 3)) + format("start=%s;\n", startText)) + format("end=%s;\n", endText)) + format("time=%d;\n", Long.valueOf(durationMillis / 1000))) + format("dist=%d;\n", Integer.valueOf((int) this.totalDistance))) + format("breaks=%d;\n", 0)) + format("ascent=%d;\n", 0)) + format("avgspeed=%.1f;\n", Double.valueOf(0.0d));
            this.description += format("maxspeed=%.1f;\n", Double.valueOf(0.0d));
            this.description = (this.description + format("points=%d;\n", Integer.valueOf(this.pointCount))) + format("laps=%d;\n", Integer.valueOf(this.segmentCount));
            log("gpx_read: compute description = " + this.description);
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void endElement(String uri, String localName, String qName) throws GpxTerminationException {
        if (localName.equals("trkpt")) {
            this.pointCount++;
            if (this.startPoint == null) {
                this.startPoint = this.currentPoint;
            }
            if (this.previousPoint != null) {
                // distanceTo gives meters between consecutive points. The first point of a track
                // adds nothing, because previousPoint is reset at trk start.
                double pointDistance = this.currentPoint.distanceTo(this.previousPoint);
                this.totalDistance += pointDistance;
            }
            this.locator.getLineNumber();
            onPoint(this.currentPoint, this.heartRate, this.power);
            this.previousPoint = this.currentPoint;
            this.currentPoint = null;
            // Thrown only after onPoint, so the first point is still reported before parsing
            // stops.
            if (this.stopRequested) {
                throw new GpxTerminationException();
            }
        } else if (localName.equals("ele")) {
            double elevation = 0.0d;
            try {
                elevation = Double.parseDouble(this.textBuffer.trim());
            } catch (NumberFormatException e) {
            }
            // ele, speed and time are ignored outside a trkpt, where currentPoint is null.
            // Unparsable text becomes 0.
            if (this.currentPoint != null) {
                this.currentPoint.setAltitude(elevation);
            }
        } else if (localName.equals("speed")) {
            float speed = 0.0f;
            try {
                speed = Float.parseFloat(this.textBuffer.trim());
            } catch (NumberFormatException e) {
            }
            if (this.currentPoint != null) {
                this.currentPoint.setSpeed(speed);
            }
        } else if (localName.equals("hrate")) {
            // Unparsable text stores 0 rather than keeping the previous value.
            this.heartRate = 0;
            try {
                this.heartRate = Integer.parseInt(this.textBuffer.trim());
            } catch (NumberFormatException e) {
            }
        } else if (localName.equals("power")) {
            this.power = 0;
            try {
                this.power = Integer.parseInt(this.textBuffer.trim());
            } catch (NumberFormatException e) {
            }
        } else if (localName.equals("time")) {
            if (this.currentPoint != null) {
                ParsePosition pos = new ParsePosition(0);
                String time = this.textBuffer.toString().trim();
                // The pattern without milliseconds is tried first. A failed parse leaves the
                // ParsePosition index at 0, so the millisecond pattern rereads the text from the
                // start.
                Date date = this.timeFormat.parse(time, pos);
                if (date == null) {
                    date = this.timeFormatMillis.parse(time, pos);
                }
                if (date == null) {
                    log("endTime parsing error:" + time);
                } else {
                    this.currentPoint.setTime(date.getTime());
                }
            }
        } else if (localName.equals("name")) {
            this.textBuffer.toString().trim();
        } else if (localName.equals("desc")) {
            // The raw, untrimmed text is stored, and any non-empty desc makes readFile skip the
            // computed summary.
            this.description = this.textBuffer;
        } else if (localName.equals("trkseg")) {
        } else if (localName.equals("trk")) {
            // onTrackStart fires when a trk element closes, after its points were reported.
            this.trackCount++;
            onTrackStart();
        }
        // Clearing after every end tag keeps one element's text from leaking into the next.
        this.textBuffer = "";
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Per-track totals start over here, so after a file with several tracks the counts and
        // distance describe only the last one.
        if (localName.equals("trk")) {
            this.totalDistance = 0.0d;
            this.segmentCount = 0;
            this.pointCount = 0;
            this.startPoint = null;
            this.previousPoint = null;
            this.currentPoint = null;
        } else if (localName.equals("trkpt")) {
            // A missing or non-numeric lat or lon throws here, which ends the parse; the calling
            // method logs it.
            double lat = Double.parseDouble(attributes.getValue("lat"));
            double lon = Double.parseDouble(attributes.getValue("lon"));
            this.currentPoint = new Location("gpx");
            this.currentPoint.setLongitude(lon);
            this.currentPoint.setLatitude(lat);
            // The altitude stays -9999 when the point has no ele element.
            this.currentPoint.setAltitude(-9999.0d);
        } else if (localName.equals("trkseg")) {
            this.segmentCount++;
        }
    }

    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
