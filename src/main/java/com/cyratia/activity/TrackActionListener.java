/*
 * Handles clicks in the track list's action dialogs. Mode 0, set by the first constructor, acts on
 * one file: the clicked item number maps to an action that depends on which folder the activity
 * shows (trash, server, Strava, or the local tracks or courses), and the item's dialog is
 * dismissed afterwards. Mode 1, set by the second constructor, gathers the files whose boxes are
 * ticked and uploads or downloads them according to the folder and the tag. Most work is handed
 * back to TrackListActivity methods or to the listeners attached to the dialogs built here.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;

import com.cyratia.stracks.sTracksRoot;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

final class TrackActionListener implements DialogInterface.OnClickListener {
    final TrackListActivity activity;
    /**
     * In mode 0 index is the track's position in activity.trackStatus; in mode 1 it is the number
     * of check boxes to read.
     */
    final int index,mode;
    /**
     * Holds a File in mode 0 and an ArrayList of File in mode 1, hence the casts in onClick.
     */
    final Serializable target;
    /**
     * Mode 0 passes it to showTrackDetails for server and Strava tracks; mode 1 compares it with
     * "sTracks" and "Strava" to pick the upload service.
     */
    final String name;
    /**
     * The CustomDialogFragment dismissed after a single-track action in mode 0, or the CheckBox
     * array read in mode 1.
     */
    final Object extra;

    // single track actions
    public TrackActionListener(TrackListActivity activity, File item, String description, int index, CustomDialogFragment dialog) { this.mode=0; this.activity=activity; this.target=item; this.name=description; this.index=index; this.extra=dialog; }

    // actions for selected tracks
    public TrackActionListener(TrackListActivity activity, ArrayList<File> items, int size, CheckBox checkBoxes[], String tag) { this.mode=1; this.activity=activity; this.target=items; this.index=size; this.extra=checkBoxes; this.name=tag; }

    @Override
    public final void onClick(DialogInterface dialog,int which) {
        switch(mode) {
            case 0:

                File f=(File)target;
                // The track whose name equals currentTrack gets no action at all; the dialog is
                // still dismissed after this branch.
                if(!f.getName().equals(activity.currentTrack)) {
                    // the trash folder entry itself: restore or empty
                    if (f.isDirectory() && f.equals(activity.trashFolder)) {
                        // Item 1 asks to restore the trash and item 2 to empty or delete it; any
                        // other item only refreshes the list.
                        if (which == 1) activity.confirmRestore(f); else if (which == 2) activity.confirmEmptyOrDelete(f);
                        activity.refreshList(0, false);
                    } else {
                        // tracks in the trash folder
                        if (activity.currentFolder == activity.trashFolder) {
                            // These folder branches compare File references with ==, so they run
                            // only when currentFolder is the very object held in trashFolder,
                            // serverFolder or stravaFolder. In the trash, restore targets
                            // trackFolder, while permanent delete passes a null folder.
                            switch(which) { case 0: activity.showTrackDetails(f, ""); break; case 1:  activity.showFileDialog(f, activity.trackFolder, activity.restoreLabel); break; case 2: activity.showFileDialog(f, null, activity.deletePermanentlyLabel); break; case 3: activity.viewTextFile(f); break; }
                            activity.refreshList(0, false);
                        // server track actions
                        } else if (activity.currentFolder == activity.serverFolder) {
                            // Server details pass a null file and look the track up by its
                            // description. A download wraps f in a one-element list because
                            // downloadTracks takes a list, and the tag tells the activity which
                            // service to use. Unlike the trash branch, no refresh follows.
                            switch(which) {
                                case 0:
                                    activity.showTrackDetails(null, name);
                                    break;
                                case 1:
                                    ArrayList<File> fileList=new ArrayList<>(); fileList.add(f);
                                    activity.downloadTracks(fileList,"sTracks");
                                    break;
                                case 2: activity.confirmDeleteTrack(f,"sTracks"); break;
                            }
                        // strava track actions
                        } else if (activity.currentFolder == activity.stravaFolder) {
                            // The same three items as for the server, sent to the Strava service.
                            switch(which) {
                                case 0:
                                    activity.showTrackDetails(null, name);
                                    break;
                                case 1:
                                    ArrayList<File> fileList=new ArrayList<>(); fileList.add(f);
                                    activity.downloadTracks(fileList,"Strava");
                                    break;
                                case 2: activity.confirmDeleteTrack(f,"Strava"); break;
                            }
                            // tracks and courses
                        } else {
                            // in courses mode the items map to cases 10 and above
                            if(activity.coursesMode) which+=10;
                            // Track items 0 to 8 and course items, shifted to 10 to 16, share a
                            // case wherever the action is the same. For example, course item 3
                            // becomes 13 and opens the same upload dialog as track item 4. Rename
                            // and play have no course case, and course trashing (15) differs from
                            // track trashing (6) only in its label.
                            switch (which) {
                                case 0:  // save under a new track name
                                case 10:
                                    final String trackDescr = activity.trackDisplayName(f);
                                    final String title = activity.loadCourseLabel;
                                    // The dialog holds a name field and a reverse check box; on
                                    // OK, SaveOrDeleteListener receives the file, the field, the
                                    // dialog and the box.
                                    final CustomDialogFragment dlg=new CustomDialogFragment(activity);
                                    dlg.setTitle(title);
                                    dlg.setMessage(trackDescr);
                                    final LinearLayout ll = new LinearLayout(activity);
                                    // Padding is a multiple of strokeWidth: with strokeWidth 3 the
                                    // left, top, right and bottom become 30, 15, 30 and 30 pixels.
                                    ll.setPadding(10 * activity.strokeWidth, 5 * activity.strokeWidth, 10 * activity.strokeWidth, 10 * activity.strokeWidth);
                                    ll.setOrientation(LinearLayout.VERTICAL);
                                    // The suggested new name counts the ".trk" files in the courses
                                    // folder. With 4 such files it becomes prefix + "-5".
                                    // listFiles may return null if the folder is unreadable.
                                    File[] listing1 = activity.coursesFolder.listFiles();
                                    int lc = 0;
                                    if (listing1 != null)
                                    for (File listing_1 : listing1) {
                                        String itemName1 = listing_1.getName();
                                        if (!itemName1.endsWith(".trk"))
                                            continue;
                                        lc++;
                                    }
                                    String newTrackName = activity.courseLabel + "-" + (lc + 1);
                                    final TextView text = dlg.createTextView();
                                    text.setText(" ");
                                    text.setTextSize(20);
                                    final EditText target = dlg.createEditText();
                                    target.setText(newTrackName);
                                    target.setTextSize(20);
                                    // In courses mode the name row is not added, yet the field is
                                    // still created with its suggested name and handed to the OK
                                    // listener.
                                    if (!activity.coursesMode) {
                                        LinearLayout l2 = new LinearLayout(activity);
                                        l2.addView(text);
                                        l2.addView(target);
                                        ((LinearLayout.LayoutParams) target.getLayoutParams()).weight = 1.0f;
                                        ll.addView(l2);
                                    }
                                    final CheckBox checkBox = dlg.createCheckBox();
                                    checkBox.setText("  " + activity.reverseLabel);
                                    checkBox.setChecked(false);
                                    ll.addView(checkBox);
                                    dlg.wrapContent(ll);
                                    dlg.setThirdButton(activity.okLabel, new SaveOrDeleteListener(activity, f, target, dlg, checkBox));
                                    dlg.setFirstButton(activity.cancelLabel, new TrackListDialogListener(activity,dlg, 0));
                                    dlg.showDialog(false);
                                    break;
                                case 1:  // Rename
                                    final String oldDescr = activity.trackDisplayName(f);
                                    // Rename opens a dialog titled with the current display name;
                                    // OK goes to FileActionListener for f and cancel goes to
                                    // LoginResultListener.
                                    final CustomDialogFragment dlg1 = new CustomDialogFragment(activity,oldDescr);
                                    dlg1.setMessage(activity.loadTrackLabel);
                                    dlg1.setThirdButton(activity.okLabel, new FileActionListener(activity, f, 0));
                                    dlg1.setFirstButton(activity.cancelLabel, new LoginResultListener(activity, 6));
                                    dlg1.showDialog(false);
                                    break;
                                case 2: // Track Statistics
                                case 11:
                                    activity.showTrackDetails(f, "");
                                    break;
                                case 3: // Edit
                                case 12:
                                    activity.showEditTrackDialog(f,null);
                                    break;
                                case 4: // Upload
                                case 13:
                                    // index must be a valid position in trackStatus; the value
                                    // read there decides how the Strava box below is set up.
                                    final int syncState = activity.trackStatus[index];
                                    final String uploadDescr = activity.trackDisplayName(f);
                                    final CustomDialogFragment dlg3 = new CustomDialogFragment(activity, activity.uploadLabel);
                                    dlg3.setMessage(uploadDescr);
                                    final LinearLayout ll4 = new LinearLayout(activity);
                                    ll4.setPadding(8 * activity.strokeWidth, 10 * activity.strokeWidth, 10 * activity.strokeWidth, 10 * activity.strokeWidth);
                                    ll4.setOrientation(LinearLayout.VERTICAL);
                                    // Both boxes are created even when not shown, so the OK
                                    // listener always gets two check boxes; the sTracks one is
                                    // added only when a user name is set.
                                    final CheckBox serverBox = dlg3.createCheckBox();
                                    if (!activity.userName.equals("")) {
                                        serverBox.setText(" sTracks (" + activity.userName + ")");
                                        ll4.addView(serverBox);
                                    }
                                    final CheckBox stravaBox = dlg3.createCheckBox();
                                    // Strava is offered outside courses mode when a Strava token
                                    // exists or no sTracks user is set; otherwise its box is
                                    // neither added nor checked here.
                                    if (!activity.coursesMode && (!activity.stravaAccessToken.equals("") || activity.userName.equals(""))) {
                                        stravaBox.setText(" Strava (" + activity.stravaUser + ")");
                                        // Sync states 2 and 3 show the box disabled and unchecked
                                        // with the uploaded label; any other state starts it
                                        // checked, for example state 0.
                                        if (syncState != 2 && syncState != 3) {
                                            stravaBox.setChecked(true);
                                        } else {
                                            stravaBox.setChecked(false);
                                            stravaBox.setEnabled(false);
                                            stravaBox.setText(" Strava (" + activity.uploadedLabel + ")");
                                        }
                                        ll4.addView(stravaBox);
                                    }
                                    dlg3.wrapContent(ll4);
                                    dlg3.setThirdButton(activity.okLabel, new SharedDialogClickListener(activity, serverBox, f, stravaBox, 0));
                                    dlg3.setFirstButton(activity.cancelLabel, new LoginResultListener(activity, 4));
                                    dlg3.showDialog(false);
                                    break;
                                case 5: // Export
                                case 14:
                                    final File exportFolder = activity.exportFolder;
                                    // Removing both extensions gives the bare name for the message
                                    // title, so ride.trk becomes ride.
                                    final String fileName = f.getName().replace(".trk", "").replace(".gpx", "");
                                    // Without pro features only a message is shown, and break
                                    // leaves the switch before any export dialog or file is built.
                                    if (!sTracksRoot.proFeatures) { activity.showMessage("Export "+fileName, activity.fullVersionMessage); break; }
                                    // The export names swap .trk for .gpx and .fit, so ride.trk
                                    // becomes ride.gpx and ride.fit inside exportFolder.
                                    final String gpxName = f.getName().replace(".trk",".gpx");
                                    final File exportFile = new File(exportFolder, gpxName);
                                    final String fitName = f.getName().replace(".trk", ".fit");
                                    final File exportFit = new File(exportFolder, fitName);
                                    final String trackDescr1 = activity.trackDisplayName(f);
                                    final CustomDialogFragment dlg2 =new CustomDialogFragment(activity,trackDescr1);
                                    final TextView text1=dlg2.createTextView();
                                    text1.setPadding(0,0,5*activity.strokeWidth,5*activity.strokeWidth);
                                    text1.setTextSize(20);
                                    text1.setText(activity.exportLabel);
                                    final RadioGroup rg1 = new RadioGroup(activity);
                                    final RadioButton rb1 = dlg2.createRadioButton();
                                    rb1.setText(" " + activity.shareLabel);
                                    // The fixed ids 8001 to 8003 and 9001 to 9002 let check()
                                    // select a default by id, so share and FIT start selected.
                                    rb1.setId(8001);
                                    rg1.addView(rb1);
                                    final RadioButton rb2 = dlg2.createRadioButton();
                                    rb2.setText(" " + activity.storeLabel);
                                    rb2.setId(8002);
                                    rg1.addView(rb2);
                                    final RadioButton rb3 = dlg2.createRadioButton();
                                    rb3.setId(8003);
                                    rg1.addView(rb3);
                                    if(activity.garminInstalled) rb3.setText(" Garmin Connect"); else rb3.setText(" " + activity.openLabel);
                                    rg1.check(8001);
                                    final TextView text2=dlg2.createTextView();
                                    text2.setPadding(0,10*activity.strokeWidth,5*activity.strokeWidth,5*activity.strokeWidth);
                                    text2.setTextSize(19);
                                    text2.setText("Format");
                                    final RadioGroup rg2 = new RadioGroup(activity);
                                    final RadioButton rb4 = dlg2.createRadioButton();
                                    rb4.setText(" FIT");
                                    rb4.setId(9001);
                                    rg2.addView(rb4);
                                    final RadioButton rb5 = dlg2.createRadioButton();
                                    rb5.setText(" GPX");
                                    rb5.setId(9002);
                                    rg2.addView(rb5);
                                    rg2.check(9001);
                                    final LinearLayout ll3 = new LinearLayout(activity);
                                    ll3.setPadding(8*activity.strokeWidth,10*activity.strokeWidth,0,8*activity.strokeWidth);
                                    ll3.setOrientation(LinearLayout.VERTICAL);
                                    ll3.addView(rg1);
                                    ll3.addView(text2);
                                    ll3.addView(rg2);
                                    dlg2.wrapContent(ll3);
                                    // The progress dialog is created here but not shown; it goes
                                    // to ExportConfirmListener together with both groups, both
                                    // names, the source and both target files.
                                    final ProgressDialog callback=new ProgressDialog(activity);
                                    dlg2.setThirdButton(activity.okLabel,new ExportConfirmListener(activity,rg1,rg2,callback,fitName,gpxName,f,exportFit,exportFile,dlg2));
                                    dlg2.setFirstButton(activity.cancelLabel, new TrackListDialogListener(activity,dlg2,1));
                                    dlg2.showDialog(false);
                                    break;
                                case 6: // move to the trash folder
                                    activity.showFileDialog(f, activity.trashFolder, activity.moveToTrashLabel);
                                    break;
                                case 7: // Play
                                    // Play hands the absolute path and a play flag back to the
                                    // calling activity as its result.
                                    Intent intent=new Intent();
                                    intent.putExtra("extra_file_path",f.getAbsolutePath());
                                    intent.putExtra("extra_play","1");
                                    // setResult must come before finish for the caller to receive
                                    // the intent.
                                    activity.setResult(Activity.RESULT_OK,intent);
                                    activity.finish();
                                    break;
                                case 8: // Show Text
                                case 16:
                                    activity.viewTextFile(f);
                                    break;
                                case 15: // move to the trash folder
                                    activity.showFileDialog(f, activity.trashFolder, activity.deleteCourseLabel);
                                    break;
                                // Any unmatched number does nothing apart from the dismiss below.
                                default:
                                    break;
                            }
                        }
                    }
                }
                ((CustomDialogFragment)extra).dismiss();
                break;

            // group actions
            default:
                int itemCount = ((ArrayList<?>) target).size();
                ArrayList<File> fileList = new ArrayList<File>();
                // Box i stands for item i, and only the first index boxes are read, so index must
                // not exceed the box array or the item list. For example, with three boxes and
                // only the second ticked, fileList holds item 1 alone.
                for (int i = 0; i < index; i++)
                    if (((CheckBox[]) extra)[i].isChecked()) fileList.add(((ArrayList<File>) target).get(i));
                // With nothing ticked nothing is done, and no dialog is dismissed on this path.
                if (fileList.size() != 0) {
                    if (activity.currentFolder == activity.trackFolder) {
                        // In the local track folder the tag picks the service: sTracks uploads
                        // every ticked file, while Strava uploads only the first ticked file, as
                        // FIT, under its display name.
                        if (name.equals("sTracks")) activity.uploadTracks(fileList,false,false);
                        if (name.equals("Strava")) { final File ff=fileList.get(0); final String trackDesc=activity.trackDisplayName(ff); activity.uploadFileToServer(ff,trackDesc,"","fit",false); }
                    }
                    // In the server and Strava folders the ticked files are downloaded and the tag
                    // is not consulted; the folder alone decides the service.
                    if (activity.currentFolder == activity.serverFolder) {
                        activity.downloadTracks(fileList, "sTracks");
                    }
                    if (activity.currentFolder == activity.stravaFolder) {
                        activity.downloadTracks(fileList, "Strava");
                    }
                }
        }
    }
}
