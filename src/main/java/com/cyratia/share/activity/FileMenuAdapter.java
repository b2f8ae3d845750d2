/*
 * Supplies the entries of the long-press menu: kind 1 is the folder menu with four labels, and any
 * other kind is the file menu with seven labels, including the activity's two selection labels.
 * Outside developer mode only the leading entries of each list are counted, so the entries near
 * the end stay hidden. Positions match the action switch in FileMenuDialogListener.
 */
package com.cyratia.share.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class FileMenuAdapter extends BaseAdapter {
	public final int kind;
	final FileExplorerActivity activity;
	/**
	 * These are the folder labels; the constructor replaces them for the file menu.
	 */
	String[] labels = {"Open", "Export (zip)", "Rename", "Delete"};

	public FileMenuAdapter(FileExplorerActivity activity, int kind) {
		this.kind = kind;
		switch(kind) {
		case 1:
			this.activity = activity;
			break;
		default:
			this.activity = activity;
			labels = new String[] {"Open", "Share", "Export", activity.selectLabel1, activity.selectLabel2, "Rename", "Delete"};
			break;
		}
	}

	public final int getCount() {
		switch(kind) {
		case 1:
			// Without developer mode the folder menu shows only Open and Export (zip), which hides
			// Rename and Delete.
			return activity.developerMode ? labels.length : 2;
		default:
			// Without developer mode the file menu stops at index 3, the first selection label,
			// which hides the second selection label, Rename and Delete.
			return activity.developerMode ? labels.length : 4;
		}
	}

	public final Object getItem(int pos) {
		switch(kind) {
		case 1:
			return labels[pos];
		default:
			return labels[pos];
		}
	}

	public final long getItemId(int pos) {
		switch(kind) {
		case 1:
			return pos;
		default:
			return pos;
		}
	}

	public final View getView(int pos, View v, ViewGroup vg) {
		TextView t;

		switch(kind) {
		case 1:
			t = (TextView)v;
			if (t == null) {
				t = new TextView(activity.self);
				t.setTextSize(19f);
				t.setPadding(7 * activity.density, 7 * activity.density, 7 * activity.density, 7 * activity.density);
				// The text color is chosen only when a view is created: accentColor 2 or 4 gets
				// dark gray text, and any other value gets light gray.
				if (activity.accentColor == 2 || activity.accentColor == 4) {
					t.setTextColor(0xff333333);
				} else {
					t.setTextColor(0xffcccccc);
				}
				// entries from here on are destructive
				if (pos >= 2) t.setTextColor(0xffff0000);
			}
			t.setText(labels[pos]);
			break;
		default:
			t = (TextView)v;
			if (t == null) {
				t = new TextView(activity.self);
				t.setTextSize(19f);
				t.setPadding(7 * activity.density, 7 * activity.density, 7 * activity.density, 7 * activity.density);
				if (activity.accentColor == 2 || activity.accentColor == 4) {
					t.setTextColor(0xff333333);
				} else {
					t.setTextColor(0xffcccccc);
				}
				// Positions 4 and up, which are the second selection label, Rename and Delete,
				// turn red; they are only counted in developer mode.
				if (pos >= 4) t.setTextColor(0xffff0000);
			}
			t.setText(labels[pos]);
			break;
		}
		return t;
	}
}
