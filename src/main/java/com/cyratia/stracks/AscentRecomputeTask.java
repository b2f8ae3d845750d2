package com.cyratia.stracks;

/**
 * Runs on the UI thread after a download was counted: the progress dialog of the listener gets the
 * size in kB as its maximum.
 */
final class AscentRecomputeTask implements Runnable {
    final ByteProgressListener listener;
    /**
     * The size in kB.
     */
    final int maximum;

    AscentRecomputeTask(ByteProgressListener listener, int maximum) {
        this.listener = listener;
        this.maximum = maximum;
    }

    @Override
    public void run() {
        // This changes the dialog, so it has to run on the UI thread.
        listener.tracker.setMax(maximum);
    }
}
