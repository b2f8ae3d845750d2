/*
 * One DialogInterface click listener whose kind picks an action on its sTracksDialog owner, with
 * payload carrying what that action needs: a help page name, an EditText, a string, a CheckBox, a
 * Location, a CountDownTimer or an array of CheckBoxes. Kinds 2, 3 and 4 cast the owner to
 * sTracksConfig, and kinds 0 and 1 hand this listener to a background task.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.location.Location;
import android.os.CountDownTimer;
import android.widget.CheckBox;
import android.widget.EditText;

final class DialogClickHandler
    implements android.content.DialogInterface.OnClickListener
{
    public final int kind;
    final sTracksDialog dialog;
    final Object payload;

    public DialogClickHandler(sTracksDialog owner, Object data, int type)
    {
        super();
        kind = type;
        dialog = owner;
        payload = data;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch (kind)
        {
        // Any kind not listed below treats payload as a help page name.
        default:
            dialog.openHelpPage((String)payload);
            return;

        // The entered text is trimmed before it is stored and the config is saved.
        case 4: // '\004'
            ((sTracksConfig)dialog).enteredText = ((EditText)payload).getText().toString().trim();
            ((sTracksConfig)dialog).saveConfig(true);
            return;

        // Kinds 1 and 0 start BackgroundTask 3 and 2, passing this listener, so the task can reach
        // the owner and payload.
        case 1: // '\001'
            (new BackgroundTask(3, this)).start();
            return;

        case 0: // '\0'
            (new BackgroundTask(2, this)).start();
            return;

        case 2: // '\002'
            ((sTracksConfig)dialog).applySelection((String)payload);
            return;

        // A checked box clears all four sensor names and ids before asking the service to restart
        // ANT with "disconnect"; unchecked, it restarts with an empty argument and keeps the
        // sensors.
        case 5: // '\005'
            if (((CheckBox)payload).isChecked())
            {
                dialog.heartRateSensor = "";
                dialog.powerSensor = "";
                dialog.cadenceSensor = "";
                dialog.temperatureSensor = "";
                dialog.heartRateSensorId = "";
                dialog.powerSensorId = "";
                dialog.cadenceSensorId = "";
                dialog.temperatureSensorId = "";
                dialog.sendServiceCommand("ant_restart", "disconnect", null);
            } else
            {
                dialog.sendServiceCommand("ant_restart", "", null);
            }
            return;

        case 6: // '\006'
            dialog.selectedLocation = (Location)payload;
            return;

        // The countdown is cancelled before the stop time is recorded.
        case 7: // '\007'
            ((CountDownTimer)payload).cancel();
            dialog.timerStopTime = System.currentTimeMillis();
            return;

        case 3: // '\003'
            {
            int k = 0;
            // payload must have at least pageTitles.length checkboxes.
            for (int j = 0; j < ((sTracksConfig)dialog).pageTitles.length; j++)
            {
                if (((CheckBox[])payload)[j].isChecked())
                {
                    k++;
                }
            }

            // With no box checked, only a message is logged and the explicit dismiss below is
            // skipped.
            if (k < 1)
            {
                ((sTracksConfig)dialog).logMessage("At least one View must be checked");
                return;
            }
            // k is reused as the index; pageVisible must hold at least pageTitles.length entries.
            for (k = 0; k < ((sTracksConfig)dialog).pageTitles.length; k++)
            {
                ((sTracksConfig)dialog).pageVisible[k] = ((CheckBox[])payload)[k].isChecked();
            }

            ((sTracksConfig)dialog).initListeners();
            ((sTracksConfig)dialog).refreshLayout();
            ((sTracksConfig)dialog).updateLayout();
            ((sTracksConfig)dialog).saveConfig(true);
            dialoginterface.dismiss();
            return;
            }
        }
    }
}
