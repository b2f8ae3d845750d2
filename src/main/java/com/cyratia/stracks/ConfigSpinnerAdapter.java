/*
 * Spinner adapter for config choices that styles its rows: the closed view uses textSize and a
 * fixed light colour for dialog styles 1 and 3, and drop-down rows use 18 sp, showing
 * "label\n(subtitle)" when subtitles are given.
 */
package com.cyratia.stracks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ui.adapter.ArrayAdapterBase;

final class ConfigSpinnerAdapter extends ArrayAdapterBase
{
    public int selection = 0;
    String footerText = null;
    String labels[];
    final sTracksConfig config;
    String subtitles[];
    int textSize;

    /**
     * Without subtitles, drop-down rows show the plain labels; textSize starts at 19 and is not
     * final.
     */
    public ConfigSpinnerAdapter(sTracksConfig configAdapter, Context context, String names[])
    {
        super(context, names);
        config = configAdapter;
        subtitles = null;
        textSize = 19;
        labels = names;
    }

    public ConfigSpinnerAdapter(sTracksConfig configAdapter, sTracksConfig activity, String names[], String titles[])
    {
        super(activity, names);
        config = configAdapter;
        textSize = 19;
        labels = names;
        subtitles = titles;
    }

    @Override
    public final View getDropDownView(int index, View view, ViewGroup viewgroup)
    {
        view = super.getDropDownTextView(index);
        ((TextView) (view)).setTextSize(18F);
        // subtitles is indexed in parallel with labels, so it must be at least as long; label "A"
        // with subtitle "B" shows as "A\n(B)".
        if (subtitles != null)
        {
            ((TextView) (view)).setText((new StringBuilder(String.valueOf(labels[index]))).append("\n(").append(subtitles[index]).append(")").toString());
        }
        return view;
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewgroup)
    {
        view = super.getTextView(index, view, viewgroup);
        ((TextView) (view)).setTextSize(textSize);
        int i = config.dialogStyle;
        // Only dialog styles 1 and 3 change the text colour; any other style keeps the base
        // adapter's colour.
        if (i == 1 || i == 3)
        {
            ((TextView) (view)).setTextColor(-2236963);
        }
        // The footer replaces the row whose index equals the last index of buttonIndexes, not the
        // last entry of the adapter.
        if (footerText != null && index == config.buttonIndexes.length - 1)
        {
            ((TextView) (view)).setText(footerText);
            ((TextView) (view)).setTextColor(-3355444);
        }
        return view;
    }
}
