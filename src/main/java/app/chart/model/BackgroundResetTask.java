/*
 * Runnable, posted to the menu's handler, that puts a popup row's background back to the menu's
 * background color after the row's touch flash.
 */
package app.chart.model;

final class BackgroundResetTask implements Runnable {
    final FlashTimerTask owner;
    BackgroundResetTask(FlashTimerTask task) {
        owner = task;
    }
    @Override
    public final void run() {
    owner.view.setBackgroundColor(((ListPopupMenu)((ItemAdapter)owner.owner.owner).owner).backgroundColor);
    }
}
