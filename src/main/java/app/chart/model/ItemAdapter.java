/*
 * Builds the row views for two kinds of lists. Kind 0 restyles the framework's default text row
 * for a CustomDialogFragment according to that fragment's style number. Any other kind builds an
 * icon-and-label row for ListPopupMenu from the menu's parallel lists, indexed by position. These
 * rows get a HighlightTouchListener for the press flash.
 */
package app.chart.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemAdapter extends ArrayAdapter {
    
    /**
     * Holds a CustomDialogFragment for kind 0 and a ListPopupMenu otherwise.
     * HighlightTouchListener and BackgroundResetTask reach the menu through this field.
     */
    final Object owner; public final int kind;
    public ItemAdapter(Object o, Context context, int textViewResourceId, CharSequence[] objects, int kind) {
        super(context, textViewResourceId, objects); this.kind = kind; this.owner = o;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch(kind) {
        case 0:
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTextSize(20.0f);
        // The left padding is twice the others. At density 2.0, k is 12, so the padding is 24, 12,
        // 12, 12 pixels.
        int k = ((CustomDialogFragment)owner).dpToPx(6.0f);
        textView.setPadding(k * 2, k, k, k);
            
        int style = ((CustomDialogFragment)owner).style;
        // Style 0 gets a black row with light text. Styles 2 and 4 change only the text to a
        // darker color. Every other style gets light gray text on the default background.
        if( style == 0) {
            textView.setBackgroundColor(Color.BLACK);
            textView.setTextColor(-2236963 /*LIGHT_GRAY*/);
        }     
        else if(style == 2) {
            textView.setTextColor(0xFF333333);
        }
        else if(style == 4) {
            textView.setTextColor(0xFF555555);
        } 
        else textView.setTextColor(Color.LTGRAY);
        
        return textView;
        default:
        // A new row is built on every call; convertView is never reused.
        LinearLayout wrapper = new LinearLayout(((ListPopupMenu)owner).context);
        int padding = ((ListPopupMenu)owner).padding;
        wrapper.setPadding(padding, padding, padding, padding);
        wrapper.setBackgroundColor(((ListPopupMenu)owner).backgroundColor);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        // Unboxes the Integer that addItem stored; an icon id of 0 means the row has no icon.
        int iconId = (int) ((ListPopupMenu)owner).iconIds.get(position);
        int textColor = (int)((ListPopupMenu)owner).colors.get(position);
        if (iconId != 0) {
                ImageView icon = new ImageView(((ListPopupMenu)owner).context);
                icon.setImageResource(iconId);
                // The icon must be added before the next statement runs. addView is where
                // LinearLayout gives the icon its default LayoutParams, which then get a 12 dp
                // right margin.
                wrapper.addView(icon);
                ((LinearLayout.LayoutParams)icon.getLayoutParams()).rightMargin = ((ListPopupMenu)owner).dpToPx(12);
        }
        TextView popupItemLabel = new TextView(((ListPopupMenu)owner).context);
        popupItemLabel.setTextSize(((ListPopupMenu)owner).textSize);
        popupItemLabel.setSingleLine(true);
        popupItemLabel.setTextColor(textColor);
        popupItemLabel.setGravity(((ListPopupMenu)owner).itemGravity);
        popupItemLabel.setText(((ListPopupMenu)owner).items[position]);
        wrapper.addView(popupItemLabel);
        // As with the icon, the width can only be set once addView has supplied LayoutParams.
        // MATCH_PARENT makes the label fill the rest of the row.
        popupItemLabel.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The listener holds this adapter, and the delayed reset finds the menu's background color
        // through it.
        wrapper.setOnTouchListener(new HighlightTouchListener(this,popupItemLabel,1));
        return wrapper;
        }
    }
}
