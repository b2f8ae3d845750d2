/*
 * Handles a tap on a popup menu row. It dismisses the popup when the menu is focusable, then calls
 * onItemSelected with the row's view, its position and the value that addItem stored for that
 * position.
 */
package app.chart.model;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
    final ListPopupMenu owner;
    ItemSelectListener(ListPopupMenu menu) {
        owner = menu;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (owner.modal) {
            owner.popup.dismiss();
        } owner.getClass();
        owner.getClass();
        owner.onItemSelected(view, position, (int) owner.values.get(position));
    }
}
