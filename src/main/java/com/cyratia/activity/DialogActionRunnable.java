/*
 * Runnable that forwards to one of two actions on a LabelView; the mode, fixed at construction,
 * picks which one.
 */
package com.cyratia.activity;

import app.chart.model.LabelView;

final class DialogActionRunnable implements Runnable {
    public final int mode;
    final LabelView target;

    public DialogActionRunnable(LabelView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 selects the first action; every other value, negatives included, falls through to
        // the second.
        switch (mode) {
            case 0:
                target.runFirstAction();
                break;
            default:
                target.runSecondAction();
                break;
        }
    }
}
