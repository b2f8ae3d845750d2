package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner of one bottom button: index is the button, and the chosen entry sets its action.
 */
final class ButtonActionSelectionListener implements AdapterView.OnItemSelectedListener {
    final sTracksConfig config;
    final ConfigSpinnerAdapter listener;
    final int index;

    /**
     * index selects the entry of buttonActions this spinner sets.
     */
    ButtonActionSelectionListener(sTracksConfig config, ConfigSpinnerAdapter listener, int index) {
        this.config = config;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, View view, final int position, long id)
    {
        // The adapter always receives the selection, even on the first call that is ignored below.
        listener.select(position);

        // the first selection comes from the initial setup and is ignored
        int selection = listener.selection;
        // The counter is read before incrementing, so the first callback sees 0 and is skipped,
        // while later ones apply.
        listener.selection += 1;

        if (selection > 0)
        {
            // The position indexes buttonIndexes, so it must stay within that array's length.
            config.buttonActions[this.index] = config.buttonIndexes[position];
            config.resetTrack();
        }

    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }

}
