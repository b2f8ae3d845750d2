package app.map.model;

import android.location.Location;
import android.util.Log;

import app.chart.model.ProgressDialog;

import http.FileServerClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Computing altitude based on NASA SRTM3 data, using 3-second resolution
 * (90 meter).
 *
 *
 * SRTM data is stored in tiles covering 1 x 1 degrees. Their filenames give the
 * location of the south west corner as in 'N58W002'. The 3-second SRTM3 tile
 * contains 1201 x 1201 values.
 *
 *
 *
 * Altitude can be computed for an area of one square degree, which may be taken
 * from a single tile or from up to 4 neighbouring tiles. The area is centered on
 * the given location rounded to 0.5 degrees.
 *
 *
 * The data is stored in an internal short table. The data contains some points
 * that indicate that no SRTM data have been found for this location. These
 * points contain -32768 as altitude value. While reading a tile, such points
 * are replaced by the last defined value of the same row.
 *
 *
 * Altitude is computed as linear interpolation of the four values of the
 * altitude table nearest to the actual location. Then, the value is rounded
 * to 0.01 meters.
 */

public abstract class SrtmElevation {

    private final double ALT_UNDEFINED = -9999;
    private final int MAX_DOWNLOADS_PER_DAY = 64;

    String baseUrl = "https://dds.cr.usgs.gov/srtm/version2_1/SRTM3/";

    File cacheDir;
    boolean downloadEnabled = true;
    double westBound; // lower bound with 0.5 degree granularity
    double eastBound; // upper bound with 0.5 degree granularity
    double southBound; // lower bound with 0.5 degree granularity
    double northBound; // upper bound with 0.5 degree granularity

    short[] altitudeTable = null; // altitude table for one square degree
                                  // (1201 x 1201 values)

    double[] altitudeHistory = new double[8]; // storage for AVERAGE
                                              // altitude
    double altitudeSum = 0.0; // storage for AVERAGE altitude
    double altitudeAverage = ALT_UNDEFINED; // simple moving average
    int historyIndex = 0; // index points to next altitude

    boolean initInProgress = false;
    boolean dataAvailable = false;

    /*----------------------------------------------------------------------------
    * Constructor
    *----------------------------------------------------------------------------*/
    public SrtmElevation(File cacheDir, Location newLocation, String url) {
        this.cacheDir = cacheDir;
        if (url != null)
            baseUrl = url; // new URL provided

        // initialize all internal variables
        westBound = 0.0;
        eastBound = 0.0;
        southBound = 0.0;
        northBound = 0.0;
        altitudeTable = null;

        // load altitude table based on current location
        if (newLocation != null) {
            loadArea(newLocation.getLatitude(), newLocation.getLongitude());
        }
    }

    /**
     * Rounds to the nearest 1/1200 degree (3 arc-seconds), the SRTM3 sample spacing. For example,
     * latitude 58.30010 gives floor(69960.12 + 0.5) / 1200 = 58.3 exactly.
     */
    public static Location snapToGrid(Location p) {
        double g = 1200;
        double lon = p.getLongitude();
        double lat = p.getLatitude();
        Location p1 = new Location("gps");
        p1.setLatitude(Math.floor(lat*g+0.5)/g);
        p1.setLongitude(Math.floor(lon*g+0.5)/g);
        return p1;
    }

    static String format(String fmt, Object... args) {
        return String.format(Locale.US, fmt, args);
    }

    /**
     * The casts truncate toward zero, so callers must pass a coordinate inside the wanted tile
     * rather than on its edge. The displacements in loadArea arrange this.
     */
    private static String tileName(double lat, double lon) {
        int ilat = (int) lat;
        int ilon = (int) lon;

        if (ilat >= 0) {
            if (ilon >= 0)
                return format("N%02dE%03d", ilat, ilon);
            return format("N%02dW%03d", ilat, -ilon);
        }

        if (ilon >= 0)
            return (format("S%02dE%03d", -ilat, ilon));
        return (format("S%02dW%03d", -ilat, -ilon));
    }

