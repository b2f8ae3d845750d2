/*
 * Turns a list row click into a DialogInterface click on the fragment's dialog. The row position
 * is passed as the which argument, so the listener can index its own item array.
 */
package app.chart.model;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialogFragment owner;
    final DialogInterface.OnClickListener listener;
    ListItemClickListener (CustomDialogFragment dialog, DialogInterface.OnClickListener listener) {
       owner = dialog; this.listener = listener; 

    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        listener.onClick(owner.getDialog(), position);
    } 
}
