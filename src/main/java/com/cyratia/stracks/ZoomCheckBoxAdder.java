/*
 * Fills in and attaches one zoom-level checkbox. ZoomTestTask builds the text and box in the
 * background and posts this through runOnUiThread.
 */
package com.cyratia.stracks;

import android.widget.CheckBox;

final class ZoomCheckBoxAdder implements Runnable {
    final ZoomTestTask owner;
    final CheckBox box;
    final String text;

    ZoomCheckBoxAdder(final ZoomTestTask owner, final CheckBox box, final String text)
    {
        this.owner = owner;
        this.box = box;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // A leading space separates the label from the check mark. The text size is 17 in the
        // default scaled units, and the listener uses mode 1.
        box.setText(" " + this.text);

        box.setTypeface(owner.typeface);

        box.setTextSize(17.0f);
        box.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
        owner.layout.addView(box);
    }

}