    /*----------------------------------------------------------------------------
    * Public methods
    *----------------------------------------------------------------------------*/
    /**
     * Reset running average
     */
    public final void reset() {
        historyIndex = 0;
        altitudeSum = 0.0;
        altitudeAverage = ALT_UNDEFINED;
        for (int i = 0; i < altitudeHistory.length; i++)
            altitudeHistory[i] = 0.0;
    }

    /**
     * Download tile.
     *
     * @return true  -- file has been downloaded successfully
     *         false -- failure
     */
    public final boolean downloadTile(File srcFile, ProgressDialog dpd) {
        int num = 0;

        // The first line of downloads.txt holds this date and the second holds the count. A count
        // stored under any other date is ignored, so the limit starts again each day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new GregorianCalendar().getTime());
        String lastResetDate = null;
        String number = null;

        String fname = "downloads.txt";
        File file = new File(cacheDir, fname);
        if (file.exists()) {
            try {
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                lastResetDate = br.readLine();
                number = br.readLine();
                br.close();
            } catch (Exception e) {
                log("srtm3: " + e.toString());
            }
        }

        // A missing or unreadable counter file leaves num at 0. A second line that is not a number
        // makes parseInt throw.
        if (lastResetDate != null && number != null) {
            if (lastResetDate.equals(today)) {
                num = Integer.parseInt(number);
            }
        }
        log("srtm3: downloads today = " + num);

        // The limit only counts successful downloads, because num is written back only after one
        // succeeds.
        if (num >= MAX_DOWNLOADS_PER_DAY) {
            log("srtm3: MAX_DOWNLOADS_PER_DAY = " + MAX_DOWNLOADS_PER_DAY);
            return false;
        }

        String name = srcFile.getName();
        log("srtm3: download " + name + "  count = " + num);

        if (null != dpd) {
            dpd.setMax(1024);
            dpd.setProgress(0);
        }
        int start = baseUrl.indexOf("://");
        start = (start < 0) ? 0 : start + 3;
        int idx = baseUrl.indexOf("/", start);
        String host = baseUrl.substring(start, idx);
        String path = baseUrl.substring(idx) + (baseUrl.endsWith("/") ? "" : "/") + name;
        log("srtm3: xhost = " + host);
        log("srtm3: xpath = " + path);

        FileServerClient http = new FileServerClient();
        http.setHost(host);
        http.setPort(9668);
        boolean downloaded = http.download(srcFile, path);
        String errorMsg = http.getErrorMessage();
        http.close();
        if (downloaded) {
            num++;
            try {
                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter writer = new BufferedWriter(fileWriter);
                writer.write(today);
                writer.newLine();
                writer.write(format("%d", num));
                writer.newLine();
                writer.close();
            } catch (Exception e) {
                log("srtm3: " + e.toString());
            }
            return true;
        }
        // On failure any partial file is removed. Otherwise readTile would see it as an existing
        // tile and try to open it.
        onDownloadFailed();

        log("srtm3: download failed.");
        if (errorMsg != null)
            log("srtm3: " + errorMsg);

        log("srtm3: delete " + srcFile.getName());
        log("");
        if (srcFile.exists())
            srcFile.delete();
        return false;
    }

