/*
 * Reads a track file's four header lines and its point lines, keeps running totals from the
 * points, and can write the header lines back with new values. Each call to scan() clears all
 * point totals, re-reads the header and walks every point line; with notify on, it also feeds the
 * callback chains, and without it, it only fills the fields that the getters and process() use.
 * The header getters instead load the four header lines once through header() and then return the
 * cached copies. rewriteHeader() rewrites the whole file through a ".tmp" sibling and changes the
 * cached header fields only after the rename succeeds.
 */
package app.cache.store;

import android.location.Location;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a .trk track file as DataStoreWriter writes it: "T" + name, the info line
 * ("start=;end=;dist=;..."), the labels ("a@b@c"), the user data ("name:description"), then one
 * line per point, "time lon lat alt accuracy speed distance climb heartrate power cadence
 * temperature", with a "#segment" line where a new segment starts.
 * <p>
 * read() hands the name, each point, each segment break and the end to the callbacks, which the
 * subclasses override under several names; each name's default passes the call on to the next.
 */
public class TrackFileReader {
    final File file;
    /**
     * Set only by readHeader. process() and rewriteHeader() check it, so a file whose header was
     * never read is never written.
     */
    private boolean headerRead = false;
    /**
     * Copied from the last scan: false only when onLocation stopped it. Until then, each getter
     * runs a silent scan before it returns.
     */
    private boolean scanned = false;
    private String name;
    private String info;
    private String labels;
    private String userData;
    private int pointCount;
    /**
     * Grows by the line length plus one for each point or '#' line after the header, while the
     * scan is running.
     */
    private int bytesRead;
    /**
     * The first point opens segment 1, so a file with points but no "#segment" line has one lap.
     */
    private int segmentCount;
    private Location firstLocation;
    private Location lastLocation;
    private double totalDistance;
    private double totalClimb;
    /**
     * The sum in ms of the positive gaps between the last point of one segment and the first point
     * of the next.
     */
    private long breakTime;
    /**
     * Starts at 0, so speeds of 0 or less never raise it.
     */
    private double maxSpeed;
    // sums, counts and maxima of heart rate, power and cadence (values above 0), in that order
    private final double[] sums = new double[3];
    private final int[] counts = new int[3];
    private final int[] maxima = new int[3];
    /**
     * The minimum and maximum temperature mean something only while hasTemperature is true.
     */
    private int minTemperature;
    private int maxTemperature;
    private boolean hasTemperature;

    public TrackFileReader(File file) {
        this.file = file;
    }

    // log messages
    public void onMessage(String text) {
        // Each name passes the call on to the next, down to reportMessage. A subclass that
        // overrides an earlier name without calling super stops the later names from being called.
        onLine(text);
    }

    public void onLine(String line) {
        reportMessage(line);
    }

    public void reportMessage(String message) {
    }

    // the track name, without its "T"
    public void onTrackName(String name) {
        // onTrackName calls onCourseName, which calls onName, and each can be overridden.
        onCourseName(name);
    }

    public void onCourseName(String name) {
        onName(name);
    }

    public void onName(String name) {
    }

    /**
     * One point with its cumulative distance (m), speed (m/s) and cumulative climb (m); returning
     * false stops the reading.
     */
    public boolean onLocation(Location location, double distance, double speed, double climb, int heartRate, int power, int cadence, int temperature) {
        // With no override, the chain ends in onTrackPoint's true, which keeps reading to the end
        // of the file.
        return onPoint(location, distance, speed, climb, heartRate, power, cadence, temperature);
    }

    public boolean onPoint(Location location, double distance, double speed, double climb, int heartRate, int power, int cadence, int temperature) {
        return onTrackPoint(location, distance, speed, climb, heartRate, power, cadence, temperature);
    }

    public boolean onTrackPoint(Location location, double distance, double speed, double climb, int heartRate, int power, int cadence, int temperature) {
        return true;
    }

    // the pause between two segments, in seconds and in milliseconds
    public void onTick(int seconds, long millis) {
        // onTick calls onTrackInfo. scan() calls onTick and onTime with the same pause.
        onTrackInfo(seconds, millis);
    }

    public void onTrackInfo(int seconds, long millis) {
    }

    // the same pause, in seconds and by the time (ms) the next segment starts
    public void onTime(int seconds, long time) {
    }

    // a segment (lap) has ended and another follows
    public void onFinish() {
    }

    // the reading has ended, with or without points
    public void onComplete() {
        // Called once at the end of every notifying scan, even when the file could not be opened.
        // It passes on through onReadComplete and onEnd to onEmpty.
        onReadComplete();
    }

    public void onReadComplete() {
        onEnd();
    }

    public void onEnd() {
        onEmpty();
    }

