/*
 * Uncaught-exception handler that writes a crash report file, launches a crash report screen with
 * the stack trace and log paths, then exits the process. The constructor fixes every file path
 * under the app's files directory. uncaughtException stores each crash time in shared preferences,
 * so a crash within 5 seconds of the previous one skips the report screen and a crash loop does
 * not keep relaunching it.
 */
package com.cyratia.share.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.cyratia.share.activity.CrashReportActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	Context context;
	String appName;
	File filesDir = null;
	
	File crashReportFile = null;
	File logFile = null;
	File serviceLogFile = null;
		
	/**
	 * Overwrites crash_report.txt with the SDK level and model, the thread name, the exception
	 * string and message, the printed stack trace, and then each frame again on its own line. Any
	 * IOException propagates to uncaughtException.
	 */
	private void writeCrashReport(Thread thread, Throwable exception) throws IOException {
		final BufferedWriter crashReportWriter = new BufferedWriter(new FileWriter(this.crashReportFile));
		final StringWriter stackTraceAsString = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stackTraceAsString);
		exception.printStackTrace(printWriter);
		printWriter.close();
		
		final String estr = stackTraceAsString.toString();
		
		crashReportWriter.write("ANDROID: SDK-" + Build.VERSION.SDK_INT);
		crashReportWriter.newLine();
		crashReportWriter.write("MODEL:   " + Build.MODEL);
		crashReportWriter.newLine();
		crashReportWriter.newLine();
		
		crashReportWriter.write("[THREAD]");
		crashReportWriter.newLine();
		crashReportWriter.write(thread.getName());
		crashReportWriter.newLine();
		crashReportWriter.write("[EXCEPTION]");
		crashReportWriter.newLine();
		crashReportWriter.write(exception.toString());
		crashReportWriter.newLine();
		// The message is written only when non-null, since writing a null String throws.
		if(exception.getMessage() != null) {
			crashReportWriter.write(exception.getMessage());
			crashReportWriter.newLine();
		}
		crashReportWriter.newLine();
		
		crashReportWriter.write("[STACK TRACE]");
		crashReportWriter.newLine();
		crashReportWriter.write(estr);
		crashReportWriter.newLine();
		StackTraceElement stackTraceElements[] = exception.getStackTrace();
		for(int i = 0; i < stackTraceElements.length; i++) {
			crashReportWriter.write(stackTraceElements[i].toString());
			crashReportWriter.newLine();
		}
				
		crashReportWriter.close();
	}
		
	/**
	 * Only stores the context and computes paths; nothing is created on disk until a crash.
	 */
	public CrashHandler(Context context, String appName) {
		Thread.getDefaultUncaughtExceptionHandler();
		this.context = context;
		this.appName = appName;
		filesDir = context.getFilesDir();
				
		crashReportFile = new File(filesDir, "crash_report.txt");
		// Both log paths are only handed to the report screen; this class never writes to them.
		logFile = new File(filesDir, "log/logfile.txt");
		serviceLogFile = new File(filesDir, "log/service_log.txt");
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable exception) {
		// Clearing the default first means later uncaught exceptions on threads without their own
		// handler no longer reach this handler.
		Thread.setDefaultUncaughtExceptionHandler(null);
		final long ts = System.currentTimeMillis();
		
		final SharedPreferences prefs = context.getSharedPreferences("GlobalExceptionHandler", Context.MODE_PRIVATE);
				
		// On the first crash this defaults to 0, so diff is huge and the report is shown.
		final long lastTS = prefs.getLong("TIMESTAMP", 0);
		final long diff = ts - lastTS;
		
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("TIMESTAMP", ts);
		// commit writes synchronously, so the timestamp is saved before System.exit ends the
		// process.
		editor.commit();
					
		final StringWriter stackTraceAsString = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stackTraceAsString);
		exception.printStackTrace(printWriter);
		printWriter.close();
		final String estr = stackTraceAsString.toString();
		
			
		try {
			writeCrashReport(thread, exception);
		}
		catch(Exception e) {
			// If writing the report fails, the error appears as a toast, and the report screen is
			// still launched.
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}
					
		final Intent intent = new Intent(context, CrashReportActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				
		intent.putExtra("CrashAppName", appName);				
		intent.putExtra("CrashException", exception.toString());				
		intent.putExtra("CrashText", estr);
		// The path is passed even when writing the report failed above.
		intent.putExtra("CrashPath", crashReportFile.getPath());
		if(logFile != null) intent.putExtra("Log1Path", logFile.getPath());
		if(serviceLogFile != null) intent.putExtra("Log2Path", serviceLogFile.getPath());
		// only show the crash report if the previous crash was more than 5 seconds ago
		if(diff > 5000) {
			// For example, crashes at 10000 and 13000 ms give diff 3000, so the second shows no
			// report. FLAG_ONE_SHOT lets this pending intent be sent only once.
			final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			try {
				pendingIntent.send();
			} 
			catch(Exception e) {
			}
		} 
		// Exits with status 1 whether or not the report screen was launched.
		System.exit(1);
	}
}
