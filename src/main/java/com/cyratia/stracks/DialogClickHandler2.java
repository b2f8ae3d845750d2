/*
 * Dispatches dialog button clicks for an sTracksDialog by a mode fixed at construction. The modes
 * cover discarding a track, exiting, locking the display, stopping or starting recording, and a
 * menu in mode 11 where the clicked item index chooses the action. Some modes build a further
 * dialog whose buttons use new instances of this class with other modes: mode 4 opens a
 * confirmation whose OK button uses mode 1. Modes 0, 2 and 13 have no case and do nothing.
 */
package com.cyratia.stracks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;

final class DialogClickHandler2 implements DialogInterface.OnClickListener
{
  final sTracksDialog dialog;
  public final int mode;
  
  public DialogClickHandler2(sTracksDialog theDialog, int modus)
  {
    mode = modus;
    this.dialog = theDialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int key)
  {
    CustomDialogFragment fragment;
    
    switch(mode)
    {
    // Clears locationV6, finishes the track, then deletes the data writer's file; mode 3 does the
    // same but leaves locationV6 alone.
    case 1:
      dialog.locationV6 = null;
      dialog.finishTrack(0, null, null);
      dialog.dataWriter.getFile().delete();
      break;

    case 3:
      dialog.finishTrack(0, null, null);
      dialog.dataWriter.getFile().delete();
      break;

    case 4:
      // The confirmation's cancel button uses mode 2, which has no case here and so runs no
      // action.
      fragment = new CustomDialogFragment(dialog, dialog.discardTrackText);
      fragment.setMessage(dialog.discardTrackMessage);
      fragment.setThirdButton(dialog.okLabel, new DialogClickHandler2(dialog, 1));
      fragment.setFirstButton(dialog.cancelText, new DialogClickHandler2(dialog, 2));
      fragment.showDialog(false);
      dialogInterface.dismiss();
      break;

    case 5:
      // Exiting finishes the track, resets indexZ5 and saves the config. It stops the service only
      // if it is running, then ends the activity with RESULT_OK.
      dialog.finishTrack(0, null, null);
      dialogInterface.dismiss();
      dialog.indexZ5 = 0;
      dialog.saveConfig(false);

      if(dialog.isDataServiceRunning())
        dialog.sendServiceCommand("exit", "", null);

      dialog.setResult(Activity.RESULT_OK);
      dialog.finishedByUser = true;
      dialog.finishAndRemoveTask();
      break;

    case 6:
      // Disabling the pager stops page swipes while the display is locked.
      dialog.displayLocked = true;
      dialog.pager.setEnabled(false);
      dialog.showTitle("Display locked.");
      break;

    case 7:
      // The service is stopped only when a track is active and not recording; a recording goes
      // on in the service, and without a track the service ends with the activity.
      if(dialog.trackActive && !dialog.recording)
      {
        if(dialog.isDataServiceRunning())
          dialog.sendServiceCommand("exit", "", null);
      }

      dialog.setResult(Activity.RESULT_OK);
      dialog.finishedByUser = true;
      dialog.finishAndRemoveTask();
      break;

    case 8:
      dialog.stopRecording();
      dialogInterface.dismiss();
      break;

    case 9:
      dialogInterface.dismiss();
      break;
      
    case 10:
      dialog.startRecording();
      break;

    case 11:
      // Here key is the position of the chosen menu item, so the order of the menu entries must
      // match these cases.
      switch (key)
      {
      case 0:
        dialog.showServerDialog();
        break;
        
      case 1:
        dialog.showAppearanceDialog();
        break;
      
      case 2:
        dialog.showSystemDialog();
        break;
      
      case 3:
        dialog.startProgressAnimation(2000, null);
        dialogInterface.dismiss();
        break;
        
      case 4:
        // Shows a progress dialog titled for a crash and hands it to a TimedTask, which runs after
        // the dialog is shown.
        ProgressDialog progress = new ProgressDialog(dialog);
        progress.setStyle(0);
        progress.setIcon(dialog.getDrawable(2131099880));
        progress.setTitle("Program Crash ...");
        progress.show();
        new TimedTask(dialog, progress, 0).start();
        break;
        
      case 5:
        dialog.openFileViewer(dialog.crashLogFile);
        break;

      case 6:
        dialog.openFileViewer(dialog.logFile);
        break;

      case 7:
        dialog.openFileViewer(dialog.serviceLogFile);
        break;

      case 8:
        dialog.showLocationDisclosure(true);
        break;

      case 9:
        new BackgroundTask(6, this).start();
        dialogInterface.dismiss();
        break;
      }

      break;

    case 12:
      new BackgroundTask(7, this).start();
      break;
      
    case 14:
      // Opens the system battery saver settings screen.
      Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
      dialog.startActivity(intent);
      break;
      
    case 15:
      dialog.gpsTracker.requestMissingPermissions();
      break;
    }
  }
}
