/*
 * Runs one of four background jobs picked by kind, casting data and extra to what that job needs.
 * Kind 0 sends a waypoint photo to the server over a socket. Kind 1 uploads a waypoint file
 * through a ReportSender. Kind 2 treats an incoming intent URI as either an OAuth code or a file
 * to import. Any other kind deletes or downloads an elevation tile file. Results are reported
 * through the context's title and log.
 */
package com.cyratia.stracks;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cyratia.activity.TrackListActivity;
import app.map.model.SrtmElevation;
import http.SocketClient;
import report.ReportSender;
import task.BackgroundTask;
import app.chart.model.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

final class BackgroundTask2 extends BackgroundTask {

	final sTracksBasic context;
	final Object data;
	final Object extra;
	public final int kind;

	public BackgroundTask2(sTracksBasic context, Object data, Object extra, int kind) {
		this.kind = kind;
		this.context = context;
		this.data = data;
		this.extra = extra;
	}

	@Override public final void execute() {

		switch (kind) {

		case 0:

			// Kind 0 always sends waypoint.jpg from the photo folder; data is a Bitmap or null,
			// and extra is the ProgressDialog handed to the socket listener.
			File file1 = new File(((sTracksActivity) context).photoDir, "waypoint.jpg");
			final sTracksActivity activity = (sTracksActivity) context;
			final Bitmap bitmap = (Bitmap) data;
			final ProgressDialog dialog = (ProgressDialog) extra;

			activity.logMessage2("send_bitmap: name = " + file1.getName());

			GregorianCalendar currentTime = new GregorianCalendar();
			String service = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(currentTime.getTime());

			// With a bitmap, the file is overwritten as JPEG at quality 95; with null, the file
			// already on disk is sent unchanged. A failed write is ignored and the send still goes
			// ahead.
			if (bitmap != null) {
				try {
					FileOutputStream fos = new FileOutputStream(file1);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
					activity.showTitle("Bitmap: " + file1.getPath());
					fos.close();
				} catch (Exception e) {
				}
			} else {
				activity.showTitle("JPG-File: " + file1.getPath());
			}

			activity.logMessage2("send: " + file1.getPath());
			activity.logMessage2("size =  " + (int) file1.length());

			SocketClient client = new ByteProgressListener(activity, dialog);
			client.setTimeout(5000);

			// Connects to the server host on port 8888 with a 5000 ms timeout; each of the four
			// exits from this case posts DeferredAction kind 4 to the UI handler, on failure and
			// on success alike.
			if (!client.connectTo(activity.serverHost, 8888)) {
				activity.logMessage2("send_bitmap: connect failed");
				activity.handler.post(new DeferredAction(4, this));
				return;
			}

			// The header is the user name, the version with two decimals, the word bmp and the
			// send time; e.g. version 1.5 prints as 1.50. The server must answer exactly ok before
			// the file goes out, and again after it.
			String trackId = activity.formatText("%s %.2f bmp %s", activity.userName, activity.versionNumber, service);
			client.sendString(trackId);

			String result = client.receiveString();
			if (!result.equals("ok")) {
				activity.logMessage2("send_bitmap: " + result);
				client.disconnect();
				activity.handler.post(new DeferredAction(4, this));
				return;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			client.sendFile(file1);
			activity.logMessage2("send_bitmap finished");

			result = client.receiveString();
			if (!result.equals("ok")) {
				activity.logMessage2("send_bitmap: " + result);
				client.disconnect();
				activity.handler.post(new DeferredAction(4, this));
				return;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			client.disconnect();

			activity.handler.post(new DeferredAction(4, this));
			break;

		case 1:

			sTracksBasic ctx1 = context;
			final ReportSender reportSender = (ReportSender) data;
			File waypoint = (File) extra;

			// A nonzero result code from the sender is shown without trying the upload; otherwise
			// the single waypoint file is sent and either its name or the error is shown.
			int resultCode = reportSender.getResultCode();

			if (resultCode != 0) {
				String errorMessage = reportSender.getErrorMessage();
				ctx1.showTitle("Upload Waypoint: " + errorMessage);
			} else {
				boolean uploaded = reportSender.sendFiles(new File[]{waypoint});
				if (!uploaded) {
					String errorMessage = reportSender.getErrorMessage();
					ctx1.showTitle("Upload Waypoint: " + errorMessage);
				} else {
					String filePath = waypoint.getName();
					ctx1.showTitle("" + filePath + " uploaded.");
				}
			}
			break;

		case 2:

			String action;
			String expath;
			String mimetyp;
			String scheme;
			String uried;
			int st, ed;
			String code;

			Uri iuri = (Uri) data; // intent data
			action = (String) extra; // intent action

			uried = URLDecoder.decode(iuri.toString());
			mimetyp = context.getContentResolver().getType((Uri) data);
			scheme = iuri.getScheme();

			context.showTitle("intent action: " + action);
			context.logMessage2("intent uri:    " + uried);
			context.logMessage2("intent scheme: " + scheme);
			context.logMessage2("intent mime:   " + mimetyp);
			context.logMessage2("");

			// A Strava OAuth redirect is not a file, so its code value goes to the motion model
			// and the method returns without importing anything.
			if (uried.startsWith("oauth://stracks/strava")) {

				st = uried.indexOf("code="); // start position
				if (st == -1) {
					context.showTitle("Strava: no code received.");
					return;
				}

				ed = uried.indexOf("&", st);
				if (ed == -1) ed = uried.length();

				// Skips the five characters of code= and stops at the next & or at the string end,
				// e.g. ...?code=ab12&scope=x yields ab12.
				code = uried.substring(st + 5, ed);

				context.showTitle(code);
				context.motionModel.setAuthCode(code);

				return;
			}

			// copy content uris into a local file, use file paths directly
			File file2;

			context.logMessage2("contentToFile");

			// For a content URI, the name and size come from the first row of a provider query,
			// and the bytes are copied to the temp folder in 1024-byte chunks. An open failure
			// only shows a title, and file2 still points at the target path.
			if (iuri.getScheme().equals("content")) {

				ContentResolver cr = context.getContentResolver();
				String ctype = cr.getType(iuri);

				Cursor cursor = cr.query(iuri, null, null, null, null);
				int nameIndex = cursor.getColumnIndex("_display_name");
				int sizeIndex = cursor.getColumnIndex("_size");
				cursor.moveToFirst();
				String fname = cursor.getString(nameIndex);
				long fsize = cursor.getLong(sizeIndex);
				cursor.close();

				context.logMessage2("fname = " + fname);
				context.logMessage2("size =  " + fsize);
				context.logMessage2("mime =  " + ctype);

				// keep only the last name part so the file stays inside the import folder
				file2 = new File(context.tmpDir, new File(fname).getName());

				try {
					InputStream is = cr.openInputStream(iuri);
					try {
						FileOutputStream os = new FileOutputStream(file2);
						byte[] buffer = new byte[1024];
						int len;
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
						is.close();
						os.close();
					} catch (IOException e) {
						e.toString();
					}
				} catch (Exception e) {
					context.showTitle("cannot open: " + iuri.toString());
				}

			} else {

				// Other schemes use the URI's decoded path as the file itself, without copying.
				String encodedPath = iuri.getEncodedPath();
				context.logMessage2("encoded path = " + encodedPath);
				String decodedPath = Uri.decode(encodedPath);
				context.logMessage2("decoded path = " + decodedPath);
				file2 = new File(decodedPath);
			}

			expath = file2.getPath();
			context.logMessage2("intent path: " + expath);

			// A .gps file goes to exportFiles; anything else opens the track list for import,
			// passing server, folders and display settings, and the result comes back under
			// request code 9002.
			if (expath.endsWith(".gps")) {
				context.exportFiles(file2, null, false);
			} else {
				context.logMessage2("Track List Import: " + file2.getPath());

				Intent intent = new Intent(context, TrackListActivity.class);
				intent.putExtra("extra_server_host", context.serverHost);
				intent.putExtra("extra_server_port", 9667);
				intent.putExtra("extra_track_folder", context.tracksDir.getPath());
				intent.putExtra("extra_import_path", file2.getPath());

				File sdFolder = context.externalSdRoot;
				if (sdFolder != null) {
					intent.putExtra("sd_external_path", sdFolder.getPath());
				}

				intent.putExtra("extra_language", context.language);
				intent.putExtra("extra_unit_system", context.unitSystem);
				intent.putExtra("extra_dialog_style", context.dialogStyle);

				context.startActivityForResult(intent, 9002);
			}
			break;

		default:

			File fileGeoG;
			boolean result3;

			fileGeoG = (File) data;
			final SrtmElevation srtmElevation = (SrtmElevation) extra;

			// Toggles the tile: an existing file is deleted and a missing one is downloaded. Only
			// a failed download returns early, which skips the cache text reset and the map redraw
			// below.
			if (fileGeoG.exists()) {
				((sTracksLayout) context).showTitle("Delete " + fileGeoG.getName());
				fileGeoG.delete();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}

			} else {

				((sTracksLayout) context).showTitle("Download " + fileGeoG.getName());

				result3 = srtmElevation.downloadTile(fileGeoG, ((sTracksLayout) context).seriesHolder);

				if (result3 == false) {
					((sTracksLayout) context).showMessage(fileGeoG.getName(), "Download failed.");
					return;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}

			((sTracksLayout) context).cacheStore.setText("");
			((sTracksLayout) context).cacheStore.invalidate();
			((sTracksLayout) context).mapView.postInvalidate();

			break;
		}
	}
}
