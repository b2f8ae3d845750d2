/*
 * Lists items in text rows coloured to match the configured dialog style, and marks the entry
 * whose label equals the selected item in red. The items must be LabelItem objects, and the row
 * layout must be a single TextView, because getView casts to both.
 */
package com.cyratia.stracks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// --------------------------------------------------------------------------

final class ColoredItemAdapter extends ArrayAdapter {

    final sTracksConfig config;

    // --------------------------------------------------------------------------

    ColoredItemAdapter (sTracksInit handler, sTracksInit owner, ArrayList list) {
        // The resource id is passed unchanged; with no text view id, ArrayAdapter needs the whole
        // row layout to be a TextView.
        super (owner, 2131361794, list);
        this.config = handler;
    }

    // --------------------------------------------------------------------------

    @Override
    public final View getView (int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView)super.getView (position, convertView, parent);
        // Style 0 gets a black background with light text, 2 and 4 get darker greys, and every
        // other value gets light grey text.
        int mode = config.dialogStyle;
        if ( mode == 0 ) {
            textView.setBackgroundColor (0xff000000);
            textView.setTextColor (0xffdddddd);
        }
            else if ( mode == 2 ) textView.setTextColor (0xff333333);
            else if ( mode == 4 ) textView.setTextColor (0xff555555);
            else textView.setTextColor (0xffcccccc);
        // The selection check runs last, so its red text overrides any style colour.
        if ( ((LabelItem)getItem (position)).label.equals (config.selectedItem) ) {
            textView.setTextColor (0xffc00000);
        }
        return textView;
    }

}