    /**
     * Return altitude for given location.
     *
     * If location is not within the current area / altitude table, the table
     * for the new area will be loaded and the result will claim being
     * 'undefined'.
     *
     * @param lat latitude of the current location
     * @param lon longitude of the current location
     */
    public final double getAltitude(double lat, double lon) {
        int x1, y1;
        double result;

        final double[] t = { 0.0, 0.0 };
        double dx, dy;
        short val1, val3; // temp variables
        final int width = 1201;

        // is altitude (or area) available?
        if (altitudeTable == null || lon < westBound || lon > eastBound || lat < southBound || lat > northBound) {
            log("srtm3: getAltitude --> init");
            loadArea(lat, lon);
            return ALT_UNDEFINED;
        }

        // This is set false while a load runs or after a tile could not be read, for example while
        // it is still downloading.
        if (!dataAvailable) {
            log("srtm3: data not available");
            return ALT_UNDEFINED;
        }

        // The altitude_table is mapped into 1-dim table (1201 values per row),
        // thus get two-dim value
        // by walking through the altitude_table:
        dx = 1200.0 * (lon - westBound);
        dy = 1200.0 * (northBound - lat);
        x1 = (int) dx;
        y1 = (int) dy;
        if (x1 > 1199)
            x1 = 1199;
        if (y1 > 1199)
            y1 = 1199;
        dx -= x1;
        dy -= y1;

        t[0] = altitudeTable[(y1 + 0) * width + (x1 + 0)];
        t[1] = altitudeTable[(y1 + 0) * width + (x1 + 1)];
        val1 = altitudeTable[(y1 + 1) * width + (x1 + 1)];
        val3 = altitudeTable[(y1 + 1) * width + (x1 + 0)];

        // Interpolate and return result:
        if (t[0] == -32768 || t[1] == -32768 || val1 == -32768 || val3 == -32768) {
            result = ALT_UNDEFINED;
            log("srtm3: result = undefined");
        } else {
            // This is bilinear interpolation: first along x in both rows, then along y between the
            // two row results.
            t[0] = t[0] + dx * (t[1] - t[0]); // upper row
            t[1] = val3 + dx * (val1 - val3); // lower row
            result = t[0] + dy * (t[1] - t[0]);
            // Rounds to 0.01 m. For example, 123.456 gives floor(12346.1) * 0.01 = 123.46.
            result = Math.floor(result * 100 + 0.5) * 0.01;
        }
        return result;
    }

    /**
     * Returns altitude for given location. If necessary altitude table for new area will be loaded.
     * @param p Current location
     */
    public final double altitudeAt(Location p) {
        return getAltitude(p.getLatitude(), p.getLongitude());
    }

