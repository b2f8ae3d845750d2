/*
 * Hides the given layout when the radio group reports a checked id of exactly 1, and shows it for
 * any other id, including -1 when the selection is cleared.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

final class LayoutVisibilityListener implements RadioGroup.OnCheckedChangeListener {

    final LinearLayout layout;

    LayoutVisibilityListener (LinearLayout targetLayout)
    {
        this.layout = targetLayout;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        if (checkedId == 1)
        {
            this.layout.setVisibility(View.GONE);
        }
        else
        {
            this.layout.setVisibility(View.VISIBLE);
        }
    }
}
