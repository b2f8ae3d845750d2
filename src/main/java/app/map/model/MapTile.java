/*
 * Holds one waypoint and stores it as a one-line text file. write formats the fields into that
 * line, and read splits such a line back into the fields. load, save and writeTo only forward to
 * read or write, and getLocation copies the stored values into an Android Location.
 */
package app.map.model;

import android.location.Location;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * A waypoint, kept as a .wpt file of one line: "date time name lon lat alt", with "~" for each
 * space in the name.
 */
public final class MapTile {
    String name = "";
    String date = "";
    String time = "";
    double longitude = 0;
    double latitude = 0;
    double altitude = 0;

    public MapTile() {
    }

    public MapTile(String name, String date, String time, double longitude, double latitude, double altitude) {
        this.name = name;
        this.date = date;
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /** Reads the waypoint from its file; a file that cannot be read leaves it unchanged. */
    public final void read(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            reader.close();
            // Splitting on runs of spaces means a waypoint saved with an empty name, e.g. "d t
            // 8.5 47.1 400.0", gives five fields; an empty name is put back third so the numbers
            // stay at indexes 3 to 5.
            String[] fields = line.trim().split(" +");
            if (fields.length == 5) fields = new String[] {fields[0], fields[1], "", fields[2], fields[3], fields[4]};
            // All three numbers are parsed before any field is set, so a malformed number, a short
            // line or an empty file (null line) throws, is caught below and leaves the waypoint as
            // it was.
            double lon = Double.parseDouble(fields[3]);
            double lat = Double.parseDouble(fields[4]);
            double alt = Double.parseDouble(fields[5]);
            this.date = fields[0];
            this.time = fields[1];
            this.name = fields[2].replace("~", " ");
            this.longitude = lon;
            this.latitude = lat;
            this.altitude = alt;
        } catch (IOException | RuntimeException e) {
        }
    }

    public final void load(File file) {
        read(file);
    }

    public final void write(File file) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            // Locale.US keeps the decimal point a dot, as parseDouble in read expects, and "~"
            // keeps the name one field for the split in read.
            writer.write(String.format(Locale.US, "%s %s %s %.7f %.7f %.1f", this.date, this.time, this.name.replace(" ", "~"), this.longitude, this.latitude, this.altitude));
            writer.newLine();
            writer.close();
        } catch (IOException e) {
        }
    }

    public final void save(File file) {
        write(file);
    }

    public final void writeTo(File file) {
        write(file);
    }

    public final String getName() {
        return this.name;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final double getAltitude() {
        return this.altitude;
    }

    public final Location getLocation() {
        // Only latitude, longitude and altitude are set on the Location.
        Location location = new Location("wpt");
        location.setLatitude(this.latitude);
        location.setLongitude(this.longitude);
        location.setAltitude(this.altitude);
        return location;
    }

    public final Location getPoint() {
        return getLocation();
    }
}
