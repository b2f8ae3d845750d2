/*
 * Performs one of two map actions by kind. Kind 0 rotates the map view back to 0. Any other kind
 * steps a negative radar frame offset toward zero, redrawing and reposting itself every second
 * until the offset reaches 0.
 */
package app.map;

@SuppressWarnings("unused")
final class TaskRunnable implements Runnable {
    public final int kind;
    final Object target;
    public TaskRunnable(int runnableKind, Object runnableTarget) {
        kind = runnableKind;
        target = runnableTarget;
    }
    @Override
    public final void run() {
        //noinspection SwitchIntDef
        switch (kind) {
            case 0: {
                ((MapView)target).rotateTo(0);
                break;
            }
            default: {
                MapView v = ((RadarTileTask)target).mapView;
                int frame = v.radarFrameOffset;
                if (frame < 0) {
                    ++frame;
                    v.setRadarFrame(frame);
                    v.lastTileX = 0;
                    v.lastTileY = 0;
                    v.postInvalidate();
                    // The task reposts itself each second. For example, offset -3 advances three
                    // times, and the fourth run sees 0 and stops.
                    v.handler.postDelayed(this, 1000);
                }
                break;
            }
        }
    }
}
