/*
 * Turns events from one Bluetooth LE connection into updates of a shared DataService, with kind
 * picking the device role in every method: 1 heart rate, 2 power, 3 cadence, 4 temperature, 5 a
 * fitness machine, and 0 the general "bt_any" connection. onData receives a string array whose
 * first element tags the packet ("bat", "hrt", "pwr", "cad", "tmp" and others), or null on
 * disconnect. It then writes service fields, calls the service's sample and position methods, or
 * broadcasts under the kind's tag. onState reports status changes, and the log methods route text
 * into the service's logs. Delta counters live in service fields, so power and cadence results
 * depend on the previous packet and on onState resetting those baselines.
 */
package com.cyratia.service;

import android.content.Context;
import com.cyratia.share.bluetooth.BleConnectionManager;

final class SensorCallback extends BleConnectionManager
{
	/**
	 * In logError and onState any kind other than 0 to 4 takes the fitness-machine default, while
	 * onData acts only for kinds 1 to 5.
	 */
	public final int kind;

	final DataService service;

	public SensorCallback(
		DataService service, Context context, String name,
		final int kind)
	{
		super(context, name);
		this.kind = kind;
		this.service = service;
	}

	/**
	 * Sends the error as a "message" broadcast under this kind's tag, with the connection name as
	 * the second argument.
	 */
	@Override
	public final void logError(final String message)
	{
		switch (kind)
		{

			case 0:
			{
				service.broadcastDeviceMessage(
					"bt_any", getName(), "message", message);
				break;
			}
			case 1:
			{
				service.broadcastDeviceMessage(
					"bt_hrate", getName(), "message", message);
				break;
			}
			case 2:
			{
				service.broadcastDeviceMessage("bt_power", getName(), "message", message);
				break;
			}
			case 3:
			{
				service.broadcastDeviceMessage(
					"bt_cadence", getName(), "message", message);
				break;
			}
			case 4:
			{
				service.broadcastDeviceMessage(
					"bt_temperature", getName(), "message", message);
				break;
			}
			default:
			{
				service.broadcastDeviceMessage("bt_fitness", getName(), "message", message);
				break;
			}
		}
	}

