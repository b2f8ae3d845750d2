/*
 * Turns seek-bar positions into settings on the shared config screen and rewrites a label to
 * match, with the constructor's mode choosing which setting the bar drives. Modes 0 to 3 write
 * into config fields, while mode 4 and any other mode only echo the position. The touch start and
 * stop callbacks are empty, so each change takes effect as the bar moves rather than when it is
 * released.
 */
package com.cyratia.stracks;

import android.widget.SeekBar;
import android.widget.TextView;

final class ConfigSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int mode;
    final sTracksConfig config;
    final TextView label;

    public ConfigSeekBarListener (sTracksConfig configScreen, TextView labelView, int listenerMode)
    {
        mode = listenerMode;
        config = configScreen;
        label = labelView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        switch (this.mode)
        {
            case 0:

                // values below 10 count as off
                if (progress < 10) progress = 0;
                // Progress 0 shows the unit name offText instead of a seconds value.
                if (progress == 0)
                {
                    this.label.setText(" " + this.config.timeoutText + ":  " + this.config.offText);
                }
                else
                {
                    this.label.setText(" " + this.config.timeoutText + this.config.formatText(":  %d sec", progress));
                }

                // Stored in milliseconds, e.g. progress 25 gives 25000, while any position under
                // 10 has already become 0 and stores 0.
                this.config.displayTimeout = 1000 * progress;
                break;


            case 1:

                this.label.setText(" Interaction Timeout" + this.config.formatText(": %d min ", progress));
                // The position is stored as whole minutes with no offset or lower bound, so
                // position 0 stores 0.
                this.config.interactionTimeoutMin = progress;
                break;


            case 2:

                // Offset makes the bar's zero map to 5, e.g. progress 7 gives width 7+5=12 and
                // courseWidth 18.
                progress += 5;
                this.config.trackWidth = progress;
                // Integer division rounds down for odd widths, e.g. width 13 gives 39 / 2 = 19.
                this.config.courseWidth = 3 * progress / 2;
                this.label.setText(this.config.lineWidthText + this.config.formatText("  %2d", progress));
                break;


            case 3:

                // Offset makes the bar's zero map to a point width of 3, e.g. progress 4 stores 7.
                progress += 3;
                this.config.pointWidth = progress;
                this.label.setText(this.config.pointSizeText + this.config.formatText("  %2d", progress));
                break;


            case 4:

                // No config field changes here; the raw position is only shown padded to three
                // characters.
                this.label.setText(this.config.formatText("%3d", progress));
                break;


            default:

                this.label.setText(this.config.formatText("%3d", progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
