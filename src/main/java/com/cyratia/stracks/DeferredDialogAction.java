package com.cyratia.stracks;

/**
 * The deferred half of recordEvent: the text, title and delay are captured now and the dialog
 * shows them with showTimedDialog when the handler runs this.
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
        dialog.showTimedDialog(this.tag, this.label, this.id);
    }
}
