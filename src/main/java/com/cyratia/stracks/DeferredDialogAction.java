package com.cyratia.stracks;

/**
 * Defers recording an event so the tag, label and id values are captured now and logged later by
 * the dialog.
 */
final class DeferredDialogAction implements Runnable {
    final sTracksDialog dialog;
    final String tag;
    final String label;
    final long id;

    DeferredDialogAction(sTracksDialog dialog, String tag, String label, long id) {
        this.dialog = dialog;
        this.tag = tag;
        this.label = label;
        this.id = id;
    }

    @Override
    public final void run()
    {
        dialog.recordEvent(this.tag, this.label, this.id);
    }
}
