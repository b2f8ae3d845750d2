/*
 * Runs in the background and sends one message to the service's tracking server over a socket with
 * a 5000 ms timeout. Mode 0 sends a command prefixed by the tracking name and app version and sets
 * trackBeginSent on an "ok" or empty reply; every other mode sends the payload unchanged. Other
 * replies are logged, and a failed connect does nothing.
 */
package com.cyratia.service;

import http.SocketClient;
import task.BackgroundTask;

final class TrackingUploadTask extends BackgroundTask {
	private final DataService service;
	private final String payload;
	public final int mode;

	public TrackingUploadTask(DataService service, String payload, int mode) {
		this.mode = mode;
		this.service = service;
		this.payload = payload;
	}

	@Override
	public final void run() {

		switch (mode) {

		// Send tracking command to tracking server
		case 0: {
			SocketClient socketClient = new SocketClient();
			socketClient.setTimeout(5000);
			if (socketClient.connectTo(service.serverHost, service.serverPort)) {
				// The version is sent with two decimals, e.g. name, version 1.5 and payload
				// "begin" give "name 1.50 begin".
				socketClient.sendString(DataService.format("%s %.2f %s", service.trackingName, service.appVersion, payload));
				String reply = socketClient.receiveString();
				if (reply.equals("ok") || reply.equals("")) {
					socketClient.disconnect();
					service.trackBeginSent = true;
				} else {
					service.logDebug("send_tracking_cmd: " + reply);
					socketClient.disconnect();
				}
			}
			break;
		}

		// Send tracking data to tracking server
		default: {
			SocketClient socketClient = new SocketClient();
			socketClient.setTimeout(5000);
			if (socketClient.connectTo(service.serverHost, service.serverPort)) {
				socketClient.sendString(payload);
				String reply = socketClient.receiveString();
				if (!reply.equals("ok") && !reply.equals("")) {
					service.logDebug("send_tracking_data: " + reply);
				}
				socketClient.disconnect();
			}
			break;
		}
		}
	}
}
