/*
 * Keeps two check box and seek bar pairs mutually exclusive: checking one box unchecks the other
 * and enables only its own seek bar and label. Both kinds run the same code.
 */
package com.cyratia.stracks;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

final class ToggleEnableListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    final CheckBox checkBox;
    final SeekBar seekBar;
    final TextView label;
    final SeekBar otherSeekBar;
    final TextView otherLabel;

    public ToggleEnableListener(CheckBox checkBox, SeekBar seekBar, TextView label,
                                SeekBar otherSeekBar, TextView otherLabel, int kind) {
        this.kind = kind;
        this.checkBox = checkBox;
        this.seekBar = seekBar;
        this.label = label;
        this.otherSeekBar = otherSeekBar;
        this.otherLabel = otherLabel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 0: {
                // button.isChecked() matches the checked argument here. Unchecking checkBox fires
                // its own listener, if one is set, which may then disable that pair too.
                if (button.isChecked()) {
                    checkBox.setChecked(false);
                    seekBar.setEnabled(true);
                    label.setEnabled(true);
                    otherSeekBar.setEnabled(false);
                    otherLabel.setEnabled(false);
                } else {
                    // Unchecking only disables this pair; the other pair keeps its state, so both
                    // can end up disabled.
                    seekBar.setEnabled(false);
                    label.setEnabled(false);
                }
                return;
            }
            default: {
                // Identical to kind 0, so keep both branches in step when changing either.
                if (button.isChecked()) {
                    checkBox.setChecked(false);
                    seekBar.setEnabled(true);
                    label.setEnabled(true);
                    otherSeekBar.setEnabled(false);
                    otherLabel.setEnabled(false);
                } else {
                    seekBar.setEnabled(false);
                    label.setEnabled(false);
                }
            }
        }
    }
}
