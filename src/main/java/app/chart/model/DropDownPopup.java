/*
 * Plain ListPopupWindow subclass that ListPopupMenu creates with its themed context on the first
 * show call.
 */
package app.chart.model;

import android.view.ContextThemeWrapper;
import android.widget.ListPopupWindow;

final class DropDownPopup extends ListPopupWindow {
    DropDownPopup(ContextThemeWrapper context) {
        super(context);
    }
}
