/*
 * Updates the listener's progress sink: mode 0 sets the maximum and resets progress to zero, while
 * other modes set the progress.
 */
package com.cyratia.activity;

final class ViewUpdateRunnable implements Runnable {
    public final int mode;
    final UiProgressListener owner;
    final int value;
    public ViewUpdateRunnable(UiProgressListener owner,int kbytes,int mode) { this.mode=mode; this.owner=owner; this.value=kbytes; }

    @Override
    public final void run() {
        switch(mode) {
            case 0: owner.sink.setMax(value); owner.sink.setProgress(0); break;
            // Posting the same kilobyte count as lastKb twice changes nothing.
            default: if(value != owner.lastKb) { owner.sink.setProgress(value); owner.lastKb = value; } break;
        }
    }
}