    public void onEmpty() {
    }

    public final void read() {
        // read and parse both scan with notify on, so every callback fires.
        scan(true);
    }

    public final void parse() {
        scan(true);
    }

    /** Rebuilds the info line from the points, keeping the entries it does not compute. */
    public final void process() {
        // A silent scan: no callback fires, but the header and all totals are refreshed.
        scan(false);
        // Still false when the header was never read, for example when the file could not be
        // opened. Nothing is written then.
        if (!this.headerRead) {
            return;
        }
        // Point times are in ms. start and end are in seconds, and both are 0 for a track with no
        // points.
        long start = this.firstLocation == null ? 0 : this.firstLocation.getTime() / 1000;
        long end = this.lastLocation == null ? 0 : this.lastLocation.getTime() / 1000;
        // time is the span minus the pauses. For example, start=1000, end=4600 and
        // breakTime=600000 give time=3000 and breaks=600.
        String text = format("start=%d;end=%d;dist=%.1f;ascent=%.1f;time=%d;breaks=%d;maxspeed=%.2f;",
                start, end, this.totalDistance, this.totalClimb, end - start - this.breakTime / 1000, this.breakTime / 1000, this.maxSpeed);
        String[] keys = {"hrate", "power", "cadence"};
        for (int i = 0; i < 3; i++) {
            // Only sensors with at least one positive reading get entries. For example, heart-rate
            // sums of 450 over 3 readings write "avghrate=150".
            if (this.counts[i] > 0) {
                text += format("avg%s=%.0f;max%s=%d;", keys[i], this.sums[i] / this.counts[i], keys[i], this.maxima[i]);
            }
        }
        if (this.hasTemperature) {
            text += format("mintemp=%d;maxtemp=%d;", this.minTemperature, this.maxTemperature);
        }
        text += format("points=%d;laps=%d;", this.pointCount, this.segmentCount);
        // Merging keeps the entries this method does not compute, such as a "device=" entry from
        // the writer, and places them after the new ones.
        rewriteHeader(merge(this.info, text), this.labels, this.userData);
    }

    public final void optimize() {
        process();
    }

    /** Replaces the info line, the labels and the user data. */
    public final void writeInfo(String labels, String userData, String comment) {
        // header() makes sure headerRead is set, which rewriteHeader requires. The comment becomes
        // the info line as given, without merging.
        header();
        rewriteHeader(comment, labels, userData);
    }

    /** Adds a recording's totals to the info line; times in seconds. */
    public final void addInfoLine(String event, String place, int start, int end, int time, int breaks, int points, int laps, double distance, double ascent, double maxSpeed, int avgCadence, double maxCadence, int avgPower, double maxPower, int avgTemperature, int maxTemperature, int avgPressure, int maxPressure, String misc) {
        header();
        // Times are written as passed, in seconds, and maxSpeed with two decimals.
        String text = format("start=%d;end=%d;dist=%.1f;ascent=%.1f;time=%d;breaks=%d;maxspeed=%.2f;", start, end, distance, ascent, time, breaks, maxSpeed);
        text += format("avgcadence=%d;maxcadence=%.0f;avgpower=%d;maxpower=%.0f;", avgCadence, maxCadence, avgPower, maxPower);
        text += format("avgtemp=%d;maxtemp=%d;avgpressure=%d;maxpressure=%d;points=%d;laps=%d;", avgTemperature, maxTemperature, avgPressure, maxPressure, points, laps);
        if (event != null) {
            text += "event=" + event + ";";
        }
        if (place != null) {
            text += "place=" + place + ";";
        }
        if (misc != null) {
            text += "misc=" + misc + ";";
        }
        // Entries from the old info line whose keys are not set here survive after the new text.
        rewriteHeader(merge(this.info, text), this.labels, this.userData);
    }

    public final String getUserData() {
        // The header is read only once. Later calls return the cached value, which a successful
        // rewriteHeader updates. If the file could not be read, this stays null.
        header();
        return this.userData;
    }

    public final String getText() {
        return getUserData();
    }

    public final String getLabels() {
        header();
        return this.labels;
    }

    public final String getComment() {
        header();
        return this.info;
    }

    public final String getTrackData() {
        return getComment();
    }

    /** The bytes of the point lines read so far, for a reader's progress bar. */
    public final int usedMemory() {
        // Holds the count as of the last scan. A callback called during a notifying scan sees it
        // growing.
        return this.bytesRead;
    }

    public final int getPointCount() {
        if (!this.scanned) scan(false);
        return this.pointCount;
    }

    /** The length of the track in metres. */
    public final double getDuration() {
        return getTotalDistance();
    }

