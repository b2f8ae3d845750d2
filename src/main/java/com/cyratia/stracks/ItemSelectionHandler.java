/*
 * Spinner listener that marks the chosen position on the adapter and applies the name at that
 * position, with "(System)" removed and the result trimmed, to the config; for example, "English
 * (System)" applies "English".
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectionHandler
    implements android.widget.AdapterView.OnItemSelectedListener
{
    final sTracksConfig config;
    final ConfigSpinnerAdapter adapter;
    final String names[];

    ItemSelectionHandler(sTracksConfig configAdapter, ConfigSpinnerAdapter adapter, String names[])
    {
        this.config = configAdapter;
        this.adapter = adapter;
        this.names = names;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l)
    {
        adapter.setSelection(i);
        String s = names[i].replace("(System)", "").trim();
        config.applySelection(s);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