    /*----------------------------------------------------------------------------
    * Private methods
    *----------------------------------------------------------------------------*/
    /**
     * read SRTM tiles (.hgt files) into altitude_table
     *
     * @param latitude  is the current latitude
     * @param longitude is the current longitude
     */
    final void loadArea(double latitude, double longitude) {
        String myName;

        // create array with temp values:
        double t1, dx, dy;

        log(format("srtm3: init %.6f  %.6f", latitude, longitude));

        // The table is allocated once, at 1201 * 1201 shorts (about 2.9 MB), and reused for every
        // area. If it cannot be allocated, no area is loaded.
        if (altitudeTable == null) {
            log("srtm3: allocate table");
            try {
                final int size = 1201 * 1201;
                altitudeTable = new short[size];
            } catch (OutOfMemoryError e) {
            }
            if (altitudeTable == null) {
                log("srtm3: out of memory");
                return;
            }
        }

        // avoid re-entrance:
        if (initInProgress) {
            log("srtm3: init still in progress");
            return;
        }
        initInProgress = true;

        dataAvailable = false;
        final double g = 2.0;
        // The centre is rounded to 0.5 degree, and the area spans ±0.5 degree around it. For
        // example, lat 58.3 gives centre 58.5 and bounds 58.0 to 59.0. Lat 58.7 gives centre 59.0
        // and bounds 58.5 to 59.5, so it falls in case 2.
        t1 = Math.round(g * longitude) / g;
        dx = Math.round(g * latitude) / g;

        // set bounds
        westBound = t1 - 1 / g;
        eastBound = t1 + 1 / g;
        southBound = dx - 1 / g;
        northBound = dx + 1 / g;

        // mark all elements as undefined (-32768)
        for (int i = 0; i < altitudeTable.length; i++)
            altitudeTable[i] = -32768;

        log("srtm3: read_data download = " + downloadEnabled);

        log(format("Bounds: %.2f %.2f %.2f %.2f", southBound, northBound, westBound, eastBound));

        // A fraction of 0.0 means the bound lies on a tile edge. A fraction of 0.5 means the area
        // straddles a degree line. These two values select exactly one of the four cases below.
        double iLat = Math.abs(southBound) % 1.0;
        double iLon = Math.abs(westBound) % 1.0;
        // This stays true only if every readTile call below succeeds.
        dataAvailable = true;

        final int W = 1200;
        final int Lon = 0;
        final int Lat = 0;

        // 1) Area matches a single tile
        if (iLat == 0.0 && iLon == 0.0) {
            myName = tileName(southBound, westBound);
            log("");
            log(format("srtm3: %s(%d,%d,%d,%d)", myName, Lon, Lat, W, W));
            log("");
            if (!readTile(myName, 0, 0, W, W, 0, 0))
                dataAvailable = false;
        }

        // 2) Area crossing a full degree of latitude
        // ---------------------------------------
        // N1-----N2
        // | |
        // |-----|
        // | |
        // S1-----S2
        // ---------------------------------------
        if (iLat == 0.5 && iLon == 0.0) {

            // The shift moves the coordinate half a degree toward the tile's interior, so that the
            // truncation in tileName picks the correct tile on both sides of the equator.
            if (northBound > 0)
                dy = -0.5; // displacement for tile selection
            else
                dy = -0.5; // displacement for tile selection

            String n1 = tileName(northBound + dy, westBound);
            String s1 = tileName(southBound + dy, westBound);

            log("");
            log(format("srtm3: %s(%d,%d,%d,%d)", n1, Lon, 600, W, 600));
            log(format("srtm3: %s(%d,%d,%d,%d)", s1, Lon, Lat, W, 600));
            log("");

            // The top half of the area comes from tile rows 600 to 1199 of the northern tile. It
            // fills table rows 0 to 599. The southern tile's rows 0 to 599 fill table rows 600
            // onward.
            if (!readTile(n1, 0, W / 2, W, W / 2, 0, 0))
                dataAvailable = false;
            if (!readTile(s1, 0, 0, W, W / 2, 0, W / 2))
                dataAvailable = false;

        }

        // 3) Area crossing a full degree of longitude
        if (iLat == 0 && iLon == 0.5) {
            String w1, e1;

            // This is the same half-degree shift as for latitude, applied across the prime
            // meridian.
            if (eastBound > 0)
                dx = -0.5; // displacement for tile selection
            else
                dx = -0.5; // displacement for tile selection

            w1 = tileName(southBound, westBound + dx);
            e1 = tileName(southBound, eastBound + dx);

            log("");
            log(format("srtm3: %s(%d,%d,%d,%d)", w1, W / 2, Lat, W / 2, W));
            log(format("srtm3: %s(%d,%d,%d,%d)", e1, Lon, Lat, W / 2, W));
            log("");

            // The western tile supplies its eastern columns 600 onward, and the eastern tile
            // supplies its first 600 columns at table column 600.
            if (!readTile(w1, W / 2, 0, W / 2, W, 0, 0))
                dataAvailable = false;
            if (!readTile(e1, 0, 0, W / 2, W, W / 2, 0))
                dataAvailable = false;
        }

        // 4) Area crossing a full degree of latitude and of longitude
        if (iLon == 0.5 && iLat == 0.5) {
            // N1-----N2
            // | |
            // |-----|
            // | |
            // S1-----S2
            String n1, n2;
            String s1, s2;

            if (eastBound > 0)
                dx = -0.5; // displacement for tile selection
            else
                dx = -0.5; // displacement for tile selection

            if (northBound > 0)
                dy = -0.5; // displacement for tile selection
            else
                dy = -0.5; // displacement for tile selection

            n1 = tileName(northBound + dy, westBound + dx);
            n2 = tileName(northBound + dy, eastBound + dx);

            s1 = tileName(southBound + dy, westBound + dx);
            s2 = tileName(southBound + dy, eastBound + dx);

            log("");
            log(format("srtm3: %s(%3d,%3d)", n1, W / 2, W / 2, W / 2, W / 2));
            log(format("srtm3: %s(%3d,%3d)", n2, Lon, W / 2, W / 2, W / 2));
            log(format("srtm3: %s(%3d,%3d)", s1, W / 2, Lat, W / 2, W / 2));
            log(format("srtm3: %s(%3d,%3d)", s2, Lon, Lat, W / 2, W / 2));
            log("");

            // Each of the four tiles supplies one 600 x 600 quadrant, mapped to the matching
            // quadrant of the table.
            if (!readTile(n1, W / 2, W / 2, W / 2, W / 2, 0, 0))
                dataAvailable = false;
            if (!readTile(n2, 0, W / 2, W / 2, W / 2, W / 2, 0))
                dataAvailable = false;
            if (!readTile(s1, W / 2, 0, W / 2, W / 2, 0, W / 2))
                dataAvailable = false;
            if (!readTile(s2, 0, 0, W / 2, W / 2, W / 2, W / 2))
                dataAvailable = false;
        }

        // Dropping the table forces getAltitude to call loadArea again on its next call. This
        // retries the load once a missing tile has been downloaded.
        if (!dataAvailable) {
            log("srtm3: data not available (read errors)");
            altitudeTable = null;
        }
        initInProgress = false;
    }