    public final double getTotalDistance() {
        if (!this.scanned) scan(false);
        // This is the distance field of the last point read, which already holds the whole track
        // so far, not a sum of the fields.
        return this.totalDistance;
    }

    /** The climb of the track in metres. */
    public final double getTotalClimb() {
        if (!this.scanned) scan(false);
        return this.totalClimb;
    }

    public final Location getFirstLocation() {
        if (!this.scanned) scan(false);
        return this.firstLocation;
    }

    /** The time of the first point, in ms. */
    public final long getStartTime() {
        Location first = getFirstLocation();
        // 0 when the track has no points.
        return first == null ? 0 : first.getTime();
    }

    /** The time from the first to the last point, in ms. */
    public final long getElapsed() {
        if (!this.scanned) scan(false);
        // count() sets lastLocation whenever it sets firstLocation, so lastLocation is never null
        // here.
        return this.firstLocation == null ? 0 : this.lastLocation.getTime() - this.firstLocation.getTime();
    }

    private void header() {
        // Only the first call opens the file. After that the cached lines are kept.
        if (this.headerRead) {
            return;
        }
        try {
            // Opens its own reader, reads just the four header lines and closes it. No point lines
            // are read.
            BufferedReader in = new BufferedReader(new FileReader(this.file));
            readHeader(in);
            in.close();
        } catch (IOException e) {
        }
    }

    private void readHeader(BufferedReader in) throws IOException {
        String first = in.readLine();
        // An empty file gives an empty name. Only a leading "T" is removed.
        if (first == null) first = "";
        this.name = first.startsWith("T") ? first.substring(1) : first;
        // A header line that is missing becomes "".
        this.info = orEmpty(in.readLine());
        this.labels = orEmpty(in.readLine());
        this.userData = orEmpty(in.readLine());
        this.headerRead = true;
    }

    private void scan(boolean notify) {
        // Every total is cleared first, so repeated scans never add to each other.
        this.pointCount = 0;
        this.bytesRead = 0;
        this.segmentCount = 0;
        this.firstLocation = null;
        this.lastLocation = null;
        this.totalDistance = 0;
        this.totalClimb = 0;
        this.breakTime = 0;
        this.maxSpeed = 0;
        for (int i = 0; i < 3; i++) {
            this.sums[i] = 0;
            this.counts[i] = 0;
            this.maxima[i] = 0;
        }
        this.hasTemperature = false;
        boolean stopped = false;
        if (notify) onMessage("trk_read: " + this.file.getPath());
        try {
            BufferedReader in = new BufferedReader(new FileReader(this.file));
            // The header is read again on each scan, which refreshes the cached info, labels and
            // user data.
            readHeader(in);
            if (notify) {
                onMessage("trk_read: info = " + this.info);
                onTrackName(this.name);
            }
            // True at the start, so the first point opens the first segment.
            boolean newSegment = true;
            for (String line = in.readLine(); line != null && !stopped; line = in.readLine()) {
                // The +1 counts the line terminator that readLine strips.
                this.bytesRead += line.length() + 1;
                if (line.startsWith("#")) {
                    // Only an exact "#segment" line starts a new segment. Other lines starting
                    // with '#' are skipped.
                    if (line.equals(DataStoreWriter.SEGMENT)) newSegment = true;
                    continue;
                }
                // Fields are split on runs of spaces after trimming. Lines with fewer than 12
                // fields are skipped without a message, and fields after the 12th are ignored.
                String[] f = line.trim().split(" +");
                if (f.length < 12) {
                    continue;
                }
                long time;
                double lon, lat, alt, accuracy, speed, distance, climb;
                // Holds heart rate, power, cadence and temperature, in that order, from fields 8
                // to 11.
                int[] sensors = new int[4];
                try {
                    time = Long.parseLong(f[0]);
                    lon = Double.parseDouble(f[1]);
                    lat = Double.parseDouble(f[2]);
                    alt = Double.parseDouble(f[3]);
                    accuracy = Double.parseDouble(f[4]);
                    speed = Double.parseDouble(f[5]);
                    distance = Double.parseDouble(f[6]);
                    climb = Double.parseDouble(f[7]);
                    for (int i = 0; i < 4; i++) sensors[i] = Integer.parseInt(f[8 + i]);
                } catch (NumberFormatException e) {
                    if (notify) onMessage("trk_read: " + e);
                    continue;
                }
                Location location = new Location("trk");
                location.setTime(time);
                location.setLongitude(lon);
                location.setLatitude(lat);
                location.setAltitude(alt);
                location.setSpeed((float) speed);
                // Left unset when the value is 0 or less, so the Location then has no accuracy.
                if (accuracy > 0) location.setAccuracy((float) accuracy);
                if (newSegment) {
                    this.segmentCount++;
                    // a segment after the first: the time between the segments is a pause
                    if (this.lastLocation != null) {
                        // For example, a last point at 10000 ms and a next one at 70000 ms give
                        // onTick(60, 60000) and onTime(60, 70000). A gap of zero or less adds
                        // nothing and fires neither call, but onFinish still fires.
                        long pause = time - this.lastLocation.getTime();
                        if (pause > 0) {
                            this.breakTime += pause;
                            if (notify) {
                                onTick((int) (pause / 1000), pause);
                                onTime((int) (pause / 1000), time);
                            }
                        }
                        if (notify) onFinish();
                    }
                    newSegment = false;
                }
                // Counted before onLocation, so the totals include the point at which a callback
                // stops the reading.
                count(location, speed, distance, climb, sensors);
                if (notify && !onLocation(location, distance, speed, climb, sensors[0], sensors[1], sensors[2], sensors[3])) {
                    stopped = true;
                }
            }
            in.close();
        } catch (IOException e) {
            if (notify) onMessage("trk_read: " + e);
        }
        // A stopped scan leaves scanned false, so the next getter scans the whole file again.
        this.scanned = !stopped;
        if (notify) {
            onMessage("trk_read: points = " + this.pointCount);
            onComplete();
        }
    }

