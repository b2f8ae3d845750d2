/*
 * Applies a kilobyte count posted by UiProgressListener to its progress dialog: kind 0 sets the
 * maximum and resets progress to zero, and any other kind sets the current progress.
 */
package com.cyratia.activity;

final class ProgressUpdateRunnable implements Runnable
{
    public final int kind;

    final UiProgressListener owner;
    final int value;

    public ProgressUpdateRunnable(UiProgressListener owner, int value, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                owner.sink.setMax(value);
                owner.sink.setProgress(0);
                break;

            default:
                owner.sink.setProgress(value);
                break;
        }
    }
}
