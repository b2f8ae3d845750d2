/*
 * Runs one background job on a worker thread, chosen in execute by the id given at construction.
 * The target is cast to whatever type that id expects, so a mismatched id and target pair fails
 * with a ClassCastException. Jobs that must touch views hand their result back to the UI thread,
 * either by posting DeferredAction, UiUpdateRunnable or DialogDismisser objects to a handler or by
 * calling runOnUiThread. Several jobs first sleep on this thread so the follow-up happens a fixed
 * time later without blocking the UI; an interrupt only cuts that wait short.
 */
package com.cyratia.stracks;

import android.os.PowerManager;
import android.widget.CheckBox;
import android.widget.EditText;

import app.chart.model.CustomDialogFragment;
import report.ReportSender;

// --------------------------------------------------------------------------

final class BackgroundTask extends task.BackgroundTask {

    /**
     * Selects the branch in execute: 0 to 10 have their own cases, and every other value falls to
     * the default branch, which expects an sTracksTrack target.
     */
    public final int taskId;
    /**
     * Its required runtime type depends on taskId, for example a ValueSelectListener for 0 and an
     * sTracksConfig for 4.
     */
    final Object target;

    // --------------------------------------------------------------------------

    public BackgroundTask (int id, Object obj) {
        this.taskId = id;
        target = obj;
    }

