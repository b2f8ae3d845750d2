/*
 * Map layer for the waypoint screen. At zoom 16 or more, each draw marks a grid of small crosses
 * every 1/1200 degree when the visible latitude span is small enough. Each draw then stores the
 * centre of the visible bounds in centerLat and centerLon, which the OK action returns, and draws
 * the position marker and the pin where their coordinates are set. invalidate sets the dirty flag,
 * isReady reports it and draw clears it. attach must supply the map view before draw, setCenter or
 * getBounds is used.
 */
package com.cyratia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import app.map.MapView;
import app.map.RadarLayer;

final class WayPointOverlay implements RadarLayer
{
    MapView mapView;

    Paint linePaint;
    Bitmap hereBitmap;
    Bitmap pinBitmap;

    /**
     * Centre of the visible map, rewritten by every draw and by setCenter; the altitude comes from
     * setLocation or from the elevation lookup.
     */
    double centerLat;
    double centerLon;
    double altitude;
    /**
     * A zero latitude or longitude means the marker is not drawn.
     */
    double hereLat;
    double hereLon;
    double pinLat;
    double pinLon;

    /**
     * The grid is drawn only while the latitude span is at most minSpan × 1.2 = 14.4 grid steps,
     * which is 0.012 degrees.
     */
    float minSpan;

    boolean dirty;

    final WayPointMapActivity activity;

