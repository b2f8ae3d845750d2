/*
 * Stores the spinner's selected entry as the config's map type. The position indexes values
 * directly, so the array must match the spinner items one for one.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;

final class MapTypeSelectionListener implements AdapterView.OnItemSelectedListener
{

final String[] values;
final sTracksConfig config;
MapTypeSelectionListener(sTracksConfig owner, String[] values)
{
    super();

    this.config = owner;
    this.values = values;
}
@Override
public final void onItemSelected(AdapterView parent, View view, int position, long id)
{
      config.mapType = values[position];
}
@Override
public final void onNothingSelected(AdapterView parent) {}
}
