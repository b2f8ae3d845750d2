/*
 * Keeps the track, course, waypoint and single-location state drawn over the map, and paints it
 * once attach has given a MapView. Callers fill the state through the track, course and waypoint
 * methods, most of which end with invalidate to ask the attached view for a redraw. draw then
 * projects each Location to screen pixels through locationToPoint into one shared Point and paints
 * everything with one shared Paint. The settings setters only store values, so new settings take
 * effect at the next redraw.
 */
package cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;

import app.map.MapView;
import app.map.RadarLayer;

import java.io.File;
import java.util.ArrayList;

/**
 * The map layer of the main screen: the recorded track (in segments), the loaded course, the
 * waypoints, the home, current and course locations and the calibration points, drawn over the
 * map with the colours and widths the settings give. Titles and log lines go to onTitle/onLog.
 */
public class CacheEntryStore implements RadarLayer {
    protected final Context context;
    MapView mapView;

    /**
     * The last list is the open segment that addPoint and startSegment append to; endSegment
     * starts a fresh empty one after it.
     */
    final ArrayList<ArrayList<Location>> segments = new ArrayList<>();
    final ArrayList<Location> course = new ArrayList<>();
    final ArrayList<Location> markers = new ArrayList<>();
    final ArrayList<Location> calibrationPoints = new ArrayList<>();
    /**
     * waypointNames and waypoints are parallel lists: index i of one belongs to index i of the
     * other, which draw relies on, so both are always changed together.
     */
    final ArrayList<String> waypointNames = new ArrayList<>();
    final ArrayList<Location> waypoints = new ArrayList<>();
    Location homeLocation;
    Location currentLocation;
    Location courseLocation;
    Location shownLocation;
    Bitmap markerBitmap;
    Bitmap targetBitmap;
    String text = "";
    File srtmFolder;
    String srtmTileName;

    int trackColor = Color.RED;
    int courseColor = Color.BLUE;
    int trackWidth = 7;
    int courseWidth = 8;
    int pointWidth = 9;
    int lineWidth = 2;
    int borderWidth = 1;
    int tileCacheSize;
    int trackPointLimit;
    int simplifyBound;
    float simplifyEps;
    boolean showArrows;
    boolean showCalibrationPoints;
    boolean showSrtm3Points;
    boolean showLabels = true;
    boolean showMarkers = true;
    boolean showTracks = true;
    boolean showWaypoints = true;
    boolean visible = true;

    /**
     * Shared by every shape. draw sets the style before lines and before points, and each helper
     * sets its own colour, because the Paint keeps whatever was set last.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawPoint leaves the projected position here, and draw reads it right after to place a
     * waypoint's label.
     */
    final Point point = new Point();

    public CacheEntryStore(Context context) {
        this.context = context;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void onTitle(String text) {}

    public void onLog(String text) {}

    // RadarLayer

    @Override
    public void attach(MapView view) {
        mapView = view;
    }

    @Override
    public boolean isReady() {
        return mapView != null;
    }

    @Override
    public void invalidate() {
        if (mapView != null) mapView.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Every projection goes through mapView, so nothing is drawn before attach.
        if (mapView == null || !visible) return;
        paint.setStyle(Paint.Style.STROKE);
        // The order sets the stacking: course, then track, then points, with the current
        // location's marker painted last so it stays on top.
        drawLine(canvas, course, courseColor, courseWidth);
        if (showTracks) for (ArrayList<Location> segment : segments) drawLine(canvas, segment, trackColor, trackWidth);
        paint.setStyle(Paint.Style.FILL);
        if (showWaypoints) {
            for (int i = 0; i < waypoints.size(); i++) {
                drawPoint(canvas, waypoints.get(i), Color.MAGENTA, pointWidth);
                // A null name draws no label. The label starts at the dot's centre, shifted right
                // by pointWidth, and its text size is three times pointWidth, e.g. 27 for the
                // default 9.
                if (showLabels && waypointNames.get(i) != null) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(3 * pointWidth);
                    canvas.drawText(waypointNames.get(i), point.x + pointWidth, point.y, paint);
                }
            }
        }
        if (showCalibrationPoints) {
            for (Location loc : calibrationPoints) drawPoint(canvas, loc, Color.GREEN, pointWidth);
        }
        if (showMarkers) {
            for (Location loc : markers) drawBitmap(canvas, loc, markerBitmap, Color.YELLOW);
        }
        drawPoint(canvas, homeLocation, Color.BLUE, pointWidth);
        drawBitmap(canvas, courseLocation, targetBitmap, courseColor);
        drawPoint(canvas, shownLocation, Color.MAGENTA, pointWidth);
        drawBitmap(canvas, currentLocation, markerBitmap, trackColor);
    }

    void drawLine(Canvas canvas, ArrayList<Location> line, int color, int width) {
        // A single location makes no line, so lists with fewer than two are skipped.
        if (line.size() < 2) return;
        Path path = new Path();
        for (int i = 0; i < line.size(); i++) {
            mapView.locationToPoint(line.get(i), point);
            if (i == 0) path.moveTo(point.x, point.y);
            else path.lineTo(point.x, point.y);
        }
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    void drawPoint(Canvas canvas, Location loc, int color, int width) {
        if (loc == null) return;
        mapView.locationToPoint(loc, point);
        paint.setColor(color);
        canvas.drawCircle(point.x, point.y, width, paint);
    }

    void drawBitmap(Canvas canvas, Location loc, Bitmap bitmap, int color) {
        if (loc == null) return;
        // Without a bitmap the location falls back to a dot of the given colour.
        if (bitmap == null) {
            drawPoint(canvas, loc, color, pointWidth);
            return;
        }
        mapView.locationToPoint(loc, point);
        // Shifting by half the bitmap's width and height centres it on the location.
        canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight() / 2f, null);
    }

