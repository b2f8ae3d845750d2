/*
 * Runs a background job chosen by kind. Kind 0 waits 2 s, sends the crash command, dismisses the
 * progress dialog, waits 1 s and ends the task. Kind 1 uploads the crash report only when
 * getCode() is 0, and renames the file to the crash log after a successful upload. Any other kind
 * waits 1.5 s and dismisses the dialog.
 */
package com.cyratia.stracks;

import report.ReportSender;
import task.BackgroundTask;
import app.chart.model.ProgressDialog;

final class TimedTask extends BackgroundTask
{

public final int kind;
final sTracksBasic owner;
final Object target;
public TimedTask(sTracksDialog owner, Object target, int index)
{
    super();
    this.kind = index;
    this.owner = owner;
    this.target = target;
 }

@Override
public final void run()
{
   switch (kind)
   {
    case 0:
     try { Thread.sleep(2000); } catch (InterruptedException e) {}
     owner.sendServiceCommand("crash", "", null);
     ((ProgressDialog)target).dismiss();
     try { Thread.sleep(1000); } catch (InterruptedException e) {}
     owner.finishAndRemoveTask();
     break;
    case 1:
     if (((ReportSender)target).getCode() == 0)
      if (((ReportSender)target).upload(owner.crashReportFile))
       owner.crashReportFile.renameTo(owner.crashLogFile);
     break;
    default:
    try { Thread.sleep(1500); } catch (InterruptedException e) {}
    ((ProgressDialog)target).dismiss();
   }
 }
}
