/*
 * Forwards log messages from a bound LE service to its manager's log, reached through the
 * LeServiceConnection.
 */
package com.cyratia.share.bluetooth;

import util.VersionHelper;

final class ServiceLogger extends VersionHelper {
    final LeServiceConnection connection;

    ServiceLogger(LeServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void log(String message) {
        this.connection.client.log(message);
    }
}
