/*
 * Opens a details menu when a file explorer row is long-pressed. A folder shows its file count and
 * uses FileMenuAdapter and FileMenuDialogListener of kind 1. A file shows its MIME type and size
 * and uses kind 0. Each dialog pairs an adapter and a listener of the same kind, so menu positions
 * line up with actions.
 */
package com.cyratia.share.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import java.io.File;

final class FileLongClickListener implements AdapterView.OnItemLongClickListener {
	final FileExplorerActivity activity;

	FileLongClickListener(FileExplorerActivity activity) {
		this.activity = activity;
	}

	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		File file = (File)activity.listView.getItemAtPosition(position);
		if (file.isDirectory()) {
			// listFiles returns null when the folder cannot be listed, and the count below shows
			// that case as 0.
			File[] children = file.listFiles();
			CustomDialogFragment d = new CustomDialogFragment (activity, file.getName());
			d.setTitleSize(22);
			TextView t = d.createTextView();
			t.setPadding(7 * activity.density, 5 * activity.density, 5 * activity.density, 5 * activity.density);
			t.setText(String.format("Folder  (Files: %d)", children == null ? 0 : children.length));
			t.setTextSize(19f);
			d.addContentView(t);
			d.addDivider();
			d.addListView(new FileMenuAdapter(activity, 1), new FileMenuDialogListener(activity, file, d, 1));
			d.showDialog(false);
		} else {
			CustomDialogFragment d = new CustomDialogFragment (activity, file.getName());
			d.setTitleSize(22);
			String type = FileExplorerActivity.getMimeType(file);
			// %,d groups digits by the default locale, so 1234567 becomes "1,234,567" in English;
			// the non-breaking spaces keep the number and "bytes" together.
			String length = String.format("%,d\u00a0\u00a0bytes", file.length());
			TextView t = d.createTextView();
			t.setPadding(7 * activity.density, 5 * activity.density, 5 * activity.density, 5 * activity.density);
			t.setText("type:  " + type + "\nsize:  " + length);
			t.setTextSize(19f);
			d.addContentView(t);
			d.addDivider();
			d.addListView(new FileMenuAdapter(activity, 0), new FileMenuDialogListener(activity, file, d, 0));
			d.showDialog(false);
		}

		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
