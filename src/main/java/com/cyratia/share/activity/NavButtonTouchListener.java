/*
 * Touch handler for the explorer's footer buttons: it shows a press by swapping background colours
 * and runs the button's action when the finger lifts. The NavButton's kind picks the action: 0
 * goes to the parent of currentDir, 1 goes to rootDir, and any other value returns currentDir as
 * "dir_path" with RESULT_OK and closes the explorer.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class NavButtonTouchListener implements View.OnTouchListener {

    final BaseNavButton owner;

    NavButtonTouchListener(BaseNavButton owner) {
        this.owner = owner;
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Button button = (Button) v;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
            button.setBackgroundColor(owner.explorer.pressedColor);

        // The action runs on ACTION_UP wherever the finger is lifted.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            button.setBackgroundColor(owner.explorer.normalColor);

            /* perform action */
            NavButton navButton = (NavButton) owner;
            switch (navButton.kind) {
                case 0:
                    navButton.explorer.navigateTo(navButton.explorer.currentDir.getParentFile());
                    break;
                case 1:
                    navButton.explorer.navigateTo(navButton.explorer.rootDir);
                    break;
                default:
                    Intent intent = new Intent();
                    intent.putExtra("dir_path", navButton.explorer.currentDir.getPath());
                    navButton.explorer.setResult(Activity.RESULT_OK, intent);
                    navButton.explorer.finish();
                    break;

            }
        }

        // Returning true consumes every event, so the actions run from here and not from a click
        // listener.
        return true;
    }
}
