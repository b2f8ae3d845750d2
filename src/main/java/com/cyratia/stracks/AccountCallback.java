/*
 * Forwards report messages from the ReportSender base to an sTracksAccount, with kind picking how.
 * Kind 0 hands titles to the account's handler, and other kinds show them directly. Only kind 1
 * passes log lines on.
 */
package com.cyratia.stracks;

import android.content.Context;

import report.ReportSender;

final class AccountCallback extends ReportSender {
    public final int kind;
    final sTracksAccount account;

    public AccountCallback(sTracksAccount account, Context context, float limit, int kind) {
        super(context, limit);
        this.kind = kind;
        this.account = account;
    }

    @Override
    public final void onMessage(String message) {
        switch (kind) {
            case 0: {
                // UiUpdateRunnable kind 0 later calls account.showTitle with this message on the
                // handler's thread.
                account.handler.post(new UiUpdateRunnable(this, message, 0));
                return;
            }
            default: {
                account.showTitle(message);
            }
        }
    }

    @Override
    public final void onLog(String message) {
        switch (kind) {
            case 1: {
                account.logMessage2(message);
                return;
            }
            default:
        }
    }
}
