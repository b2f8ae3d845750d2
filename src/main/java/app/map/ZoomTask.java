/*
 * Animates the map scale toward a target zoom level on a background thread, then commits that
 * zoom. The effective zoom is map.zoom plus log2 of the scale. Every 10 ms the scale steps by
 * 0.025 when zooming in or 0.0125 when zooming out, until it is within 0.005 of the target. The
 * task then waits 200 ms and resets the scale to 1 before setting the new zoom.
 */
package app.map;

import task.BackgroundTask;

@SuppressWarnings({"unused", "CatchMayIgnoreException", "BusyWait"})
final class ZoomTask extends BackgroundTask {
    final MapView map;
    final int targetZoom;
    ZoomTask(MapView mapView, int zoomLevel) {
        map = mapView;
        targetZoom = zoomLevel;
    }
    @Override
    public final void run() {
        if (targetZoom > map.zoom + Math.log(map.scale) / Math.log(2)) {
            // The scale first snaps to a 0.025 grid; for example, 1.01 gives 40.4 + 0.5 = 40.9,
            // truncated to 40, so 1.0.
            map.scale = 0.025f*(int)(map.scale / 0.025f + 0.5f);
            while (targetZoom > map.zoom + Math.log(map.scale) / Math.log(2) + 0.005) {
                map.scale += 0.025f;
                map.postInvalidate();
                try {
                    Thread.sleep(10);
                } catch(InterruptedException e) {
                }
            }
        } else if (targetZoom < map.zoom + Math.log(map.scale) / Math.log(2)) {
            map.scale = 0.0125f*(int)(map.scale / 0.0125f + 0.5f);
            while (targetZoom < map.zoom + Math.log(map.scale) / Math.log(2) - 0.005) {
                map.scale -= 0.0125f;
                map.postInvalidate();
                try {
                    Thread.sleep(10);
                } catch(InterruptedException e) {
                }
            }
        }
        try {
            Thread.sleep(200);
        } catch(InterruptedException e) {
        }
        map.scale = 1;
        map.resetAnimation();
        map.setZoomAndRedraw(targetZoom);
    }
}
