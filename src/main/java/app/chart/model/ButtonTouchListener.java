/*
 * Gives dialog buttons touch feedback by swapping the background and text color on press and
 * release. It always returns false, so the button's click listener still fires. Kind 0 serves
 * buttons made by StyledDialogBuilder. Any other kind serves CustomDialogFragment and also reports
 * each touch to its activity as user interaction.
 */
package app.chart.model;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ButtonTouchListener implements View.OnTouchListener {
    /**
     * Holds a StyledDialogBuilder for kind 0 and a CustomDialogFragment for other kinds. The casts
     * in onTouch must match the kind, or they throw ClassCastException.
     */
    final Object target;
    final boolean inverted;
    public final int kind;
    public ButtonTouchListener(Object target, int kind) {
        this.kind = kind; this.target=target; 
        this.inverted = false;
        
    }
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
        case 0:
            Button button = (Button) view;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The pressed and resting drawables both belong to the builder, so every button it
                // made shares them.
                button.setBackground(((StyledDialogBuilder)target).pressedBackground);
                button.setTextColor(Color.WHITE);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if(inverted) {
                    button.setTextColor(-10461088);
                    button.setBackground(null);
                }else {
                    button.setTextColor(Color.BLACK);
                    button.setBackground(((StyledDialogBuilder)target).buttonBackground);
                }
            }
            
        return false;
        // The user-interaction call runs for every touch event, not only down and up, so any
        // contact with the button counts.
        default:
            ((CustomDialogFragment)target).activity.onUserInteraction();
            button = (Button) view;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                button.setBackground(((CustomDialogFragment)target).fillDrawable);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if(inverted) {
                    button.setTextColor(-10461088);
                    button.setBackground(null);
                }else {
                    // When dimEnabled is set, the fill drawable from the press stays on the button
                    // after release.
                    if(!((CustomDialogFragment)target).dimEnabled) button.setBackground(((CustomDialogFragment)target).strokeDrawable);
                }
            }
            
        return false;
        }
    }
}
