/*
 * Handles a click in one of two ways, chosen by mode. Mode 0 fills two text fields with fixed
 * sample login values. Any other mode applies the server picked in a radio group, saves the
 * config, shows the map and closes the open dialogs.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.chart.model.CustomDialogFragment;

final class ClickHandler implements View.OnClickListener
{
  final sTracksConfig config;
  final View view;
  final Object target;
  public final int mode;
  
  public ClickHandler(sTracksConfig act, View view, Object target, int mode)
  {
    this.mode = mode;
    config = act;
    this.view = view;
    this.target = target;
  }

  @Override
  public final void onClick(View v)
  {
    switch(mode)
    {
    case 0:
      ((EditText) view).setText("demo.user");
      ((EditText) target).setText("PASSWORD_PLACEHOLDER");
      break;
    
    default:
      // Radio button ids must start at 3000 so that the id minus 3000 indexes xserverHosts; for
      // example, id 3002 picks entry 2.
      int i = ((RadioGroup) view).getCheckedRadioButtonId() - 3000;
      config.xserverHost = sTracksRoot.xserverHosts[i];
      config.saveConfig(true);
      config.setMapVisible(true);
      ((CustomDialogFragment) target).dismiss();
      if(config.chartConfig != null)
        config.chartConfig.dismiss();
    }
  }
}
