/*
 * Adapts the waypoint browser's list, building each row in code as a horizontal layout of a 75×75
 * icon and a single-line label. A recycled row is reused by reading its two children back. The
 * label is the file name without ".wpt". The icon and text colour depend on the entry: a waypoint
 * shows its matching photo from photosDir or a default waypoint icon. A .jpg shows its own image,
 * other files get a file icon with gray text, and anything that is not a file gets a folder icon.
 */
package com.cyratia.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class WayPointAdapter extends ArrayAdapter {
    final WayPointListActivity activity;

    /**
     * The same list object given to the base adapter, read here to get the File at each position.
     */
    private List files;

    public WayPointAdapter(final WayPointListActivity activity, Context context, ArrayList items) {
        super(context, android.R.layout.simple_list_item_1, items);

        this.activity = activity;
        this.files = items;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        LinearLayout rowLayout;
        ImageView icon;
        TextView text;

        // A recycled row is assumed to be one built below, with the icon at child 0 and the text
        // at child 1.
        if (convertView != null) {
            rowLayout = (LinearLayout) convertView;
            icon = (ImageView) rowLayout.getChildAt(0);
            text = (TextView) rowLayout.getChildAt(1);
        }

        else {
            rowLayout = new LinearLayout(activity.activity);
            rowLayout.setPadding(0, 5, 0, 5);

            icon = new ImageView(activity.activity);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setPadding(5, 5, 5, 5);

            text = new TextView(activity.activity);
            text.setSingleLine(true);
            text.setTextSize(19f);
            text.setTextColor(Color.WHITE);
            text.setPadding(20, 5, 5, 5);

            rowLayout.addView(icon, new LinearLayout.LayoutParams(75, 75));
            // Zero width with weight 1 gives the text all the space left after the icon.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

            textParams.weight = 1;
            rowLayout.addView(text, textParams);
        }

        File file = (File) files.get(pos);
        String fileName = file.getName();
        // replace removes every ".wpt" in the name, not only a trailing one; for example,
        // "a.wpt.wpt" shows as "a".
        text.setText(fileName.replace(".wpt", ""));
        // recycled rows may still carry the gray color of a previous entry
        text.setTextColor(Color.WHITE);

        // isFile is false for directories and for missing paths alike, and both get the folder
        // icon.
        if (file.isFile()) {
            if (fileName.endsWith(".wpt")) {
                // waypoint: show its photo if one exists
                File imageFile = new File(activity.photosDir, fileName.replace(".wpt", ".jpg"));
                // For example, "summit.wpt" looks for "summit.jpg" in photosDir; decodeFile
                // returns null for an image it cannot read, which leaves the icon empty.
                if (imageFile.isFile()) icon.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
                else icon.setImageResource(R.drawable.ic_wpt);
            }

            else if (fileName.endsWith(".jpg")) {
                text.setTextColor(Color.rgb(140, 140, 140));
                icon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }

            else {
                text.setTextColor(Color.rgb(140, 140, 140));
                icon.setImageResource(R.drawable.ic_file);
            }
        }

        else icon.setImageResource(R.drawable.ic_folder);

        return rowLayout;
    }
}