    /**
     * Read one SRTM tile and place the read data into the internal altitude table.
     * If the tile file is missing, a download is started when enabled.
     *
     * @param myName      tile name
     * @param min_x_tile  gives the first x-tile coordinate to be inserted into the altitude matrix
     * @param min_y_tile  gives the first y-tile coordinate to be inserted into the altitude matrix
     * @param max_x_tile  gives the number of columns to be inserted into the altitude matrix
     * @param max_y_tile  gives the number of rows to be inserted into the altitude matrix
     * @param min_x_table gives the first x-matrix coordinate where to begin inserting the tile
     * @param min_y_table gives the first y-matrix coordinate where to begin inserting the tile
     */
    final boolean readTile(String myName, int min_x_tile, int min_y_tile, int max_x_tile, int max_y_tile, int min_x_table, int min_y_table) {

        int gap;
        String name = myName + ".hgt.zip";
        File file = new File(cacheDir, name);

        // The download runs as a separate task. This load still fails, and the tile is read on a
        // later reload.
        if (!file.exists()) {
            if (downloadEnabled) {
                TileDownloadTask task = new TileDownloadTask(this, file);
                task.launch();
            }
            return false;
        }

        // A .tmp file beside the tile is treated as an unfinished download, so the tile is not
        // read yet.
        File tmp_file = new File(file.getPath() + ".tmp");
        if (tmp_file.exists()) {
            log("tmp_file existing");
            return false;
        }


        InputStream fis = null;
        ZipFile zipfile = null;
        // An empty tile file is not opened. It is read as rows of zeros, giving altitude 0 for
        // that part of the area.
        boolean isEmpty = file.length() == 0;
        if (isEmpty) {
            log("srtm3: " + file.getName() + " is empty.");
        } else {
            log("srtm3: open: " + file.getName());
            log("srtm3: size: " + file.length());
            try {
                zipfile = new ZipFile(file.getPath());
                // Only the first entry of the zip is read, and it is taken to be the .hgt data.
                ZipEntry ze = zipfile.entries().nextElement();
                fis = zipfile.getInputStream(ze);
            } catch (IOException e2) {
                log(e2.toString());
            }

            // An unopenable zip is deleted so that a later call can download it again.
            if (fis == null) {
                log("srtm3: delete corrupted zip file.");
                file.delete();
                return false;
            }
        }

        int count_read = 0;
        int count_bad_points = 0;
        int offset;

        final int w2 = 1201;
        int x1 = min_x_table;
        int y1;
        short val1;
        short z;
        // The zip stream can only be read in sequence, so rows before min_y_tile are read and then
        // skipped.
        for (int ry = 0; ry < min_y_tile + max_y_tile; ry++) {

            // One .hgt row is 1201 samples of 2 bytes each, which makes 2402 bytes.
            byte[] readBuffer = new byte[2402]; // buffer for one row
            count_read = 0;

            if(fis != null) {
                // read may return fewer bytes than asked for, so the loop continues until the row
                // is complete or the stream ends.
                while (count_read < 2402) {
                    gap = 2402 - count_read;
                    try {
                        int count = fis.read(readBuffer, count_read, gap);
                        if (count < 0)
                            break;
                        count_read += count;
                    } catch (IOException e) {
                        log(e.toString());
                        break;
                    }
                }
            }
            else { // isEmpty
                for(int i=0; i<2402; i++)
                    readBuffer[i] = 0;
                count_read = 2402;
            }

            // A short row, such as one from a truncated file, makes the whole tile fail.
            if (count_read != 2402) {
                log("srtm3: read_tile: count = " + count_read);
                return false;
            }

            if (ry < min_y_tile)
                continue;
            y1 = min_y_table + ry - min_y_tile;
            x1 = min_x_table;
            // undefined points take the last defined value of the row (0 at the row start)
            z = 0;
            for (int rx = 0; rx < max_x_tile; rx++, x1++) {
                offset = 2 * (min_x_tile + rx);
                // The samples are big-endian signed 16-bit values. For example, bytes 0x01 and
                // 0x2C give 300.
                val1 = (short) ((readBuffer[offset] & 0xff) * 256 + (readBuffer[offset + 1] & 0xff));
                // A void sample repeats the last valid value to its left. Because z starts at 0 on
                // each row, voids at the row start become 0.
                if (val1 == -32768)
                    count_bad_points++;
                else
                    z = val1;

                // Insert value in altitude table:
                altitudeTable[x1 + w2 * y1] = z;
            }
        }

        log("srtm3: bad points = " + count_bad_points);
        try {
            if (fis != null)
                fis.close();
            if (zipfile != null)
                zipfile.close();
        } catch (IOException e) {
            log(e.toString());
        }
        return true;
    }