    private void count(Location location, double speed, double distance, double climb, int[] sensors) {
        this.pointCount++;
        // Only the first point read sets firstLocation.
        if (this.firstLocation == null) this.firstLocation = location;
        this.lastLocation = location;
        // The distance and climb in the file are already cumulative, so the last point's values
        // are the totals.
        this.totalDistance = distance;
        this.totalClimb = climb;
        if (speed > this.maxSpeed) this.maxSpeed = speed;
        for (int i = 0; i < 3; i++) {
            // Readings of zero or less count as missing and stay out of the averages and maxima.
            if (sensors[i] > 0) {
                this.sums[i] += sensors[i];
                this.counts[i]++;
                if (sensors[i] > this.maxima[i]) this.maxima[i] = sensors[i];
            }
        }
        // -100 marks a missing temperature
        int temperature = sensors[3];
        // Values of -100 or below are skipped, and the first kept value sets both the minimum and
        // the maximum.
        if (temperature > -100) {
            if (!this.hasTemperature || temperature < this.minTemperature) this.minTemperature = temperature;
            if (!this.hasTemperature || temperature > this.maxTemperature) this.maxTemperature = temperature;
            this.hasTemperature = true;
        }
    }

    /** The entries of added, then those of old whose keys added does not set. */
    static String merge(String old, String added) {
        Map<String, String> keys = new LinkedHashMap<String, String>();
        for (String entry : added.split(";")) {
            // Blank entries are skipped. key() uses the trimmed text before the first '='.
            if (!entry.trim().equals("")) keys.put(key(entry), entry);
        }
        // added is returned unchanged, and each old entry kept is added after it with its own ';'.
        String text = added;
        if (old != null) {
            for (String entry : old.split(";")) {
                // For example, merge("device=a;dist=1;", "dist=2;") gives "dist=2;device=a;".
                if (!entry.trim().equals("") && !keys.containsKey(key(entry))) text += entry + ";";
            }
        }
        return text;
    }

    private static String key(String entry) {
        int n = entry.indexOf('=');
        // An entry with no '=' is its own key, untrimmed.
        return n == -1 ? entry : entry.substring(0, n).trim();
    }

    /** Writes the file again with the given info line, labels and user data. */
    private void rewriteHeader(String info, String labels, String userData) {
        if (!this.headerRead) {
            return;
        }
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(this.file));
            // The whole file, points included, is held in memory while it is rewritten.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
            in.close();
            while (lines.size() < 4) {
                lines.add("");
            }
            lines.set(1, orEmpty(info));
            lines.set(2, orEmpty(labels));
            lines.set(3, orEmpty(userData));
            // The lines go to a sibling ".tmp" file, which is then renamed over the track file.
            File tmp = new File(this.file.getPath() + ".tmp");
            BufferedWriter out = new BufferedWriter(new FileWriter(tmp));
            for (String line : lines) {
                out.write(line);
                out.newLine();
            }
            out.close();
            // The cached header fields change only when the rename succeeds. Otherwise they keep
            // their old values.
            if (tmp.renameTo(this.file)) {
                this.info = orEmpty(info);
                this.labels = orEmpty(labels);
                this.userData = orEmpty(userData);
            }
        } catch (IOException e) {
            // The error goes down the onMessage chain even though no read is running.
            onMessage("trk_write: " + e);
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String format(String format, Object... args) {
        // Locale.US makes every %.1f or %.2f value use a '.' decimal point, whatever the default
        // locale is.
        return String.format(Locale.US, format, args);
    }
}
