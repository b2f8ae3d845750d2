/*
 * Logs each StrictMode VM violation with its class name and stack trace. Four named violation
 * types are then ignored. Any other type throws a RuntimeException with the violation as its
 * cause.
 */
package com.cyratia.stracks;

import android.os.StrictMode;
import android.os.strictmode.Violation;

import java.io.PrintWriter;
import java.io.StringWriter;

final class VmViolationHandler implements StrictMode.OnVmViolationListener
{
  final sTracksInit activity;

  VmViolationHandler(sTracksActivity act)
  {
    activity = act;
  }

  @Override
  public final void onVmViolation(Violation violation)
  {
    String name = violation.getClass().getName();
    
    StringWriter stringWriter = new StringWriter();
    
    violation.printStackTrace(new PrintWriter(stringWriter));
    String s = stringWriter.toString();
    
    activity.logMessage2("Strict Mode");
    activity.logMessage2(name);
    activity.logMessage2("");
    activity.logMessage2("Strack Trace");
    activity.logMessage2(s);
    activity.logMessage2("");
    
    // Matching is by exact class name, so a subclass of one of these types still throws.
    if (  name.equals("android.os.strictmode.LeakedClosableViolation")
       || name.equals("android.os.strictmode.UnsafeIntentLaunchViolation")
       || name.equals("android.os.strictmode.IncorrectContextUseViolation")
       || name.equals("android.os.strictmode.InstanceCountViolation")
       )
      return;
    
    throw new RuntimeException("Strict Mode Violation", violation);
  }
}
