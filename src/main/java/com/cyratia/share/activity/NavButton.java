package com.cyratia.share.activity;

import android.content.Context;

/**
 * A footer button of the explorer. Its kind tells NavButtonTouchListener where it goes: 0 the
 * parent folder, 1 the root folder, any other kind returns the current folder.
 */
final class NavButton extends BaseNavButton {

    /**
     * Fixed at construction.
     */
    final int kind;

    NavButton(FileExplorerActivity explorer, Context context, String text, int kind) {
        super(explorer, context, text);
        this.kind = kind;
    }
}
