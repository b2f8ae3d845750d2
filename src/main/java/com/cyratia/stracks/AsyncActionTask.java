/*
 * Runs one of three jobs picked by mode: a login check for an account dialog, an upload of log
 * files through a ReportSender, or a replay of a track file into the owning track. The untyped
 * owner, argument and files fields are cast in execute according to mode. Each caller must
 * therefore pass objects that fit the mode it selects, or execute fails with a ClassCastException.
 * Results go back through fields on the owner, titles shown on it, and DeferredAction objects
 * posted to its handler.
 */
package com.cyratia.stracks;

import java.io.File;

import app.cache.store.TrackFileReader;
import report.ReportSender;
import task.BackgroundTask;

final class AsyncActionTask extends BackgroundTask
{
  /**
   * Holds a DialogClickHandler3 in mode 0, an sTracksBasic in mode 1 and an sTracksTrack in any
   * other mode.
   */
  final Object owner;
  final Object files;
  final Object argument;
  final String name;
  public final int mode;
  
  public AsyncActionTask(Object owner, String name, Object argument, Object files, int mode)
  {
    this.mode = mode;
    this.owner = owner;
    this.name = name;
    this.argument = argument;
    this.files = files;
  }

  /**
   * Fixes mode 1, the log upload, with the track as owner and the sender as argument.
   */
  public AsyncActionTask(sTracksTrack track, ReportSender reportSender, File[] files, String name)
  {
    mode = 1;
    this.owner = track;
    this.argument = reportSender;
    this.files = files;
    this.name = name;
  }

  @Override
  public final void execute()
  {
    switch(mode)
    {
    case 0:
      // A nonzero connect result counts as failure: the stored user name and password are blanked
      // and a logout is sent. On zero, name and argument become the credentials, the config is
      // saved and a login is sent.
      if(((ReportSender) ((DialogClickHandler3)owner).third).connect() != 0)
      {
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).userName = "";
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).password = "";
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).sendServiceCommand("logout", "", null);
      }
      else
      {
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).userName = name;
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).password = (String) argument;
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).saveConfig(true);
  
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).sendServiceCommand("login", name, null);
        ((sTracksAccount) ((DialogClickHandler3)owner).dialog).handler.post(new DeferredAction(3, this));
      }
      break;
      
    case 1:
      if(((ReportSender) argument).connect() != 0)
        ((sTracksBasic) owner).showTitle("connect failed");
      else
      {
        // Index 2 is read, so the array needs at least three entries; the count passed is 2 when
        // files[2] is missing and 3 when it exists.
        int i = !( (File[]) files)[2].exists() ? 2 : 3;

        if(!((ReportSender) argument).sendFiles( (File[]) files, i, name))
          ((sTracksBasic) owner).showTitle("sending log files failed");
      }
      break;
      
    // Replays a track file as a recording: replaying is set, the track starts and the cache is
    // cleared before reading, and the recording is closed afterward.
    default:
      ((sTracksTrack) owner).replaying = true;
            
      ((sTracksTrack) owner).beginTrack(name, false);
      ((sTracksTrack) owner).startRecording();
      ((sTracksTrack) owner).cacheStore.clearTrack();
      ((sTracksTrack) owner).cacheStore.clearMarkers();
      ((TrackFileReader) argument).read();
      ((sTracksTrack) owner).stopRecording();
      ((sTracksTrack) owner).finishTrack(0, null, null);
            
      ((sTracksTrack) owner).currentFix = null;
      ((sTracksTrack) owner).replaying = false;
      ((sTracksTrack) owner).handler.post(new DeferredAction(13, this));
    }
  }
}
