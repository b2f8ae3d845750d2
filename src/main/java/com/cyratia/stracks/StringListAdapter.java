/*
 * List adapter over strings in which a leading "." marks a header row. Headers are shown bold,
 * white on grey, with the dot removed; other rows are dark text on white. Callers fill items
 * directly and call notifyDataSetChanged.
 */
package com.cyratia.stracks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class StringListAdapter extends BaseAdapter {
    Context context;
    /**
     * A raw list whose entries are treated as Strings; getItem and getView cast them.
     */
    ArrayList items;

    public StringListAdapter(sTracksRoot config) {
        context = config;
        items = new ArrayList();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int pos) {
        return (String)items.get(pos);
    }

    public final long getItemId(int pos) {
        return (long)pos;
    }

    public final int getItemViewType(int pos) {
        String row = (String)items.get(pos);
        // A null entry counts as a normal row; getView then shows "pos = N".
        if (row==null) return 0;
        return row.startsWith(".") ? 1 : 0;
    }

    public final View getView(int pos, View convertView, ViewGroup parent) {
        TextView v;
        // A recycled view may carry the other row type's style, so colours and typeface are set
        // again below for every row.
        if(convertView!=null) {
            v = (TextView)convertView;
        } else {
            v = new TextView(context);
            v.setTextSize(19.0F);
            v.setPadding(12, 12, 12, 12);
        }

        switch(getItemViewType(pos)) {
            case 0:
                v.setTextColor(0xff333333);
                v.setBackgroundColor(0xffffffff);
                v.setTypeface(null, Typeface.NORMAL);
                break;
            case 1:
                v.setTextColor(0xffffffff);
                v.setBackgroundColor(0xff777777);
                v.setTypeface(null, Typeface.BOLD);
        }

        String s = (String)items.get(pos);
        if(s==null) s = "pos = " + pos;
        // ".Time" is shown as "Time".
        v.setText(s.startsWith(".") ? s.substring(1, s.length()) : s);
        return v;
    }

    public final int getViewTypeCount() {
        // Must match the two values that getItemViewType returns, 0 and 1.
        return 2;
    }
}
