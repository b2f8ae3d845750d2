/*
 * Handles clicks for a map screen and a Bluetooth screen, and chooses what to do from the action
 * code fixed at construction. Codes 0 to 7 treat the activity as a WayPointMapActivity: 0 opens a
 * popup listing map sources, 1 opens an address search dialog, 2 and 5 recentre the overlay on the
 * home or current map location, 3 and 4 zoom, 6 closes the screen, and 7 returns the overlay's
 * centre, altitude and waypoint name as the result. Any other code treats the activity as a
 * BluetoothControlActivity and toggles its connection.
 */
package com.cyratia.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ListPopupMenu;
import app.map.MapView;

final class ActionClickListener implements View.OnClickListener
{
    /**
     * Must match the activity type: codes 0 to 7 cast it to WayPointMapActivity and all other
     * codes cast it to BluetoothControlActivity, so a mismatch throws ClassCastException when the
     * button is clicked.
     */
    public final int action;

    final Activity activity;

    public ActionClickListener(Activity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override

    public final void onClick(View view)
    {
        switch (action)
        {
            case 0:
            {
                // select map theme

                ListPopupMenu popup = new MapSourcePopup(this, ((WayPointMapActivity) activity).self);

                popup.setAnchorView(((WayPointMapActivity) activity).toolButton1);
                // The popup is half the screen width and is anchored to the first tool button.
                popup.setWidth(((WayPointMapActivity) activity).screenWidth / 2);
                popup.setHeight(0);

                String[] names = MapView.mapNames;

                // Assumes mapNames has at least 10 entries; the index i is passed as the
                // item id, so item ids match the map type index.
                for (int i = 0; i < 10; i++)
                {
                    String tname = names[i];

                    // outside developer mode the list ends at the first
                    // HERE map (no user name) or Google map (user name set)

                    if (!((WayPointMapActivity) activity).developerMode)
                    {
                        // For example, with developer mode off, an empty user name and names[3] as
                        // the first entry starting with HERE, only items 0 to 2 are added.
                        if (((WayPointMapActivity) activity).userName.equals(""))
                        {
                            if (tname.startsWith("HERE")) break;
                        }
                        else
                        {
                            if (tname.startsWith("GMap")) break;
                        }
                    }

                    popup.addItem(tname, 0, i);
                }

                popup.useDefaultAnimation();
                popup.show(1, -10, 0);
                break;
            }

            case 1:
            {
                // search dialog

                WayPointMapActivity mapActivity = (WayPointMapActivity) activity;

                // The address label is the dialog title; the edit fields below are prefilled with
                // a sample street and place.
                CustomDialogFragment dialog = new CustomDialogFragment(mapActivity, mapActivity.addressLabel);

                View layout = dialog.inflateContent(R.layout.map_search_dialog);

                ((TextView) layout.findViewById(R.id.text_street)).setText(mapActivity.streetLabel);

                EditText nameEdit = (EditText) layout.findViewById(R.id.edit_street);
                nameEdit.setText("Stilfser Joch");
                // Both sample texts are 13 characters long, so selection 13 puts the cursor at the
                // end of each field.
                nameEdit.setSelection(13);

                ((TextView) layout.findViewById(R.id.text_city)).setText(mapActivity.cityLabel);

                EditText placeEdit = (EditText) layout.findViewById(R.id.edit_city);
                placeEdit.setText("Stilfs, Italy");
                placeEdit.setSelection(13);

                Geocoder geocoder = new Geocoder(mapActivity);

                // Search hands both edit fields and the geocoder to a SharedDialogClickListener in
                // mode 5; cancel goes to a ClickDispatchListener in mode 2.
                dialog.setThirdButton(mapActivity.searchLabel, new SharedDialogClickListener(mapActivity, nameEdit, placeEdit, geocoder, 5));
                dialog.setFirstButton(mapActivity.cancelLabel, new ClickDispatchListener(2, mapActivity));
                dialog.showDialog(false);
                break;
            }

            case 2:
            {
                // The button does nothing until a home location exists.
                if (((WayPointMapActivity) activity).homeLocation != null)
                {
                    ((WayPointMapActivity) activity).mapOverlay.setLocation(((WayPointMapActivity) activity).homeLocation, true);
                }
                break;
            }

            case 3:
            {
                ((WayPointMapActivity) activity).mapView.zoomOut();
                break;
            }

            case 4:
            {
                ((WayPointMapActivity) activity).mapView.zoomIn();
                break;
            }

            case 5:
            {
                // The same guard applies to the current map location, which may not be known yet.
                if (((WayPointMapActivity) activity).mapLocation != null)
                {
                    ((WayPointMapActivity) activity).mapOverlay.setLocation(((WayPointMapActivity) activity).mapLocation, true);
                }
                break;
            }

            case 6:
            {
                // cancel

                ((WayPointMapActivity) activity).finish();
                break;
            }

            case 7:
            {
                // OK

                Intent intent = new Intent();

                WayPointOverlay overlay = ((WayPointMapActivity) activity).mapOverlay;

                // Every draw refreshes the overlay's centre from the visible map bounds, so the
                // result is the point under the screen centre, with the altitude last set on the
                // overlay.
                Location location = new Location("map");
                location.setLatitude(overlay.centerLat);
                location.setLongitude(overlay.centerLon);
                location.setAltitude(overlay.altitude);

                intent.putExtra("waypoint_latitude", location.getLatitude());
                intent.putExtra("waypoint_longitude", location.getLongitude());
                intent.putExtra("waypoint_altitude", location.getAltitude());
                intent.putExtra("waypoint_name", ((WayPointMapActivity) activity).waypointName);
                intent.putExtra("waypoint_selected", true);

                ((WayPointMapActivity) activity).setResult(Activity.RESULT_OK, intent);
                ((WayPointMapActivity) activity).finish();
                break;
            }

            // The connected flag decides the action: a connected service is disconnected, and
            // otherwise it connects to the stored device address.
            default:
            {
                // activate or close connection

                if (((BluetoothControlActivity) activity).connected)
                {
                    ((BluetoothControlActivity) activity).bluetoothService.disconnect();
                }
                else
                {
                    ((BluetoothControlActivity) activity).bluetoothService.connect(((BluetoothControlActivity) activity).deviceAddress, 0);
                }
            }
        }
    }
}
