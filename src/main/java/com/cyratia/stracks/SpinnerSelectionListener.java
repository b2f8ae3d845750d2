/*
 * Drives a pair of spinners for sounds. Mode 0 listens on the spinner of notification events: for
 * the picked event it checks that row, swaps the sound spinner's adapter and preselects the stored
 * sound. Mode 1 listens on the sound spinner: it reads the event from the other spinner, stores
 * the picked key and label for that event, and plays the sound. The two constructors take their
 * adapters in different orders. Mode 0 expects a fourth ConfigSpinnerAdapter in listAdapter, while
 * mode 1 expects an ArrayList of sound keys there.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
  final sTracksConfig config;
  final Spinner spinner;
  final ConfigSpinnerAdapter primaryAdapter;
  final ConfigSpinnerAdapter secondaryAdapter;
  final ConfigSpinnerAdapter tertiaryAdapter;
  final Object listAdapter;
  final String[] values;
  public final int mode;
  
  public SpinnerSelectionListener(
    sTracksConfig act
  , ConfigSpinnerAdapter a1
  , Spinner spinner
  , ConfigSpinnerAdapter a2
  , ConfigSpinnerAdapter a3
  , ConfigSpinnerAdapter a4
  , String[] values
  )
  {
    mode = 0;
    config = act;
    primaryAdapter = a1;
    this.spinner = spinner;
    secondaryAdapter = a2;
    tertiaryAdapter = a3;
    listAdapter = a4;
    this.values = values;
  }

  public SpinnerSelectionListener(
    sTracksConfig act
  , Spinner spinner
  , ConfigSpinnerAdapter a1
  , ConfigSpinnerAdapter a2
  , ConfigSpinnerAdapter a3
  , ArrayList values
  , String[] a4
  )
  {
    mode = 1;
    config = act;
    this.spinner = spinner;
    primaryAdapter = a1;
    secondaryAdapter = a2;
    tertiaryAdapter = a3;
    listAdapter = values;
    this.values = a4;
  }

  @Override
  public final void onItemSelected(AdapterView<?> arg0, View arg1, int i, long arg3)
  {
    switch(mode)
    {
    case 0:
      primaryAdapter.setCheckedPosition(i);
      spinner.setPrompt(sTracksRoot.notificationNames[i]);
      
      String soundName = config.soundLabels[i];
      String soundKey  = config.soundNames[i];
      
      // Resets the counter that decides whether a selection in the sound spinner is played.
      secondaryAdapter.selection = 0;
      
      if(soundName == null)
        soundName = config.silentText;
      
      // Events 0 and 1 each get their own two-entry adapter: position 0 when the stored key is
      // "silent", otherwise 1.
      if(i == 0)
      {
        spinner.setAdapter(tertiaryAdapter);
        
        if(soundKey.equals("silent"))
          spinner.setSelection(0, true);
        else
          spinner.setSelection(1, true);
      }
      else if(i == 1)
      {
        spinner.setAdapter((ConfigSpinnerAdapter) listAdapter);
        
        if(soundKey.equals("silent"))
          spinner.setSelection(0, true);
        else
          spinner.setSelection(1, true);
      }
      else
      {
        spinner.setAdapter(secondaryAdapter);
        
        // Other events preselect the entry whose text equals the stored label, with a null label
        // read as silentText; if no entry matches, the selection is left as it is.
        for(int j = 0; j < values.length; j++)
        if(soundName.equals(values[j]))
        {
          spinner.setSelection(j, true);
          break;
        }
      }
      return;

    default:
      // cas is the event index, used below to index soundNames and soundLabels.
      int cas = this.spinner.getSelectedItemPosition();
      
      if(cas == 0)
      {
        primaryAdapter.setCheckedPosition(i);
        
        // For example, on event 0 picking item 1 moves i to 3, so the key and label come from
        // entry 3 of the key list and of values.
        if(i == 1)
          i = 3;
      }
      else if(cas == 1)
      {
        secondaryAdapter.setCheckedPosition(i);
        
        if(i == 1)
          i = 4;
      }
      else
        tertiaryAdapter.setCheckedPosition(i);

      // The counter is incremented on every call, so a call made while it is 0 stores and plays
      // nothing; every later call does both.
      if(tertiaryAdapter.selection++ != 0)
      {
        String key = (String) ((ArrayList) listAdapter).get(i);
  
        config.soundNames[cas]  = key;
        config.soundLabels[cas] = values[i];
        
        if(i == 1 && cas == 0)
          key = "ecg";

        if(i == 1 && cas == 1)
          key = "theetone";
        
        // A "tts" key is expanded with spoken text: events 14, 10 and 9 get fixed extra wording,
        // and others use their event name. For example, event 9 gives "tts:" + totalDistanceText +
        // ":10 Kilometer".
        if(key.equals("tts"))
          if(cas == 14)
            key = "tts:" + config.courseFoundText + ":" + sTracksRoot.notificationNames[cas];
          else if(cas == 10)
            key = "tts:" + config.totalAscentText + ":100 Meter";
          else if(cas == 9)
            key = "tts:" + config.totalDistanceText + ":10 Kilometer";
          else
            key = "tts:" + sTracksRoot.notificationNames[cas];
          
        config.playSound(key, config.soundVolume);
      }
    }
  }
  
	@Override
	public final void onNothingSelected(AdapterView<?> arg0)
	{
	}
}
