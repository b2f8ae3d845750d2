/*
 * Styles the rows of a single-choice label list. Each row from the base adapter gets a 20sp text
 * size and colours picked by the activity's dialogStyle value. Rows at position 7 and beyond are
 * then recoloured, which overrides the theme colour.
 */
package com.cyratia.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class LabelArrayAdapter extends ArrayAdapter {
    final TrackListActivity activity;

    LabelArrayAdapter(TrackListActivity activity, TrackListActivity context, CharSequence[] items) {
        super(context, R.layout.singlechoice, items);

        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextSize(20f);
        int theme = activity.dialogStyle;

        // Only theme 0 sets a background as well as a text colour; themes 2 and 4 share one text
        // colour, and every other theme uses light gray.
        if (theme == 0) {
            view.setBackgroundColor(Color.BLACK);
            view.setTextColor(-2236963);
        } else if ((theme == 2) || (theme == 4)) view.setTextColor(-11184811);
        else view.setTextColor(Color.LTGRAY);

        // entries from index 7 on are shown in red
        if (position >= 7) view.setTextColor(-3407872);
        return view;
    }
}
