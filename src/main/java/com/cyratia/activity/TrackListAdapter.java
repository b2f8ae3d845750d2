/*
 * List adapter for track files that inflates or reuses a row, picks its text color from the
 * current folder and the activity's per-position status, and sizes the text to the screen. The
 * text shown comes from activity.trashFiles at the same position, so that list and
 * activity.trackStatus must line up index by index with items.
 */
package com.cyratia.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class TrackListAdapter extends ArrayAdapter {
	
	final TrackListActivity activity;
	List items;

	public TrackListAdapter(TrackListActivity activity, Context context, ArrayList items2) {
		super(context, R.layout.track_list_item, android.R.id.text1, items2);
		this.activity = activity;
		items = items2;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		
		if (view == null) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.track_list_item, parent, false);
		}
		// Positions beyond the item list return the row unfilled.
		if (position >= items.size())
			return view;
		
		TextView tvItem = (TextView) view.findViewById(R.id.item);
		tvItem.setSingleLine(true);
		File file = (File) items.get(position);
		String text = (String) activity.trashFiles.get(position);
		
		// Opaque white is kept for folders not matched below and for status codes outside 0 to 5.
		int color = 0xffffffff;
		// Folders are compared by reference, so they must be the same File objects the activity
		// holds.
		if (activity.currentFolder == activity.trashFolder) {
			color = activity.trashTextColor;
		} else if (activity.currentFolder == activity.trackFolder && file.getName().equals(activity.currentTrack)) {
			color = activity.activeTrackColor;
		} else if (activity.currentFolder == activity.trackFolder || activity.currentFolder == activity.serverFolder
				|| activity.currentFolder == activity.stravaFolder) {
			switch (activity.trackStatus[position]) {
			case 0:
				if (activity.currentFolder == activity.trackFolder) {
					color = activity.localTextColor;
				} else if (activity.currentFolder == activity.serverFolder) {
					color = activity.serverTextColor;
				} else {
					color = activity.stravaTextColor;
				}
				break;
			case 1:
				if (activity.currentFolder == activity.trackFolder) {
					color = activity.stracksHighlightColor;
				} else if (activity.currentFolder == activity.serverFolder) {
					color = activity.localHighlightColor;
				} else {
					color = activity.localHighlightColor;
				}
				break;
			case 2:
				color = activity.stravaHighlightColor;
				break;
			case 3:
				color = activity.uploadedColor;
				break;
			case 4:
				color = activity.selectionColor;
				break;
			case 5:
				color = Color.rgb(130, 130, 130);
				break;
			}
		}
		
		// Text size is one sixteenth of the smaller screen side, in pixels: 1080 by 1920 gives
		// 67.5.
		float winWidth;
		if (activity.screenWidth > activity.screenHeight) {
			winWidth = activity.screenHeight;
		} else {
			winWidth = activity.screenWidth;
		}
		float textSise = winWidth / 16;
		tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSise);
		
		int kmpos = text.indexOf(" km");
		if (kmpos == -1)
			kmpos = text.indexOf(" mi");
		if (kmpos == -1)
			kmpos = text.indexOf(" kb");
		// The text up to and including the unit is measured at that size and scaled to fill 95% of
		// the width. If it measures 1200 px, 0.95 × 1080 / 1200 × 67.5 gives about 57.7 px.
		if (kmpos != -1) {
			float testWidth = 0.95f * winWidth;
			float width = tvItem.getPaint().measureText(text.substring(0, kmpos + 3));
			tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, testWidth / width * textSise);
		}

		tvItem.setTextColor(color);
		tvItem.setText(text);

		return view;
	}
}
