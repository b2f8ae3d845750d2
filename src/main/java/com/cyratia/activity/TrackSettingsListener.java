/*
 * Runs when the cleanup dialog is confirmed: it picks track files from the activity's list by the
 * checked criteria and hands them to the activity's multi-track dialog. A file is taken if all is
 * checked; else if small is checked and the file is under the size limit; else, after reading it,
 * if short is checked and its duration is under the limit; else if old is checked and its first
 * fix is older than the age limit. The file named like the current track is always skipped.
 */
package com.cyratia.activity;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.CheckBox;

import com.cyratia.widgets.IntegerPicker;

import app.cache.store.TrackFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

final class TrackSettingsListener implements DialogInterface.OnClickListener
{
    final IntegerPicker sizePicker;
    final IntegerPicker durationPicker;
    final IntegerPicker agePicker;

    final CheckBox allBox;
    final CheckBox smallBox;
    final CheckBox shortBox;
    final CheckBox oldBox;

    final TrackListActivity activity;

    TrackSettingsListener(TrackListActivity activity, IntegerPicker sizePicker, IntegerPicker durationPicker, IntegerPicker agePicker, CheckBox allBox, CheckBox smallBox, CheckBox shortBox, CheckBox oldBox)
    {
        this.activity = activity;
        this.sizePicker = sizePicker;
        this.durationPicker = durationPicker;
        this.agePicker = agePicker;
        this.allBox = allBox;
        this.smallBox = smallBox;
        this.shortBox = shortBox;
        this.oldBox = oldBox;
    }

    @Override
    public final void onClick(DialogInterface d, int which)
    {
        // The pickers give kilobytes, seconds and days, which become bytes and milliseconds; for
        // example, 30 days gives 30 × 86,400,000 = 2,592,000,000 ms, which needs the long literal.
        int sizeLimit = sizePicker.getValue() * 1024;
        int durationLimit = durationPicker.getValue() * 1000;
        long ageLimit = agePicker.getValue() * 86400000L;

        ArrayList<File> selection = new ArrayList<File>();

        for (int i = 0; i < activity.trackFiles.size(); i++)
        {
            File file = (File) activity.trackFiles.get(i);

            // do not include current track (it might be zero length yet!)

            if (!file.getName().equals(activity.currentTrack))
            {
                if (allBox.isChecked())
                {
                    selection.add(file);
                }
                else
                if ((smallBox.isChecked()) &&
                    (file.length() < sizeLimit))
                {
                    selection.add(file);
                }
                else
                {
                    // The file is only read when neither of the cheaper tests has selected it.
                    TrackFileReader reader = new LoggingTrackReader(this, file, 1);
                    reader.read();

                    if ((shortBox.isChecked()) &&
                        (reader.getDuration() < durationLimit))
                    {
                        selection.add(file);
                    }
                    else
                    if (oldBox.isChecked())
                    {
                        // A track without a first location has no date and is not selected by age.
                        Location location = reader.getFirstLocation();
                        Date trackDate = (location != null) ? new Date(location.getTime()) : null;

                        GregorianCalendar now = new GregorianCalendar();

                        if ((trackDate != null) && (now.getTime().getTime() - trackDate.getTime() > ageLimit))
                        {
                            selection.add(file);
                        }
                    }
                }
            }
        }

        if (selection.size() > 0)
        {
            // The folders are compared by reference: when the shown folder is the trash folder
            // object itself, the files are offered for permanent deletion with no target folder
            // instead of a move to trash.
            if (activity.currentFolder != activity.trashFolder)
            {
                activity.showMultiTrackDialog(selection, activity.trashFolder, activity.moveToTrashLabel);
            }
            else
            {
                activity.showMultiTrackDialog(selection, null, activity.deletePermanentlyLabel);
            }
        }

        // The dialog closes whether or not anything was selected.
        d.dismiss();
    }
}
