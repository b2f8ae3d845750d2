/*
 * Carries out the action picked in a file explorer long-press menu and then dismisses that menu.
 * Kind 1 handles folder entries: open, zip export on a ZipFolderTask with a progress dialog,
 * rename and delete. Any other kind handles file entries: open in another app through a
 * FileProvider URI, share, export through the system document creator, hand the file back to the
 * caller under one of two selection labels, and rename or delete, gated on developer mode or on
 * the path.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;

import java.io.File;

final class FileMenuDialogListener implements DialogInterface.OnClickListener {
	public final int kind;
	final FileExplorerActivity activity;
	final File file;
	final CustomDialogFragment dialog;

	public FileMenuDialogListener(FileExplorerActivity activity, File file, CustomDialogFragment dialog, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.file = file;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface d, int i) {
		Uri uri;

		switch(kind) {
		case 1:
			switch(i) {
			case 0:
				activity.navigateTo(file);
				break;
			case 1:
				String exportName = file.getName();
				// This local shadows the dialog field only inside the inner switch, so the dismiss
				// after the switch closes the menu and not the progress dialog.
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setProgressStyle(0);
				dialog.setMessage(exportName + " ---> /tmp/" + exportName + ".zip");
				dialog.show();
				// The zip task is started on its own thread with the progress dialog, so this
				// handler returns at once; ActionRunnable kind 2 refreshes the explorer list for a
				// ZipFolderTask.
				new ZipFolderTask(activity, file, exportName, dialog).start();
				break;
			case 2:
				activity.showRenameDialog(file);
				break;
			case 3:
				activity.showDeleteDialog(file);
				break;
			}
			dialog.dismiss();
			break;
		default:
			switch(i) {
			case 0:
				String type = FileExplorerActivity.getMimeType(file);
				// The FileProvider authority is the package name, and the content URI gives the
				// receiving app the file without exposing its path.
				uri = FileProvider.getUriForFile(activity.self, activity.packageName, file);
				type = activity.getContentResolver().getType(uri);
				// The display name comes from the provider's OpenableColumns and stays empty when
				// the cursor is null or has no row.
				Cursor c1 = activity.getContentResolver().query(uri, null, null, null, null);
				String name = "";
				if (c1 != null && c1.moveToFirst()) {
					name = c1.getString(c1.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
				activity.reportEvent(name + "\n" + type);
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setDataAndType(uri, type);
				// Without this flag the receiving app could not read the content URI.
				intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// When no app handles the type, startActivity throws and a message is reported
				// instead.
				try {
					activity.startActivity(intent1);
				} catch(Exception ex) {
					activity.reportEvent("Cannot open this type of file.");
				}
				break;
			case 1:
				activity.shareFile(file, "application/octet-stream");
				break;
			case 2:
				String fileType1 = FileExplorerActivity.getMimeType(file);
				Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(fileType1);
				intent.putExtra(Intent.EXTRA_TITLE, file.getName());
				intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
				try {
					// The chosen destination comes back to the activity with request code 999.
					activity.startActivityForResult(intent, 999);
				} catch (Exception ex) {
					activity.reportEvent("No Activity (ACTION_CREATE_DOCUMENT)");
				}
				break;
			case 3:
				intent = new Intent();
				// Cases 3 and 4 differ only in select_mode, which is the label of the picked
				// entry; both give the caller the current folder, the file's absolute path and
				// file_mode "file" before closing.
				intent.putExtra("dir_path", activity.currentDir.getPath());
				intent.putExtra("file_path", file.getAbsolutePath());
				intent.putExtra("file_mode", "file");
				intent.putExtra("select_mode", activity.selectLabel1);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			case 4:
				intent = new Intent();
				intent.putExtra("dir_path", activity.currentDir.getPath());
				intent.putExtra("file_path", file.getAbsolutePath());
				intent.putExtra("file_mode", "file");
				intent.putExtra("select_mode", activity.selectLabel2);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			case 5:
				if (activity.developerMode)
					activity.showRenameDialog(file);
				else
					activity.reportEvent("Read Only");
				break;
			case 6:
				// outside developer mode only files below a maps folder may be deleted
				if (activity.developerMode || file.getPath().indexOf("/maps/") != -1)
					activity.showDeleteDialog(file);
				else
					activity.reportEvent("Read Only");
				break;
			}
			// Every file action ends by dismissing the menu, including the ones that finish the
			// activity.
			dialog.dismiss();
			break;
		}
	}
}
