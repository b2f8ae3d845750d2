/*
 * Imports a FIT file (mode 0) or a GPX file (any other mode) on a background task into the
 * temporary track file fit_import.trk in the activity's temp folder. Each path sizes the progress
 * bar, converts the input through a reader that writes track points, processes the resulting track
 * file, pauses 500 ms and dismisses the dialog. It then posts a UiUpdateRunnable to the UI
 * handler, with kind 1 for FIT or 2 for GPX. Both modes write the same file name, so each import
 * replaces the previous temporary track.
 */
package com.cyratia.activity;

import android.os.Build;
import android.widget.ProgressBar;

import app.chart.model.CustomDialogFragment;
import app.cache.store.DataStoreWriter;
import app.cache.store.GpsFileReader;
import app.cache.store.GpxReader;
import app.cache.store.TrackFileReader;
import task.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class TrackImportTask extends BackgroundTask
{
    public final int mode;

    final ProgressBar progressBar;
    final CustomDialogFragment dialog;
    final File file;
    final String fileName;
    final TrackListActivity activity;

    public TrackImportTask(TrackListActivity activity, File file, ProgressBar progressBar, CustomDialogFragment dialog, String fileName, int mode)
    {
        super();

        this.mode = mode;

        this.activity = activity;
        this.file = file;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.fileName = fileName;
    }

    // run as a background task

    @Override
    public final void runInBackground()
    {
        switch (mode)
        {
            case 0:
            {
                // import a FIT file into a temporary track file

                File trackFile = new File(activity.tmpFolder, "fit_import.trk");

                activity.logMessage("import_fit");
                activity.logMessage("fit_file = " + file.getPath());
                activity.logMessage("trk_file = " + trackFile.getPath());
                activity.logMessage("");

                // determine file size

                long fileSize = 0;

                try
                {
                    // The size is found by reading the whole file in 1 KB blocks; if any read
                    // fails, fileSize stays 0 and the progress bar gets a maximum of 0.
                    FileInputStream stream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    long count = 0;
                    while (true)
                    {
                        int read = stream.read(buffer);
                        if (read == -1) break;
                        count += read;
                    }
                    stream.close();
                    fileSize = count;
                }
                catch (IOException ignored)
                {
                }

                // The division truncates, so a 5000-byte file gives 4.
                int totalKb = (int) (fileSize / 1024);

                progressBar.setMax(totalKb);
                progressBar.setProgress(0);

                // FitImportTask receives trackFile as its output and the progress bar to update
                // while parsing.
                GpsFileReader reader = new FitImportTask(activity, file.getPath(), trackFile, progressBar, totalKb);
                reader.parse();

                String error = reader.getError();
                // On a parse error the error is shown and the track file is not processed, but the
                // dialog is still dismissed and the update still posted.
                if (error != null)
                {
                    activity.showMessage("FIT Error", error);
                }
                else
                {
                    new TrackFileReader(trackFile).process();
                }

                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException ignored)
                {
                }

                dialog.dismiss();

                activity.uiHandler.post(new UiUpdateRunnable(this, trackFile, 1));
                break;
            }

            default:
            {
                // import a GPX file into a temporary track file

                File trackFile = new File(activity.tmpFolder, "fit_import.trk");

                activity.logMessage("import_gpx: file = " + file.getName());

                // The GPX file is read twice: this first pass supplies the start time and point
                // count, and GpxImportListener then writes the points.
                GpxReader gpxReader = new TrackListGpxReader(activity, file);
                gpxReader.readFile();

                String dateString = gpxReader.getStartTime();
                int pointCount = gpxReader.getPointCount();

                progressBar.setMax(pointCount);
                progressBar.setProgress(0);

                DataStoreWriter writer = new DataStoreWriter(trackFile);
                // Unlike the FIT path, startTrack gets null for the user name.
                writer.startTrack(dateString, Build.MODEL, null, null, null);

                new GpxImportListener(activity, file, progressBar, writer, pointCount).readFile();

                // A track with no points, or one whose file could not be completed, is deleted
                // rather than processed.
                if (writer.finishTrack() == 0)
                {
                    trackFile.delete();
                }
                else
                {
                    // Only a non-empty track is processed, here through TrackFileLineListener in
                    // mode 0.
                    new TrackFileLineListener(activity, trackFile, 0).process();
                }

                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException ignored)
                {
                }

                dialog.dismiss();

                activity.uiHandler.post(new UiUpdateRunnable(this, trackFile, 2));
                break;
            }
        }
    }
}
