package com.cyratia.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.cache.store.TrackFileReader;
import app.chart.model.CustomDialogFragment;

import java.io.File;

/**
 * Dialog OK handler for editing a track: rewrites its info record, moves the chosen labels to the
 * front of the remembered label lists, and renames the file when an original name was given.
 */
final class TrackEditListener implements DialogInterface.OnClickListener {
    final TrackListActivity activity;
    final EditText distanceInput, ascentInput, label1Input, label2Input, label3Input;
    final EditText nameInput, suffixInput;
    final File file;
    final String description, originalName;
    final CustomDialogFragment dialog;
    TrackEditListener(TrackListActivity activity, EditText distanceInput, EditText ascentInput, EditText label1Input, EditText label2Input, EditText label3Input, EditText nameInput, EditText suffixInput, File file, String description, String originalName, CustomDialogFragment dialog) {
        this.activity=activity;
        this.distanceInput=distanceInput;
        this.ascentInput=ascentInput;
        this.label1Input=label1Input;
        this.label2Input=label2Input;
        this.label3Input=label3Input;
        this.nameInput=nameInput;
        this.suffixInput=suffixInput;
        this.file=file;
        this.description=description;
        this.originalName=originalName;
        this.dialog=dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog,int which) {
            // The distance field is read in kilometres and stored in metres, so "12.5" becomes
            // 12500. A non-numeric or empty field makes parseFloat throw, and the handler returns
            // before anything is written.
            double distance,ascent;
            try {
                distance=Float.parseFloat(distanceInput.getText().toString().trim())*1000;
                ascent=Float.parseFloat(ascentInput.getText().toString().trim());
            } catch(NumberFormatException e) {
                return;
            }
            String label1=label1Input.getText().toString().trim();
            // The literal text "null" in a label field counts as no label.
            if(label1.equals("null")) label1="";
            String label2=label2Input.getText().toString().trim();
            if(label2.equals("null")) label2="";
            String label3=label3Input.getText().toString().trim();
            if(label3.equals("null")) label3="";
            // Labels are joined with "@" and empty ones are skipped, so "a", "", "c" gives "a@c".
            // A first label that is empty still leads the string, giving "@b".
            String labels=label1;
            if(!label2.equals("")) labels+="@"+label2;
            if(!label3.equals("")) labels+="@"+label3;
            String name=nameInput.getText().toString().trim();
            String suffix=suffixInput.getText().toString().trim();
            String shortDescr=suffix;
            // The short description is "name:suffix", or only the suffix when the name is empty.
            if(!name.equals("")) shortDescr=name+":"+suffix;
            TrackFileReader reader=new LoggingTrackReader(this,file,0);
            // The ascent and distance entries are appended to the existing description with one
            // decimal each.
            reader.writeInfo(labels,shortDescr,description+TrackListActivity.formatString("ascent=%.1f;",ascent)+TrackListActivity.formatString("dist=%.1f;",distance));
            // A label already first in the list is left alone. Otherwise any entry equal to it
            // is removed and the label is put first, so the most recently used label
            // leads.
            if(!label1.equals("") && !(activity.trackLabels1+"@").startsWith(label1+"@")) {
                activity.trackLabels1=RemoveLabelListener.removeLabel(activity.trackLabels1,label1);
                if (activity.trackLabels1.equals("")) activity.trackLabels1=label1; else activity.trackLabels1=label1+"@"+activity.trackLabels1;
            }
            if(!label2.equals("") && !(activity.trackLabels2+"@").startsWith(label2+"@")) {
                activity.trackLabels2=RemoveLabelListener.removeLabel(activity.trackLabels2,label2);
                if (activity.trackLabels2.equals("")) activity.trackLabels2=label2; else activity.trackLabels2=label2+"@"+activity.trackLabels2;
            }
            if(!label3.equals("") && !(activity.trackLabels3+"@").startsWith(label3+"@")) {
                activity.trackLabels3=RemoveLabelListener.removeLabel(activity.trackLabels3,label3);
                if (activity.trackLabels3.equals("")) activity.trackLabels3=label3; else activity.trackLabels3=label3+"@"+activity.trackLabels3;
            }
            // commit() writes the label lists synchronously before the list is refreshed.
            SharedPreferences.Editor spe=activity.preferences.edit();
            spe.putString("track_labels1",activity.trackLabels1);
            spe.putString("track_labels2",activity.trackLabels2);
            spe.putString("track_labels3",activity.trackLabels3);
            spe.commit();
            // A rename happens only when an original name is set. The new file is the entered name,
            // or the original one when the field is empty, plus ".trk" in the local folder, and the
            // boolean from renameTo is not checked.
            if(originalName!=null) {
                File newFile=new File(activity.trackFolder,(name.equals("")?originalName:name)+".trk");
                file.renameTo(newFile);
                activity.selectedTrackFile=newFile;
            }
            activity.refreshList(0,false);
            this.dialog.dismiss();
    }
}
