/*
 * Forwards the popup window's dismissal to ListPopupMenu.onDismissed, which does nothing unless a
 * subclass overrides it.
 */
package app.chart.model;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {
    final ListPopupMenu owner;
    DismissListener(ListPopupMenu menu) {
        owner = menu;
    }
    @Override
    public final void onDismiss() {
        owner.onDismissed();
    }
}
