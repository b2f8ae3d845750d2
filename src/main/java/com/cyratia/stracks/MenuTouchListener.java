/*
 * Click, long-click and touch handler for the data field at a given row and column. Two clicks
 * switch to screen mode 10 unless the display is locked. A long press builds a dialog listing all
 * selectable values under group headers, and ValueSelectListener handles the chosen entry. onTouch
 * consumes nothing, so the click callbacks still fire.
 */
package com.cyratia.stracks;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.chart.model.CustomDialogFragment;

public final class MenuTouchListener
        implements View.OnLongClickListener,
        View.OnClickListener,
        View.OnTouchListener {
    int column = 0;
    /**
     * Counts taps; each tap also posts DeferredAction 2 with this listener after 350 ms.
     */
    int clicks = 0;
    sTracksLanguage root = null;
    Handler handler = new Handler();
    int row = 0;
    View view = null;
    boolean longPressed = false;

    /**
     * Registers itself for all three listener roles on the given view.
     */
    public MenuTouchListener(sTracksLanguage config, int row, int column, View view) {
        this.root = config;
        this.row = row;
        this.column = column;
        this.view = view;
        view.setOnLongClickListener(this);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
    }

    public final void onClick(View e) {
        clicks++;
        handler.postDelayed(new DeferredAction(2, this), 350L);
        // Reacts only when the count is exactly 2; a locked display blocks the mode change.
        if (clicks == 2 && !root.displayLocked) root.setScreenMode(10);
    }

    public final boolean onLongClick(View e) {
        // The track is loaded before the lock check, so this call runs even when the display is
        // locked.
        root.loadTrack();
        if(root.displayLocked) return true;
        if (root.displayLocked) return true;
        longPressed = true;
        this.view.setBackground(root.getDrawable(2131099908));

        // create item order: negative entries are group headers
        String[] labelTags = new String[]{"void", root.timeText, root.distanceTitle, root.speedTitle, root.altitudeTitle, root.heartRateText, root.powerText, root.cadenceText, root.courseText, root.generalText, "Developer"};
        // The base order has 70 entries. Developer mode adds header -10 and tags 61 to 74, giving
        // 15 more, for 85 in total.
        boolean developer = sTracksRoot.developerFeatures;
        int itemCount = developer ? 85 : 70;
        int[] itemOrder = new int[itemCount];
        // Negative entries are headers: -k uses labelTags[k], so -3 shows speedTitle. Entries of 0
        // or more index labelsN.
        int[] baseOrder = {-1, 2, 36, 3, 4, 5, -2, 1, 37, 27, -3, 6, 7, 8, 39, -4, 9, 10, 11, 38, 12, 14, 13, 28, -5, 22, 44, 25, 23, 24, 40, 46, 47, 48, 49, 50, 51, 52, 53, -6, 30, 31, 32, 41, 29, -7, 33, 34, 35, 42, -8, 54, 55, 56, 57, 58, 59, 60, -9, 21, 20, 26, 18, 19, 45, 15, 16, 17, 43, 0};
        System.arraycopy(baseOrder, 0, itemOrder, 0, baseOrder.length);
        if (developer) {
            // developer group with items 61 .. 74
            itemOrder[70] = -10;
            // Tags 61 to 74 fill positions 71 to 84, which ends exactly at the end of the 85-slot
            // array.
            for (int tag = 61, pos = 71; tag < 75; tag++, pos++) itemOrder[pos] = tag;
        }

        // build dialog window
        String header = String.format("%s  %d.%d", root.dataFieldText, row + 1, column + 1);
        CustomDialogFragment dialog = new CustomDialogFragment(root, header);
        dialog.disableDim();
        ListView listView = new ListView(dialog.getContext());
        StringListAdapter adapter = new StringListAdapter(root);
        for (int i = 0; i < itemOrder.length; i++) {
            int tag = itemOrder[i];
            if (tag < 0) {
                String text = labelTags[-tag];
                // The leading "." marks a header row for StringListAdapter, which strips the dot
                // and styles the row bold.
                adapter.items.add("." + text);
                adapter.notifyDataSetChanged();
            } else {
                // labelsN must hold every tag used, up to 74 in developer mode.
                String labelText = root.labelsN[tag];
                adapter.items.add(labelText);
                adapter.notifyDataSetChanged();
            }
        }
        listView.setAdapter(adapter);
        // ValueSelectListener receives itemOrder, whose positions match the list rows, so a
        // clicked position maps back to its tag or header.
        listView.setOnItemClickListener(new ValueSelectListener(this, itemOrder, dialog));
        dialog.wrapContent(listView);
        // Cancelling the dialog goes to DialogCancelListener kind 0 with this listener as owner.
        dialog.setCancelListener(new DialogCancelListener(this, dialog, 0));
        dialog.showDialog(true);
        return true;
    }

    public final boolean onTouch(View v, MotionEvent e) {
        // Returning false leaves the event to the click and long-click handling.
        return false;
    }

    }
