/*
 * Base for the explorer's footer buttons: each takes its normal and text colours from the
 * FileExplorerActivity, gets a size-19 label, and has a NavButtonTouchListener that shows presses
 * and runs its action.
 */
package com.cyratia.share.activity;

import android.content.Context;
import android.widget.Button;

abstract class BaseNavButton extends Button {

     /**
      * NavButtonTouchListener reads colours and navigation state through this reference.
      */
     final FileExplorerActivity explorer;

     BaseNavButton(FileExplorerActivity explorer, Context context, String text) {
        super(context);
        this.explorer = explorer;

        super.setBackgroundColor(explorer.normalColor);
        super.setTextColor(explorer.textColor);
        super.setText(text);
        super.setTextSize(19);
        super.setOnTouchListener(new NavButtonTouchListener(this));
    }
}
