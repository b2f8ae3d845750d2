/*
 * Contract for an overlay that a map view attaches, draws onto a canvas and can invalidate.
 */
package app.map;

import android.graphics.Canvas;

public interface RadarLayer {
    public void attach(MapView view);
    public void draw(Canvas canvas);
    public void invalidate();
    public boolean isReady();
}
