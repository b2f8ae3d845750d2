/*
 * Reacts to seek bar moves in three modes: mode 0 sets the sound volume, mode 1 sets display
 * brightness, and any other mode shows a map zoom level and applies it on release. In modes 0 and
 * 1 the target field is cast to sTracksConfig. The dialog field holds a Spinner in mode 0 and a
 * CustomDialogFragment in the other modes.
 */
package com.cyratia.stracks;

import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

final class SeekBarHandler implements SeekBar.OnSeekBarChangeListener
{
  final TextView label;
  final sTracksDialog target;
  final Object dialog;
  public final int mode;
  
  public SeekBarHandler(sTracksConfig act, Object dialog, TextView label, int mode)
  {
    this.mode = mode;
    this.target = act;
    this.dialog = dialog;
    this.label = label;
  }

  public SeekBarHandler(sTracksConfig act, TextView textView1, CustomDialogFragment dialog)
  {
    mode = 1;
    this.target = act;
    this.label = textView1;
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    switch(mode)
    {
    case 1:
      // Progress 0 stands for the system brightness; in either case the raw value is stored and
      // the display is updated at once.
      if(progress == 0)
        label.setText(" " + ((sTracksConfig) target).brightnessText + ":  system");
      else
        label.setText
        (" " + ((sTracksConfig) target).brightnessText + target.formatText(": %d %% ", progress));
      target.displayBrightness = progress;
      ((CustomDialogFragment) dialog).getDialog().getWindow();
      target.updateDisplay();
      ((sTracksConfig) target).setMiddlePanel();
      break;

    default:
      // Progress is in tenths of a zoom level: 125 gives 12.5, shown as "Zoom Level 13".
      label.setText
      (target.formatText("Zoom Level  %.0f", progress / 10.0f));
      break;
      
    case 0:
      if(progress == 0)
      {
        label.setText(((sTracksConfig) target).offText);
        ((sTracksConfig) target).soundVolume = 0;
      }
      else
      {
        // Nonzero positions are offset by 50, so position 1 stores 51 and position 50 stores 100;
        // position 0 shows the off text and stores 0.
        progress += 50;
        label.setText(target.formatText("%d %%", progress));
        ((sTracksConfig) target).soundVolume = progress;
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    switch(mode)
    {
    case 1:
      break;
      
    default:
      // Adding 0.5 before the int cast rounds to the nearest level, so 125 becomes (int) 13.0 =
      // 13, matching the label.
      int progress = (int)(seekBar.getProgress() / 10.0f + 0.5f);
      target.mapView.setZoomLevel(progress);
      ((CustomDialogFragment) dialog).dismiss();
      break;
      
    case 0:
      ((Spinner) dialog).post(new DeferredAction(6, this));
    }
  }
}
