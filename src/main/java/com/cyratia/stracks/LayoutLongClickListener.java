/*
 * Handles long presses on layout views, with the constructor's mode choosing the action. Mode 0
 * offers to reset a page's fields, mode 1 opens the page-configuration help, and any other mode
 * starts a colour picker. Each acts on the page at lastScreenMode while pageEditing is set;
 * otherwise the modes switch to screen modes 3, 4 and 5 respectively. The colour path passes the
 * page title, its current colour, the page index and a list of preset colours to
 * ColorPickerActivity, started with request code 9001.
 */
package com.cyratia.stracks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.chart.model.CustomDialogFragment;

import java.util.ArrayList;

/**
 * Long clicks do nothing while displayLocked is set; otherwise the track is loaded first and then either
 * a dialog or a screen mode is shown.
 */
final class LayoutLongClickListener implements View.OnLongClickListener {

    public final int mode;
    final sTracksLayout layout;

    public LayoutLongClickListener (sTracksActivity activity, int listenerMode)
    {
        mode = listenerMode;
        // The activity is stored as sTracksLayout, so only that type's members are used from here
        // on.
        layout = activity;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        switch (this.mode)
        {
            // With pageEditing a reset-to-defaults confirmation is shown for layout lastScreenMode, else screen
            // mode 3 opens.
            case 0:

                if (! this.layout.displayLocked)
                {
                    // Loading the track comes before the page-editing check, so it also runs when
                    // only the screen mode changes.
                    this.layout.loadTrack();

                    if (this.layout.pageEditing)
                    {
                        // lastScreenMode indexes pageTitles and pageColors, so it must stay within both arrays.
                        int mode = this.layout.lastScreenMode;
                        String title = this.layout.pageTitles[mode];
                        CustomDialogFragment resetDialog = new CustomDialogFragment(this.layout, title);

                        // Only the exact string "Deutsch" selects the German text, and any other
                        // value falls back to English; language must be non-null or equals throws.
                        if (this.layout.language.equals("Deutsch")) {
                            resetDialog.setMessage("Layout auf Standardfelder zur\u00fccksetzen ?");
                        }
                        else {
                            resetDialog.setMessage("Reset layout to default fields ?");
                        }

                        // OK is bound to a row handler built with the page index and action 0.
                        resetDialog.setThirdButton(this.layout.okLabel, new DialogRowClickHandler(this.layout, mode, 0));

                        // Under sTracksRoot.developerFeatures the first button triggers row action 1;
                        // otherwise it only closes the dialog.
                        if (sTracksRoot.developerFeatures) {
                            resetDialog.setFirstButton(this.layout.defaultText, new DialogRowClickHandler(this.layout, mode, 1));
                        }
                        else {
                            // No listener is passed for the cancel button here.
                            resetDialog.setFirstButton(this.layout.cancelText, null);
                        }

                        resetDialog.showDialog(false);
                    }
                    else
                    {
                        this.layout.setScreenMode(3);
                    }
                }

                break;


            case 1:

                if (! this.layout.displayLocked)
                {
                    this.layout.loadTrack();

                    if (this.layout.pageEditing) {
                        // In page editing this mode opens help instead of changing any page
                        // setting.
                        this.layout.openHelpPage("config_page.html");
                    }
                    else {
                        this.layout.setScreenMode(4);
                    }
                }
                break;


            default:

                if (! this.layout.displayLocked)
                {
                    this.layout.loadTrack();

                    if (this.layout.pageEditing)
                    {
                        int mode = this.layout.lastScreenMode;
                        String title = this.layout.pageTitles[mode];

                        int[] colors = this.layout.pageColors[mode];
                        int chartColor = colors[0];

                        // A first colour of 0 counts as unset, so the second entry is sent
                        // instead, e.g. {0, 0xFF00FF00} sends 0xFF00FF00; the page's colour array
                        // then needs at least two entries.
                        if (chartColor == 0) chartColor = colors[1];

                        // Bundle erzeugen
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putInt("color", chartColor);

                        // Parameter
                        bundle.putInt("param1", mode);

                        // Fixfarben
                        ArrayList<Integer> intP = new ArrayList<>();
                        int index = 0;

                        // Collects the second element of every colorPalette row as the picker's
                        // predefined colours.
                        while (index < this.layout.colorPalette.length)
                            intP.add(Integer.valueOf(this.layout.colorPalette[index++][1]));

                        // Every colorPalette row needs an index 1 or the loop above throws; an
                        // empty palette sends an empty list.
                        bundle.putIntegerArrayList("predefined", intP);

                        Intent intent;
                        intent = new Intent(layout, com.cyratia.share.activity.ColorPickerActivity.class);
                        intent.putExtras(bundle);

                        // Request code 9001 is the value this activity's result callback must
                        // match to pick up the chosen colour.
                        layout.startActivityForResult(intent, 9001);
                    }
                    else {
                        this.layout.setScreenMode(5);
                    }
                }
        }

        // Returning true in every mode, even when displayLocked skips the action, consumes the
        // long press so no ordinary click follows it.
        return true;
    }
}