    /**
     * Enable / disable automatic download of tiles
     */
    public final void setDownloadEnabled(boolean enabled) {
        downloadEnabled = enabled;
    }

    protected void onDownloadFailed() {
    }

    /**
     * SRTM3
     *
     * Simple Moving Average of altitude for given history and new altitude
     *
     * @param newLocation
     */
    public final double updateAverageAltitude(Location newLocation) {
        double alt = getAltitude(newLocation.getLatitude(), newLocation.getLongitude());
        if (alt != ALT_UNDEFINED) {
            // altitudeHistory is a ring buffer of 8 entries. The sum drops the value being
            // overwritten and adds the new one.
            int i = historyIndex;
            int len = altitudeHistory.length;
            int ix = i % len; // start storing in bucket 0
            altitudeSum -= altitudeHistory[ix];
            altitudeSum += alt;
            altitudeHistory[ix] = alt;
            historyIndex = i + 1;
            // Until 8 valid values have been stored, the divisor is the count stored so far. For
            // example, after 3 values it is sum / 3.
            if (historyIndex < len)
                altitudeAverage = altitudeSum / historyIndex;
            else
                altitudeAverage = altitudeSum / len;
        }
        // The average stays ALT_UNDEFINED until the first defined altitude arrives. Undefined
        // altitudes leave the history unchanged.
        if (altitudeAverage < -1000)
            log(String.format("SRTM3 UPDATE: alt_avg = %.2f", altitudeAverage));
        return altitudeAverage;
    }

    protected void log(String msg) {
        Log.v("SRTM3", msg);
    }
}
