package com.cyratia.share.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * The explorer's list of files. Each row shows a file's name, a folder's with a trailing "/";
 * getItem returns the File itself.
 */
final class FileListAdapter extends ArrayAdapter<File> {
	final FileExplorerActivity explorer;

	FileListAdapter(FileExplorerActivity activity, Context context, ArrayList<File> entries) {
		// Resource 0 is never inflated, since getView builds its own rows.
		super(context, 0, entries);
		explorer = activity;
	}

	public final View getView(int i, View v, ViewGroup vg) {
		TextView t = (TextView)v;

		// Recycled rows are reused, and every property is set again below.
		if (t == null) t = new TextView(getContext());
		File file = getItem(i);
		// density multiplies the 7 px padding on each side.
		t.setPadding(7 * explorer.density, 7 * explorer.density, 7 * explorer.density, 7 * explorer.density);
		t.setTextSize(18f);
		t.setTextColor(explorer.textColor);
		t.setBackgroundColor(explorer.normalColor);
		t.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		return t;
	}
}