	@Override
	public final void onData(final String[] data)
	{
		switch (kind)
		{
			case 1:
			{
				// Heart rate
				if (data == null)
				{
					// Disconnected
					DataService.now();
					service.heartRate = 0;
					// On disconnect the maximum is raised to zero only if it was negative, so a
					// positive maximum survives a reconnect.
					if (service.maxHeartRate < 0)
					{
						service.maxHeartRate = 0;
					}
				}
				else if (data[0].equals("bat"))
				{
					final String text = data[1];
					service.broadcastDeviceMessage(
						"bt_hrate", getName(), "battery", text);
				}
				else if (data[0].equals("hrt"))
				{
					// A non-numeric reading makes parseInt throw; the maximum keeps the highest
					// bpm seen, so 150 then 140 leaves 150.
					final int bpm = Integer.parseInt(data[1]);
					DataService.now();
					service.heartRate = bpm;
					if (bpm > service.maxHeartRate)
					{
						service.maxHeartRate = bpm;
					}
				}
				break;
			}
			case 5:
			{
				// Fitness machine
				if (data != null)
				{
					if (data[0].equals("bat"))
					{
						service.broadcastDeviceMessage(
							"bt_fitness", getName(), "battery", data[1]);
					}
					else
					{
						// fit <distance m> <speed 0.01 km/h> <power W> <cadence 0.5 rpm>, -1 where
						// the machine sends none
						int distance = -1;
						// Index 0 is the tag, and any "-1" field is skipped. A missing distance
						// therefore stays at -1 and the speed at index 2 is ignored. Fields are
						// taken in index order, so distance is always read before speed.
						for (int i = 0; i < data.length; i++)
						{
							if (i == 0 || data[i].equals("-1"))
								continue;
							// The index 4 value is in half-rpm units, so 170 becomes 85 before it
							// is passed to addHeartRateSample.
							final int value = Integer.parseInt(data[i]);
							if (i == 1)
								distance = value;
							// As with wheel data, the position follows the machine only when
							// indoorSpeed is zero; 1800 (18 km/h) is 5 m/s.
							else if (i == 2 && distance >= 0 && service.indoorSpeed == 0)
								service.updateIndoorPosition(distance, value / 360f);
							else if (i == 3)
								service.addPowerSample(value);
							else if (i == 4)
								service.addHeartRateSample(value * 0.5f);
						}
					}
				}
				break;
			}
			case 3:
			{
				// Cadence
				if (data == null)
				{
					// Disconnected
					service.addHeartRateSample(0);
				}
				else if (data[0].equals("bat"))
				{
					final String text = data[1];
					service.broadcastDeviceMessage(
						"bt_cadence", getName(), "battery", text);
				}
				else if (data[0].equals("cad"))
				{
					// data[3] is a running crank revolution count, and data[4] an event time that
					// the code treats as milliseconds wrapping at 64000.
					final int revolutions = Integer.parseInt(data[3]);
					final int count = Integer.parseInt(data[4]);

					// Cadence calculation here:
					final int d1 = revolutions - service.cadence;
					int d2 = count - service.lastCourseIndex;
					// Undoes the wrap: 63500 then 500 gives -63000 + 64000 = 1000.
					if (d2 < 0)
					{
						d2 += 64000;
					}
					service.cadence = revolutions;
					service.lastCourseIndex = count;
					// No new revolutions reports zero, while new revolutions with no elapsed time
					// (d2 of 0) report nothing.
					if (d1 == 0)
					{
						service.addHeartRateSample(0);
					}
					else if (d2 > 0)
					{
						service.addHeartRateSample(d1 * 60 / (d2 * 0.001f));
					}
				}
				break;
			}
			case 2:
			{
				// Power
				final String TAG = getName();
				if (data == null)
				{
					// Disconnected
					service.addPowerSample(0);
				}
				else if (data[0].equals("bat"))
				{
					final String text = data[1];
					service.broadcastDeviceMessage("bt_power", TAG, "battery", text);
				}
				else if (data[0].equals("ctrl"))
				{
					final String text = data[1];
					service.broadcastDeviceMessage("bt_power", TAG, "zero offset", text);
				}
				else if (data[0].equals("pwr"))
				{
					// Fields 1 to 7 are all parsed before any is used, so the array needs at least
					// eight elements and one non-numeric field throws before the power sample is
					// added.
					final int power =
						Integer.parseInt(data[1]);

					// The second field is parsed but not used
					Integer.parseInt(data[2]);

					final int sampleIndex =
						Integer.parseInt(data[3]);

					final long wheelRevolutions =
						Long.parseLong(data[4]);

					final int wheelEvents =
						Integer.parseInt(data[5]);

					final int cadenceRevolutions =
						Integer.parseInt(data[6]);

					final int cadenceEvents =
						Integer.parseInt(data[7]);

					service.addPowerSample(power);

					if (sampleIndex == -1)
					{
						// Not available
					}
					else
					{
						// Cadence calculation here:

						if (service.lastSampleIndex == -1)
						{
							// The first index after onState sets lastSampleIndex to -1 becomes the
							// baseline, so the first delta is 0.
							service.lastSampleIndex = sampleIndex;
						}
						int d1 = sampleIndex - service.lastSampleIndex;
						// Wraps at 2048: a last index of 2040 then 5 gives -2035 + 2048 = 13.
						if (d1 < 0)
						{
							d1 = d1 + 2048;
						}
						service.lastSampleIndex = sampleIndex;
						service.addCadenceSample(d1);
					}
					if (cadenceRevolutions == -1)
					{
						// Not available
					}
					else
					{
						// The first crank count after a reset becomes the baseline and cadence is
						// zeroed, so d2 counts revolutions since then.
						if (service.cadenceIndex == -1)
						{
							service.logDebug(
								"CRANK REVOLUTIONS: " + cadenceRevolutions);
							service.cadenceIndex = cadenceRevolutions;
							service.cadence = 0;
						}
						int d2 = cadenceRevolutions - service.cadenceIndex;
						// Wraps at 65536: baseline 65530 and count 4 give -65526 + 65536 = 10.
						if (d2 < 0)
						{
							d2 = (int) (d2 + 65536L);
						}
						// service.cadence holds the previous d2, so d3 is revolutions since the
						// last packet. For example, d2 going from 10 to 12 with d4 750 gives 2 *
						// 60 / 0.75 = 160.
						final int d3 = d2 - service.cadence;
						int d4 = cadenceEvents - service.lastCourseIndex;
						if (d4 < 0)
						{
							d4 += 64000;
						}
						service.cadence = d2;
						service.lastCourseIndex = cadenceEvents;

						// d3 = new revolutions
						// d4 = elapsed event time
						if (d3 == 0)
						{
							// Inactive or not available
							if (d4 == 0)
							{
								// Zero is reported only when neither revolutions nor event time
								// moved; time moving with no revolutions reports nothing.
								service.addHeartRateSample(0);
							}
						}
						else if (d4 > 0)
						{
							service.addHeartRateSample(
								d3 * 60 / (d4 * 0.001f));
						}
					}

					if (wheelRevolutions == -1)
					{
						// Not available
					}
					else
					{
						if (service.lastEventTime == -1)
						{
							service.logDebug(
								"WHEEL REVOLUTIONS: " + wheelRevolutions);
							// The first wheel count after a reset becomes the baseline, so d5 is
							// revolutions since the connection state change.
							service.lastEventTime = wheelRevolutions;
						}
						long d5 = wheelRevolutions - service.lastEventTime;
						if (d5 < 0)
						{
							// Wraps at 2^32, the range of an unsigned 32-bit counter.
							d5 += 4294967296L;
						}
						// lastSpeedTime holds the previous d5, so d6 is wheel revolutions since
						// the last packet, and sampleCount holds the previous wheel event time,
						// which wraps at 32000.
						final long d6 = d5 - service.lastSpeedTime;
						int d7 = wheelEvents - service.sampleCount;
						if (d7 < 0)
						{
							d7 += 32000;
						}
						service.lastSpeedTime = d5;
						service.sampleCount = wheelEvents;

						// Wheel circumference, in meters:
						final float circumference = 2.11f;
						// Total distance since the baseline, so 100 revolutions give 211 m.
						final float distance = d5 * circumference;
						final float speed;
						// No new revolutions or no elapsed time gives speed 0 instead of a
						// division by zero.
						if (d6 <= 0 || d7 <= 0)
						{
							speed = 0;
						}
						else
						{

							// For example, d6 2 over d7 1000 gives 2 * 2.11 / 1.0 = 4.22 m/s.
							speed = d6 * circumference / (d7 * 0.001f);

						}

						if (service.indoorSpeed == 0)
						{
							service.updateIndoorPosition(distance, speed);
						}
					}
				}
				break;
			}
			case 4:
			{
				// Temperature
				if (data == null)
				{
					// Disconnected
					service.setTemperature(0);
				}
				else if (data[0].equals("bat"))
				{
					final String text = data[1];
					service.broadcastDeviceMessage(
						"bt_temperature", getName(), "battery", text);
				}
				else if (data[0].equals("tmp"))
				{
					// Scaled by 0.01, so 2150 becomes 21.5.
					final int centiCelsius = Integer.parseInt(data[1]);
					service.setTemperature(centiCelsius * .01f);
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}

	/**
	 * Reports a status change to the service under this kind's tag, passing a fixed final argument
	 * per kind: 0, 1 or -1.
	 */
	@Override
	public final void onState(
		final String name,
		final String address,

		final String status,
		final String data)
	{
		switch (kind)
		{
			case 0:
			{
				// Kind 0 writes a block of state lines to the Bluetooth log and closes
				// service.btAny before broadcasting the log file's path as "bt_log".
				service.logBluetooth("");
				service.logBluetooth("update_device");
				service.logBluetooth("name = " + name);
				service.logBluetooth("addr = " + address);
				service.logBluetooth("stat = " + status);
				service.logBluetooth("data = " + data);
				service.btAny.close();
				service.broadcastDeviceMessage("bt_log", service.bluetoothLogFile.getPath(), "", "");

				break;
			}
			case 1:
			{
				final String useName;
				// An empty stored name means the name reported by the device is used; btHrateName
				// must not be null, or equals throws.
				if (service.btHrateName.equals(""))
				{
					useName = name;
				}
				else
				{
					useName = service.btHrateName;
				}
				service.onBluetoothStatus(this, "bt_hrate", useName, status, address, 0);
				break;
			}
			case 2:
			{
				final String useName;
				if (service.btPowerName.equals(""))
				{
					useName = name;
				}
				else
				{
					useName = service.btPowerName;
				}
				service.onBluetoothStatus(this, "bt_power", useName, status, address, 1);
				// Resetting all three baselines to -1 makes the next "pwr" packet re-seed its
				// crank, wheel and sample counters. Deltas are then not computed against counts
				// from before the change.
				service.cadenceIndex = -1;
				service.lastEventTime = -1;
				service.lastSampleIndex = -1;
				break;
			}
			case 3:
			{
				service.onBluetoothStatus(this, "bt_cadence", name, status, address, 1);
				break;
			}
			case 4:
			{
				service.onBluetoothStatus(this, "bt_temperature", name, status, address, -1
				);
				break;
			}
			default:
			{
				service.onBluetoothStatus(this, "bt_fitness", name, status, address, -1);
				break;
			}
		}
	}

	/**
	 * Every kind does the same: the message goes to both the debug log and the Bluetooth log.
	 */
	@Override
	public final void log(final String message)
	{
		switch (kind)
		{
			case 0:
			{
				service.logDebug(message);
				service.logBluetooth(message);
				break;
			}
			case 4:
			{
				service.logDebug(message);
				service.logBluetooth(message);
				break;
			}
			case 2:
			{
				service.logDebug(message);
				service.logBluetooth(message);
				break;
			}
			case 3:
			{
				service.logDebug(message);
				service.logBluetooth(message);
				break;
			}
			case 1:
			{
				service.logDebug(message);
				service.logBluetooth(message);
				break;
			}
			default:
			{
				service.logDebug(message);
				service.logBluetooth(message);
				break;
			}
		}
	}

	/**
	 * Every kind writes only to the Bluetooth log, not to the debug log.
	 */
	@Override
	public final void logStatus(final String message)
	{
		switch (kind)
		{
			case 0:
			{
				service.logBluetooth(message);
				break;
			}
			case 4:
			{
				service.logBluetooth(message);
				break;
			}
			case 2:
			{
				service.logBluetooth(message);
				break;
			}
			case 3:
			{
				service.logBluetooth(message);
				break;
			}
			case 1:
			{
				service.logBluetooth(message);
				break;
			}
			default:
			{
				service.logBluetooth(message);
				break;
			}
		}
	}
}
