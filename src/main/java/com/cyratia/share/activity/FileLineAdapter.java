/*
 * Feeds the FileViewerActivity's lines array to a list as one monospaced TextView per line. The
 * line at searchIndex is drawn in yellow, and a tap on any line goes to ViewerClickListener kind
 * 1.
 */
package com.cyratia.share.activity;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class FileLineAdapter extends BaseAdapter {
	final FileViewerActivity viewer;

	FileLineAdapter(FileViewerActivity activity) {
		viewer = activity;
	}

	public final int getCount() {
		// The row count comes from lineCount rather than lines.length, so lineCount must not
		// exceed the array length.
		return viewer.lineCount;
	}

	public final Object getItem(int i) {
		return viewer.lines[i];
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int i, View v, ViewGroup vg) {
		TextView t = (TextView)v;

		if (t == null) t = new TextView(viewer);
		t.setBackgroundColor(0xff000000);
		t.setTextSize(16f);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
		t.setTypeface(Typeface.MONOSPACE);
		// Both colors are set on every call because a recycled view may still carry the highlight
		// from an earlier row.
		if (i == viewer.searchIndex)
			t.setTextColor(0xffffff00);
		else
			t.setTextColor(0xffffffff);
		t.setText(viewer.lines[i]);
		t.setClickable(true);
		t.setOnClickListener(new ViewerClickListener(1, this));
		return t;
	}
}
