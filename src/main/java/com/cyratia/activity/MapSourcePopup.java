/*
 * Popup list of map sources: picking an entry sets it on the activity's map, redraws the map,
 * rebuilds the buttons and closes the popup.
 */
package com.cyratia.activity;

import android.view.View;

import app.chart.model.ListPopupMenu;

final class MapSourcePopup extends ListPopupMenu {
    final ActionClickListener owner;

    MapSourcePopup(ActionClickListener owner, WayPointMapActivity activity) { super(activity); this.owner=owner; }

    @Override
    public final void onItemSelected(View view,int group,int child) {
        ((WayPointMapActivity)owner.activity).mapView.setSource(getItem(child));
        ((WayPointMapActivity)owner.activity).mapView.invalidate();
        ((WayPointMapActivity)owner.activity).setupButtons();
        dismissPopup();
    }
}
