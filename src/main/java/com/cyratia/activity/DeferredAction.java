/*
 * Finishes TrackInfoLoader work when run: mode 0 refreshes the loader's info view, and any other
 * mode dismisses the activity's progress for that info and closes the dialog.
 */
package com.cyratia.activity;

final class DeferredAction implements Runnable
{
    public final int mode;

    final TrackInfoLoader owner;

    public DeferredAction(TrackInfoLoader owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                owner.info.refresh();
                break;

            default:
                owner.activity.dismissProgress(owner.info);
                owner.dialog.dismiss();
        }
    }
}
