package app.sensor.model;

/**
 * Once-a-second tick of a running scan: counts the seconds down from 12 and stops the scan at 0.
 */
final class ScanCountdownTick implements Runnable {
    int seconds;
    final BaseScanPanel panel;

    ScanCountdownTick(int seconds, BaseScanPanel panel) {
        this.seconds = seconds;
        this.panel = panel;
    }

    @Override
    public final void run() {
        // Starting from 0, the first tick shows 11 and the twelfth stops the scan.
        this.seconds++;
        int left = 12 - this.seconds;
        if (left <= 0) {
            this.panel.stopScan();
            return;
        }
        this.panel.countdownText.setText(String.format("%d", left));
        // The tick re-posts itself only while time is left.
        this.panel.handler.postDelayed(this, 1000L);
    }
}