    @Override
    public final void execute () {
        switch ( taskId ) {
            case 0 : {
                // Started by ValueSelectListener after a field change; after one second this posts
                // DeferredAction 0 to the handler of that listener's parent MenuTouchListener.
                try { Thread.sleep (1000);} catch (InterruptedException e) {}
                ((ValueSelectListener)target).parent.handler.post (new DeferredAction (0, this));
                return;
            }
            case 1 : {
                try { Thread.sleep (1000);} catch (InterruptedException e) {}
                ((MenuTouchListener)((DialogCancelListener)target).owner).handler.post (new DeferredAction (1, this));
                return;
            }
            case 2 : {
                ReportSender sender = (ReportSender)((DialogClickHandler)target).payload;
                // The sender goes out only while its status is 0; with any other status nothing is
                // sent and no message appears.
                if ( sender.getStatus () == 0 ) {
                    sender.send ();
                    sTracksAccount dialog = (sTracksAccount)((DialogClickHandler)target).dialog;
                    dialog.showMessage (dialog.passwordSentText);
                }
                return;
            }
            case 3 : {
                EditText field = (EditText)((DialogClickHandler)target).payload;
                String address = field.getText ().toString ().trim ().toLowerCase ();
                if ( address.equals ("") ) {
                    sTracksAccount dialog = (sTracksAccount)((DialogClickHandler)target).dialog;
                    dialog.showMessage (dialog.giveUserNameText);
                } else {
                    sTracksAccount dialog = (sTracksAccount)((DialogClickHandler)target).dialog;
                    // The account dialog is passed twice and also supplies the version, user name
                    // and server host; the sender is fully configured before its status and
                    // response are read.
                    ReportSender sender = new AccountCallback (dialog, dialog, dialog.versionNumber, 0);
                    sender.setUserName (dialog.userName);
                    sender.setAppId (9667);
                    sender.setServer (dialog.serverHost);
                    sender.setEmail (address);
                    sender.setTag ("no_check");
                    // The response is used only when the status is 0; an empty or unavailable
                    // response means no confirmation dialog is shown at all.
                    String msg = (sender.getStatus () == 0) ? sender.getResponse () : "";
                    if ( ! msg.equals ("") ) {
                        CustomDialogFragment alert = new CustomDialogFragment (dialog, "sTracks");
                        // The language setting picks German text only for the exact value
                        // "Deutsch"; any other value gets English, and the server's response is
                        // embedded between blank lines.
                        msg = dialog.language.equals ("Deutsch") ?
                            "Ein neues Passwort wird an folgende Adresse gesendet:\n\n"+msg+"\n\n"+
                            "Bitte sobald wie moeglich durch "+"ein eigenes Passwort ersetzen.\n"
                            :
                            "A new password will be sent by email to\n\n"+msg+"\n\n"+
                            "Please replace it as soon as"+"possible by a new password.\n";
                        alert.setMessage (msg);
                        // The OK handler carries this sender as its payload and the account dialog
                        // as its dialog, which is the shape that case 2 reads back.
                        alert.setThirdButton (dialog.okLabel, new DialogClickHandler (dialog, sender, 0));
                        alert.setFirstButton (dialog.cancelText, null);
                        alert.setCancelListener (new KeyboardHidingCancelListener (alert, 0));
                        // The confirmation dialog is built here but shown from the UI thread,
                        // through UiUpdateRunnable with code 1.
                        dialog.handler.post (new UiUpdateRunnable (dialog, alert, 1));
                    }
                }
                return;
            }
            case 4 : {
                // Three slots, all empty by default; readAthlete fills them, and the first two are
                // joined as "first last" for the stored Strava name.
                String[] result = { "", "", "" };
                sTracksConfig dialog = (sTracksConfig)target;
                String code = dialog.stravaAccessToken;
                // A null or empty access token skips the network read, yet the result is still
                // posted below with its three empty strings.
                if ( code != null && ! code.equals ("") ) {
                    dialog.motionModel.readAthlete (result);
                    // A null response marks a failed read: the error text is shown and the stored
                    // name and configuration stay unchanged.
                    if ( dialog.motionModel.getResponse () == null ) {
                        dialog.showMessage ("Strava Error", dialog.motionModel.getError ());
                    } else {
                        dialog.stravaUserName = result[0]+" "+result[1];
                        dialog.saveConfig (true);
                    }
                }
                dialog.handler.post (new UiUpdateRunnable (this, result, 2));
                return;
            }
            case 5 : {
                DialogClickHandler3 alert = (DialogClickHandler3)target;
                // The first dismiss is queued on the UI thread, and the download loop then runs
                // here without waiting for it.
                alert.dialog.runOnUiThread (new DialogDismisser (this, 0));
                // Levels 0 through 18 inclusive, so the checkbox and zoom arrays need at least 19
                // entries; null checkboxes are skipped.
                for ( int i = 0; i <= 18; i++ ) {
                    CheckBox checker = ((CheckBox[])alert.first)[i];
                    if ( checker != null && checker.isChecked () ) {
                        // The zoom values are stored as longs and narrowed to int; each checked
                        // level first updates its row on the UI thread, then downloads on this
                        // thread, so levels finish one after another.
                        int zoom = (int)(((long[])alert.second)[i]);
                        alert.dialog.runOnUiThread (new ZoomUpdateTask (zoom, i, 1, this));
                        alert.dialog.mapView.downloadTiles (i, zoom);
                    }
                }
                try { Thread.sleep (1000); } catch (InterruptedException e) {}
                // Recording stops only after every selected level has downloaded and a further
                // one-second pause, and the final dismiss follows it.
                alert.dialog.stopRecording ();
                alert.dialog.runOnUiThread (new DialogDismisser (this, 1));
                return;
            }
            case 6 : {
                DialogClickHandler2 tracker = (DialogClickHandler2)target;
                // Host and remote folder must be set before fetchRemoteVersion, because the fetch
                // reads them; the dialog then gets false and -1 instead of a version number.
                tracker.dialog.updater.setUpdateHost (tracker.dialog.developerHost);
                tracker.dialog.updater.setRemoteFolder ("stracks_devel");
                tracker.dialog.updater.fetchRemoteVersion();
                tracker.dialog.updater.showUpdateDialog (false, -1f);
                return;
            }
            case 7 : {
                ((DialogClickHandler2)target).dialog.openWaypointMap ("Home", false);
                return;
            }
            case 8 : {
                ConfigDialogClickListener motor = (ConfigDialogClickListener)target;
                motor.config.showMessage ("Stopping Bluetooth");
                // Restarts the Bluetooth adapter: a message, two seconds, disable, two seconds, a
                // second message, enable, then one second before the progress dialog is dismissed
                // on the UI thread.
                long pause = 2000;
                try { Thread.sleep (pause);} catch (InterruptedException e) {}
                motor.config.bluetoothAdapter.disable ();
                try { Thread.sleep (pause);} catch (InterruptedException e) {}
                motor.config.showMessage ("Resuming Bluetooth");
                motor.config.bluetoothAdapter.enable ();
                try { Thread.sleep (1000);} catch (InterruptedException e) {}
                motor.config.runOnUiThread (((CustomDialogFragment)motor.dialogRef)::dismiss);
                return;
            }
            case 9 : {
                boolean alertRunning = false;
                sTracksInit dialog = (sTracksInit)target;
                dialog.logMessage2 ("");
                dialog.logMessage2 ("check_for_updates");
                // The info is cleared, then the ant and msg fragments are appended, so both are in
                // place before getRemoteVersion runs and none remain from an earlier check.
                dialog.updater.clearInfo ();
                if ( dialog.antAvailable && dialog.antRadioVersion != null ) {
                    dialog.updater.addInfo ("&ant="+dialog.antRadioVersion);
                }
                dialog.updater.addInfo ("&msg="+dialog.infoMessage);
                float remoteVersion = dialog.updater.getRemoteVersion ();
                String remoteTime = dialog.updater.getBuildTime ();
                dialog.logMessage2 ("client_version = "+dialog.versionNumber);
                dialog.logMessage2 ("remote_version = "+remoteVersion);
                dialog.logMessage2 ("");
                dialog.logMessage2 ("local_build_time  = "+dialog.localBuildTime);
                dialog.logMessage2 ("remote_build_time = "+remoteTime);
                dialog.logMessage2 ("");
                // Builds without the local features (the store builds) never offer an update.
                // Developer builds compare build-time strings; others compare version numbers.
                if ( ! sTracksRoot.localFeatures ) {
                    dialog.logMessage2 ("No Software Update (play version)");
                    dialog.logMessage2 ("");
                } else if ( sTracksRoot.developerFeatures ) {
                    // compareTo orders the build times as plain strings, so a newer build is
                    // detected only when both values share the same fixed-width format.
                    if ( remoteTime.compareTo (dialog.localBuildTime) > 0 ) {
                        dialog.logMessage2 ("developer update");
                        dialog.developerUpdate = true;
                        dialog.updater.showUpdateDialog (true, -1f);
                        alertRunning = true;
                    }
                } else if ( remoteVersion > dialog.versionNumber ) {
                    dialog.logMessage2 ("update");
                    dialog.updater.showUpdateDialog (true, remoteVersion);
                    alertRunning = true;
                }
                // Release notes or the power-save warning appear only when no update dialog was
                // opened, so two dialogs never compete.
                if ( ! alertRunning ) {
                    if ( dialog.openReleaseNotes ) {
                        dialog.openFileViewer (dialog.releaseNotesFile);
                    } else {
                        // The string "power" is the value of Context.POWER_SERVICE.
                        PowerManager service = (PowerManager)dialog.getSystemService ("power");
                        if ( service.isPowerSaveMode () ) {
                            CustomDialogFragment alert = new CustomDialogFragment (dialog, "Energiesparmodus");
                            String msg = "Ein aktivierter Energiespar-\n"+
                                         "modus kann zu Problemen\n"+
                                         "bei der Datenaufzeichnung\n"+
                                         "f\u00fchren. Bitte deaktivieren\n"+
                                         "Sie den Energiesparmodus\n"+
                                         "in den Systemeinstellungen.\n";
                            alert.setMessage (msg);
                            alert.setThirdButton (dialog.okLabel, new DialogClickHandler2 (dialog, 14));
                            alert.setFirstButton (dialog.cancelText, null);
                            // The warning is built off the UI thread and shown through
                            // UiUpdateRunnable with code 6; its OK button uses DialogClickHandler2
                            // with code 14.
                            dialog.handler.post (new UiUpdateRunnable (dialog, alert, 6));
                        }
                    }
                }
                return;
            }
            case 10 : {
                ((sTracksLayout)target).marker = "xxx";
                return;
            }
            default : {
                // Any id outside 0 to 10 lands here: after 2.5 seconds it posts DeferredAction 12
                // to the track activity's handler.
                try { Thread.sleep (2500); } catch (InterruptedException e) {}
                ((sTracksTrack)target).handler.post (new DeferredAction (12, this));
                return;
            }
        }
    }
}
