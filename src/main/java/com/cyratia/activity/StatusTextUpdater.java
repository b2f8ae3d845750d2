/*
 * Updates status text on the map activity. The two constructors differ only in argument order, and
 * that order sets the mode. (color, owner, text) gives mode 0, which sets the info view. (owner,
 * text, color) gives mode 1, which sets the message label and switches the map image.
 */
package com.cyratia.activity;

import android.view.View;

final class StatusTextUpdater implements Runnable {
    public final int mode;

    final WayPointMapView owner;
    final int color;
    final String text;

    public StatusTextUpdater(int color, WayPointMapView owner, String text) {
        this.mode = 0;
        this.owner = owner;
        this.color = color;
        this.text = text;
    }

    public StatusTextUpdater(WayPointMapView owner, String text, int color) {
        this.mode = 1;
        this.owner = owner;
        this.text = text;
        this.color = color;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.activity.infoView.setTextColor(color);
                owner.activity.infoView.setText(text);
                return;

            default:
                // A text starting with "LOGO" shows the map image and hides the message label, and
                // any other text does the reverse; the label still receives the colour and text in
                // both cases.
                if (text.startsWith("LOGO")) {
                    owner.activity.mapImage.setVisibility(View.VISIBLE);
                    owner.activity.messageLabel.setVisibility(View.GONE);
                } else {
                    owner.activity.mapImage.setVisibility(View.GONE);
                    owner.activity.messageLabel.setVisibility(View.VISIBLE);
                }
                owner.activity.messageLabel.setTextColor(color);
                owner.activity.messageLabel.setText(text);
        }
    }
}
