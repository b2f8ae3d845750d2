/*
 * Moves the import task's progress bar to the given value, truncating the float to an int.
 */
package com.cyratia.activity;

final class ProgressRunnable implements Runnable {
    final FitImportTask owner;
    final float progress;
    ProgressRunnable(FitImportTask owner,float progress) { this.owner=owner; this.progress=progress; }
    @Override public final void run() { owner.progressBar.setProgress((int)progress); }
}