    // the recorded track

    /** Adds a recorded point to the open segment, which goes on until endSegment. */
    public void startSegment(Location loc) {
        // A first segment is created only if none exists; a null location just ensures a segment
        // is open.
        if (segments.isEmpty()) segments.add(new ArrayList<Location>());
        if (loc != null) segments.get(segments.size() - 1).add(loc);
    }

    public void endSegment(Location loc) {
        // The closing location joins the segment it ends. A new empty segment always follows, so
        // later points do not connect to the ended line.
        if (loc != null && !segments.isEmpty()) segments.get(segments.size() - 1).add(loc);
        segments.add(new ArrayList<Location>());
    }

    public void addPoint(Location loc, boolean redraw) {
        if (loc == null) return;
        if (segments.isEmpty()) segments.add(new ArrayList<Location>());
        ArrayList<Location> segment = segments.get(segments.size() - 1);
        segment.add(loc);
        // With a positive limit the open segment keeps only its newest trackPointLimit points:
        // with a limit of 3, a fourth point removes the oldest. A limit of 0 means no limit, and
        // earlier segments are never trimmed.
        if (trackPointLimit > 0 && segment.size() > trackPointLimit) segment.remove(0);
        // Each added point also becomes the current location, which is drawn with the marker
        // bitmap.
        currentLocation = loc;
        if (redraw) invalidate();
    }

    public void clearTrack() {
        segments.clear();
        invalidate();
    }

    public void clearMarkers() {
        markers.clear();
        invalidate();
    }

    /** Clears the track, the markers and the calibration points for a new recording. */
    public void reset() {
        // The course, the waypoints and the single locations are kept.
        segments.clear();
        markers.clear();
        calibrationPoints.clear();
        invalidate();
    }

    // the course

    /** Clears the loaded course before a new one is read. */
    public void clear() {
        course.clear();
        // The course target goes with the course it belongs to.
        courseLocation = null;
        invalidate();
    }

    public void addLocation(Location loc) {
        // Course points are added without a redraw; close triggers it once the whole course is in.
        if (loc != null) course.add(loc);
    }

    /** Ends the course that was read; it is drawn from now on. */
    public void close() {
        invalidate();
    }

    public void setCourseLocation(Location loc) {
        courseLocation = loc;
        invalidate();
    }

    // waypoints and single locations

    public void addWaypoint(String name, Location loc, boolean redraw) {
        if (loc == null) return;
        waypointNames.add(name);
        waypoints.add(loc);
        if (redraw) invalidate();
    }

    public void clearWaypoints() {
        waypointNames.clear();
        waypoints.clear();
        invalidate();
    }

    public void setHomeLocation(Location loc) {
        homeLocation = loc;
        invalidate();
    }

    public void setCurrentLocation(Location loc, boolean redraw) {
        currentLocation = loc;
        if (redraw) invalidate();
    }

    public void setLocation(Location loc) {
        shownLocation = loc;
        invalidate();
    }

    public void moveTo(Location loc, boolean redraw) {
        if (loc == null) return;
        // Without an attached view only shownLocation changes, and the map is not recentred.
        if (mapView != null) mapView.setCenter(loc.getLatitude(), loc.getLongitude());
        shownLocation = loc;
        if (redraw) invalidate();
    }

    public void calibrate(Location loc) {
        if (loc != null) calibrationPoints.add(loc);
        invalidate();
    }

    public void resetRotation() {
        if (mapView != null) mapView.setPendingRotation(0);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // The text is stored and also passed to onTitle, which does nothing in this class.
        onTitle(text);
    }

    // settings

    public void setTrackColor(int color) { trackColor = color; }

    public void setCourseColor(int color) { courseColor = color; }

    public void setTrackWidth(int width) { trackWidth = width; }

    public void setCourseWidth(int width) { courseWidth = width; }

    public void setPointWidth(int width) { pointWidth = width; }

    public void setLineWidth(int width) { lineWidth = width; }

    public void setBorderWidth(int width) { borderWidth = width; }

    public void setShowArrows(boolean show) { showArrows = show; }

    public void setShowCalibrationPoints(boolean show) { showCalibrationPoints = show; }

    public void setShowSrtm3Points(boolean show) { showSrtm3Points = show; }

    public void setShowLabels(boolean show) { showLabels = show; }

    public void setShowMarkers(boolean show) { showMarkers = show; }

    public void setShowTracks(boolean show) { showTracks = show; }

    public void setShowWaypoints(boolean show) { showWaypoints = show; }

    public void setMarkerBitmap(Bitmap bitmap) { markerBitmap = bitmap; }

    public void setTargetBitmap(Bitmap bitmap) { targetBitmap = bitmap; }

    public void setSrtmFolder(File folder) { srtmFolder = folder; }

    /** The SRTM3 tile (e.g. N46E010) picked for download in the SRTM select mode. */
    public void setTileName(String name) {
        // Like setText, the name also goes to onTitle.
        srtmTileName = name;
        onTitle(name);
    }

    public void setTileCacheSize(int size) { tileCacheSize = size; }

    public void setTrackPointLimit(int limit) { trackPointLimit = limit; }

    /** The bound of the track simplification. */
    public void setValue(int bound) { simplifyBound = bound; }

    /** The tolerance of the track simplification, in m. */
    public void showSubtitle(float eps) { simplifyEps = eps; }
}
