/*
 * Handles system broadcasts for the data service, with kind choosing the handling: 1 tracks
 * network connectivity, 0 reads battery extras, and any other value reads the action and a
 * "message" extra. For network changes it finds whether the active network uses Wi-Fi or cellular
 * transport. It broadcasts a "network" message for each of the two whose state changed, and then
 * sets networkAvailable when either is up.
 */
package com.cyratia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;

final class StatusReceiver
	extends BroadcastReceiver
{
	public final int kind;

	final DataService service;

	public StatusReceiver(final DataService service, final int kind)
	{
		this.kind = kind;
		this.service = service;
	}

	@Override
	public final void onReceive(
		final Context context, final Intent intent)
	{
		switch (kind)
		{
			case 1:
			{
				// Network status
				final ConnectivityManager manager =(ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);

				final boolean wifi;
				final boolean mobile;

				// From API level Q on, the transport comes from NetworkCapabilities; older
				// releases use the NetworkInfo type. No active network, or no capabilities, counts
				// as neither Wi-Fi nor mobile.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					final Network network = manager.getActiveNetwork();
					if (network == null)
					{
						wifi = false;
						mobile = false;
					}
					else
					{
						final NetworkCapabilities caps =
							manager.getNetworkCapabilities(network);

						if (caps == null)
						{
							wifi = false;
							mobile = false;
						}
						else
						{
							wifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
							mobile = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
						}
					}
				}
				else
				{
					final NetworkInfo info = manager.getActiveNetworkInfo();

					if (info == null)
					{
						wifi = false;
						mobile = false;
					}
					else
					{
						wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
						mobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
					}
				}

				// wifiAvailable holds the last wifi state, so a broadcast is sent only when that
				// state changes.
				if (wifi != service.wifiAvailable)
				{
					final String available;
					if (wifi)
					{
						available = "available";
					}
					else
					{
						available = "unavailable";
					}
					service.wifiAvailable = wifi;
					service.broadcastDeviceMessage(
						"network", "", available, "wifi");
				}
				// mobileAvailable holds the last mobile state in the same way.
				if (mobile != service.mobileAvailable)
				{
					final String available;
					if (mobile)
					{
						available = "available";
					}
					else
					{
						available = "unavailable";
					}
					service.mobileAvailable = mobile;
					service.broadcastDeviceMessage(
						"network", "", available, "mobile");
				}
				// Recomputed on every network broadcast, even when neither flag changed.
				service.networkAvailable =
					service.wifiAvailable || service.mobileAvailable;
				break;
			}
			case 0:
			{
				// Battery status; the values are read but not used further
				final float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				final float scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				break;
			}
			default:
			{
				intent.getAction();
				intent.getStringExtra("message");

				break;
			}
		}
	}
}