    public WayPointOverlay(WayPointMapActivity activity)
    {
        this.activity = activity;

        centerLat = 0.0;
        centerLon = 0.0;
        altitude = 0.0;
        hereLat = 0.0;
        hereLon = 0.0;
        pinLat = 0.0;
        pinLon = 0.0;

        minSpan = 12.0f;   // maximum grid span in 1/1200 degree

        dirty = false;

        // create line paint

        linePaint = new Paint();

        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xffff0000);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.0f);
    }

    @Override
    public boolean isReady()
    {
        return dirty;
    }

    // attach a map view

    @Override
    public void attach(MapView view)
    {
        mapView = view;
    }

    @Override
    public void draw(Canvas canvas)
    {
        dirty = false;

        if (mapView.getZoom() >= 16)
        {
            // Half the arm length of each cross, in pixels; the stroke width below is screenScale
            // / 2.5 rounded, so a scale of 10 gives (int) 4.5 = 4.
            float screenScale = activity.screenWidth / 100;

            // get the map's bounds (in degrees)

            double[] latBounds = new double[2];
            double[] lonBounds = new double[2];

            getBounds(latBounds, lonBounds);

            double minLon = lonBounds[0];
            double maxLon = lonBounds[1];
            double minLat = latBounds[0];
            double maxLat = latBounds[1];

            // do not display grid if the map span is too large

            double gridPitch = 0.0008333333333333334;

            double minLatSpan = (maxLat - minLat) / gridPitch;

            if (!(minLatSpan > minSpan * 1.2f))
            {
                // set color depending on map type

                if (mapView.isSatellite())
                {
                    linePaint.setARGB(255, 255, 255, 200);
                }
                else
                {
                    linePaint.setARGB(128, 64, 64, 64);
                }

                linePaint.setStrokeWidth((int) (screenScale / 2.5 + 0.5));

                // snap to the 1/1200 degree grid

                double route_grid = 1200.0;

                // Rounds to the nearest grid line: minLon 11.5004 gives floor(13800.48 + 0.5) =
                // 13800, so the first column is at 11.5.
                double left_edge = Math.floor(minLon * route_grid + 0.5) / route_grid;
                double top_edge = Math.floor(minLat * route_grid + 0.5) / route_grid;

                // create array with line points

                int row_count = (int) ((maxLat - top_edge) / gridPitch + 2);
                int col_count = (int) ((maxLon - left_edge) / gridPitch + 2);

                float[] line_points = new float[row_count * col_count * 8];

                // draw grid

                int linePointIndex = 0;
                Point p = new Point();

                for (double lat = top_edge; lat <= maxLat; lat += gridPitch)
                {
                    for (double lon = left_edge; lon <= maxLon; lon += gridPitch)
                    {
                        mapView.latLonToPoint(lat, lon, p);

                        line_points[linePointIndex++] = p.x - screenScale;
                        line_points[linePointIndex++] = p.y;
                        line_points[linePointIndex++] = p.x + screenScale;
                        line_points[linePointIndex++] = p.y;
                        line_points[linePointIndex++] = p.x;
                        line_points[linePointIndex++] = p.y - screenScale;
                        line_points[linePointIndex++] = p.x;
                        line_points[linePointIndex++] = p.y + screenScale;
                    }
                }

                // Only the filled part of the array is drawn.
                canvas.drawLines(line_points, 0, linePointIndex, linePaint);
            }
        }

        // store the map center

        double[] latBounds = new double[2];
        double[] lonBounds = new double[2];

        getBounds(latBounds, lonBounds);

        centerLat = (latBounds[0] + latBounds[1]) / 2.0;
        centerLon = (lonBounds[0] + lonBounds[1]) / 2.0;

        // draw position marker if it is not at 0/0

        if (hereLat != 0.0)
        {
            if (hereLon != 0.0)
            {
                drawMarker(canvas, hereLat, hereLon, hereBitmap, true);
            }
        }

        // draw marker if pin is not at 0/0

        if (pinLat != 0.0)
        {
            if (pinLon != 0.0)
            {
                drawMarker(canvas, pinLat, pinLon, pinBitmap, false);
            }
        }
    }

    // draw a map marker

    public void drawMarker(Canvas canvas, double latDeg, double lonDeg, Bitmap bitmap, boolean enhance)
    {
        // draw marker

        Point p = new Point();

        mapView.latLonToPoint(latDeg, lonDeg, p);

        // draw bitmap

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Paint bitmapPaint = new Paint();

        // Only the position marker is recoloured, and the matrix depends on whether the map shows
        // satellite imagery.
        if (enhance)
        {
            // recolor the marker

            float[] mat;

            if (mapView.isSatellite())
            {
                // boost red and green

                mat = new float[]{
                    2.5f, 0, 0, 0, 0,
                    0, 2.5f, 0, 0, 0,
                    0, 0, 1.f, 0, 0,
                    0.f, 0.f, 0.f, 1.f, 0};
            }
            else
            {
                // keep only blue and make icon slightly transparent

                mat = new float[]{
                    0.f, 0.f, 0.f, 0.f, 0.f,
                    0.f, 0.f, 0.f, 0.f, 0.f,
                    0.f, 0.f, 1.f, 0.f, 0.f,
                    0.f, 0.f, 0.f, 0.75f, 0.f};
            }

            ColorMatrix cm = new ColorMatrix(mat);
            bitmapPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        }

        // The bitmap is centred horizontally on the point, and the position marker is also centred
        // vertically.
        p.x -= bitmapWidth / 2;

        if (enhance)
        {
            p.y -= bitmapHeight / 2;
        }
        else
        {
            // anchor the pin at its bottom

            p.y -= bitmapHeight;
        }

        canvas.drawBitmap(bitmap, p.x, p.y, bitmapPaint);
    }

    // center the map

    public void setCenter(double lat, double lon, boolean animate)
    {
        centerLat = lat;
        centerLon = lon;

        if (animate)
        {
            // Animating zooms to a box of ±0.01 degree around the point instead of only centring
            // the map.
            double a = 0.01;

            mapView.zoomToBounds(lat - a, lon - a, lat + a, lon + a);
        }
        else
        {
            mapView.setCenter(lat, lon);
        }
    }

    /**set the center location
     */
    public void setLocation(Location location, boolean animated)
    {
        // The altitude is kept for the OK action, which returns it with the map centre.
        altitude = location.getAltitude();

        double rawlat = location.getLatitude();
        double rawlon = location.getLongitude();

        setCenter(rawlat, rawlon, animated);
    }

    // read map bounds in degrees

    final void getBounds(double[] lat, double[] lon)
    {
        int width = mapView.getWidth();
        int height = mapView.getHeight();

        // Uses the top-left and bottom-right pixels: latitude index 0 comes from the bottom corner
        // and longitude index 0 from the left, so on a north-up map index 0 holds the minimum and
        // index 1 the maximum, as draw expects.
        Location loc1 = mapView.getLocationAt(0, 0);
        Location loc2 = mapView.getLocationAt(width - 1, height - 1);

        lon[0] = loc1.getLongitude();
        lon[1] = loc2.getLongitude();
        lat[0] = loc2.getLatitude();
        lat[1] = loc1.getLatitude();
    }

    // set the dirty flag

    @Override
    public void invalidate()
    {
        // The next draw clears the flag again.
        dirty = true;
    }
}
