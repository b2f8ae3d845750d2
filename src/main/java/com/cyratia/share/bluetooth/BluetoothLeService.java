/*
 * Keeps one BLE GATT connection for a bound client. It connects, reconnects, reads characteristics
 * and subscribes to them, then turns incoming characteristic values into text broadcasts.
 * connect() opens a connection through gattCallback, and reconnect() replaces a lost one via a
 * DelayedTask. startNotification() hands the descriptor write to a NotifyEnableTask, which blocks
 * in writeDescriptor() until the descriptorWritten flag is set or its wait runs out.
 * broadcastCharacteristic() decodes each known characteristic by its UUID into a short prefixed
 * string such as "bat 87", tagged with dataType and deviceId. log() mirrors every message to
 * Logcat and, when one is set, to logListener.
 */
package com.cyratia.share.bluetooth;

import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT16;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.sensor.model.GattUuids;
import java.util.List;
import java.util.UUID;
import task.BackgroundTask;
import util.VersionHelper;

public class BluetoothLeService extends Service {
	LocalBinder binder;
	
	// central
	BluetoothAdapter bluetoothAdapter;
	BluetoothGatt bluetoothGatt;
	BluetoothGattCallback gattCallback;
	BluetoothDevice device = null;
	/**
	 * Target of the current connect() call; disconnect() clears it. In connect(), lastAddress is
	 * the value compared against the target to decide whether the existing GATT object can be
	 * reused.
	 */
	String address = "";
	String lastAddress = "";
	boolean autoConnect = false;
    /**
     * Tag copied into every broadcast as EXTRA_TYPE and into each prefixed log line, so receivers
     * can tell several service instances apart.
     */
    String dataType = "any";
	
	// for descriptor callback
	boolean descriptorWritten = false;
	int writeCount = 0;
	
	boolean reconnecting = false;
	int retryCount = 0;
	int reconnectCount = 0;
	
	/**
	 * Caller-chosen id from connect(), sent back as EXTRA_ID in every broadcast.
	 */
	int deviceId = 0;
	
	VersionHelper logListener = null;
	
    public final static String batteryUuid = GattUuids.BATTERY;
    public final static String temperatureUuid = GattUuids.TEMPERATURE;
    public final static String heartRateUuid = GattUuids.HEART_RATE;
    public final static String powerUuid = GattUuids.POWER;
    public final static String controlUuid = GattUuids.CONTROL;
    public final static String cadenceUuid = GattUuids.CADENCE;
    public final static String fitUuid = GattUuids.FIT;
    public final static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    
    static final byte [] indicationValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
    static final byte [] notificationValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
	
	/**
	 * Works only with the in-process binder returned by onBind(); any other IBinder fails the
	 * cast.
	 */
	public static BluetoothLeService getService(IBinder service) {
		LocalBinder binder = (LocalBinder) service;
		return binder.service;
	}
	
	// convert characteristic into short UUID
	public static String getShortUuid(BluetoothGattCharacteristic characteristic) {
		// Keeps the first eight characters of the 128-bit UUID string, e.g.
		// "00002902-0000-1000-8000-00805f9b34fb" gives "00002902".
		String uuuuid = characteristic.getUuid().toString();
		return uuuuid.substring(0,8);
	}
	
	static String bytesToHex(byte [] bytes) {
		String s = "";
		if (bytes != null)
			for (byte b : bytes) s = String.format("%02X", b) + s;
		return "0x" + s;
	}


	//**********************************************************************************************
	//*** ANDROID SERVICE ***
	//**********************************************************************************************
	  
	@Override
	public final IBinder onBind(Intent intent) {
		log("onBind");
		return binder;
	}
	  
	@Override
	public final void onCreate() {
		super.onCreate();
		log("onCreate");
		// The binder is created before the Bluetooth checks, so onBind() still returns a binder
		// when no adapter exists.
		binder = new LocalBinder(this);
		
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			log("bluetoothManager = null");
			return;
		}
		
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			log("bluetoothAdapter = null");
			return;
		}
		
		// Reached only when both the manager and the adapter exist; otherwise gattCallback and
		// possibly bluetoothAdapter stay null.
		gattCallback = new LeGattCallback(this);
    }
  
	@Override
	public final boolean onUnbind(Intent intent) {
		log("onUnBind");
		// Releases the GATT connection as soon as clients unbind, not only when the service is
		// destroyed.
		close();
		return super.onUnbind(intent);
	}
  
	@Override
	public final void onDestroy() {
		log("onDestroy");
		close();
		super.onDestroy();
	}
  
 
	//**********************************************************************************************
	//*** BLUETOOTH LOW ENERGY ***
	//**********************************************************************************************
	
	public final boolean connect(String targetAddress, int id) {
		log("");
		log("connect");
		log("addr = " + targetAddress);
		log("id   = " + id);
		
		this.address = targetAddress;
		// Each new connect() gives reconnect() a fresh budget of attempts.
		reconnectCount = 0;
		deviceId = id;
		
		// check address
		if (targetAddress == null) {
			log("address = null");
			return false;
		}
		
		// already connected?
		if (bluetoothGatt != null && targetAddress.equals(lastAddress)) {
			log("existing connection");
			return bluetoothGatt.connect();
		}
		
		// get device
		device = null;
		try {
			// getRemoteDevice throws IllegalArgumentException for a malformed address. The
			// exception is caught here, so device stays null and the method returns false.
			device = bluetoothAdapter.getRemoteDevice(targetAddress);
		} catch (Exception e) {
			log(e.toString());
		}
		if (device == null)  {
			log("Device not found.");
			return false;
		}
		
		// connect device
		log("new connection");
		// connectGatt only starts the connection, so true means the attempt began; the result
		// arrives later through gattCallback.
		bluetoothGatt = device.connectGatt(this, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
		if (bluetoothGatt == null) {
			log("ERROR: bluetoothGatt == null");
			return false;
		}
		
		return true;
	}
	
	public final void disconnect() {
		log("");
		log("disconnect");
		// Clearing address marks the disconnect as intended by the caller.
		address = "";
		if (bluetoothGatt == null) {
			log("ERROR: bluetoothGatt == null");
			return;
		}
		
		// soft disconnect
		bluetoothGatt.disconnect();
	}
	
	public final List<BluetoothGattService> getServices() {
		// Returns null, not an empty list, when no connection object exists.
		if (bluetoothGatt == null) return null;
		return bluetoothGatt.getServices();
	}
	

	public final void close() {
		log("close");
		if (bluetoothGatt == null) {
			log("Gatt = null");
			return;
		}
		// disconnect() comes before close(), and the field is nulled so every other method then
		// sees "no connection".
		bluetoothGatt.disconnect();
		bluetoothGatt.close();
		bluetoothGatt = null;
	}
	
	public final void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		String uuid = getShortUuid(characteristic);
		log("");
		log("readCharacteristic");
		log("uuid = " + uuid);
		if (bluetoothGatt == null) {
			log("ERROR: bluetoothGatt = null");
			return;
		}
		
		int p = characteristic.getProperties();
        // Reading a characteristic that lacks the read property is skipped rather than sent to the
        // stack.
        if ((p & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
        	log("NO READ PROPERTY");
        	return;
        }

		bluetoothGatt.readCharacteristic(characteristic);
	}
	
	public final void startNotification(BluetoothGattCharacteristic characteristic) {
		log("");
		log("startNotification");
		log("uuid = " + getShortUuid(characteristic));
		if (bluetoothGatt == null) {
			log("ERROR: bluetoothGatt = null");
			return;
		}
		
		int p = characteristic.getProperties();
		if ((p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0 &&
			(p & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0) {
        	log("NO NOTIFY/INDICATE PROPERTY");
        	return;
        }
		
		// call to subscribe
		boolean success = bluetoothGatt.setCharacteristicNotification(characteristic, true);
		// setCharacteristicNotification only routes updates locally. The peripheral starts sending
		// only after its client configuration descriptor is written, which the background task
		// does because writeDescriptor blocks.
		if (!success) {
			log("SET NOTIFICATION FAILED");
			return;
		}
		
		// write Client Config Descriptor
		new NotifyEnableTask(this, p, characteristic).start();
	}
	
	/**
	 * Blocks the calling task's thread and returns without error when the characteristic has no
	 * client configuration descriptor (UUID 0x2902).
	 */
	final void writeDescriptor(BackgroundTask task, BluetoothGattCharacteristic characteristic, byte [] value) {
		log("WRITE DESCRIPTOR");
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(clientConfigUuid));
    	if (descriptor == null) {
    		log("ERROR: DESCRIPTOR == null");
    		return;
    	}
		
    	descriptor.setValue(value);
    	// Both are reset before the write so that an earlier completion is not taken as this one.
    	descriptorWritten = false;
    	writeCount = 0;
    	int retry = 0;
    	// The stack rejects a write while another operation is pending, so the write is retried up
    	// to ten more times, 250 ms apart.
    	while (!bluetoothGatt.writeDescriptor(descriptor)) {
    		if (retry++ >= 10) break;
    		log("write failed " + retry);
    		task.delay(250);
    	}
    	// wait for the descriptor write callback
    	while (!descriptorWritten && writeCount < 10) {
    		writeCount++;
    		task.delay(250);
    	}
    	// Once the write is accepted, the wait lasts at most 10 polls × 250 ms = 2.5 s. On timeout
    	// the only effect is this log line.
    	if (!descriptorWritten) log("WRITE_DESCRIPTOR FAILED");
	}
	
	public final void stopNotification(BluetoothGattCharacteristic characteristic) {
		log("");
		log("stopNotification " + getShortUuid(characteristic));
		if (bluetoothGatt == null) {
			log("ERROR: bluetoothGatt = null");
			return;
		}

		log("set Notification = false");
		// Only the local subscription is switched off here; no descriptor is written.
		boolean success = bluetoothGatt.setCharacteristicNotification(characteristic, false);
		log(success ? "OK" : "FAILED");
	}

	final void reconnect() {
		log("RECONNECT (" + reconnectCount + ")");
		log("addr = " + address);
		
		// The counter is pre-incremented: after a connect(), calls one to four go ahead and the
		// fifth is cancelled.
		if (++reconnectCount >= 5) {
			log("CANCELED: too many trials");
			return;
		}
		
		// hard disconnect
		bluetoothGatt.disconnect();
		// After close() the old object is unusable. DelayedTask kind 2 falls to its default branch
		// and stores a fresh connectGatt result in bluetoothGatt about one second later.
		bluetoothGatt.close();
		
		// delayed connect
		new DelayedTask(2, this).start();
	}
	

	//**********************************************************************************************
	//*** BROADCAST / LOGGING ***
	//**********************************************************************************************
	
	final void broadcastDevice(String action, BluetoothDevice device, String info) {
        // Sends device-level events; the name falls back to the address when the device reports
        // none.
        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_TYPE", dataType);
        intent.putExtra("EXTRA_ID", deviceId);
        if (device != null) {
        	String address = device.getAddress();
			String name = device.getName();
			if (name == null) name = address;
	        intent.putExtra("EXTRA_NAME", name);
	        intent.putExtra("EXTRA_ADDR", address);
        }
        if (info != null) intent.putExtra("EXTRA_DATA", info);
        sendBroadcast(intent);
	}
	
	final void broadcastCharacteristic(BluetoothGattCharacteristic ch) {
		final Intent intent = new Intent("ACTION_DATA_AVAILABLE");
		intent.putExtra("EXTRA_TYPE", dataType);
		intent.putExtra("EXTRA_ID", deviceId);
		byte [] data = ch.getValue();
        // Every data broadcast carries the raw value as EXTRA_BYTES, whatever decoded text
        // follows.
        String bytes = bytesToHex(data);
        String uuid = ch.getUuid().toString();
        String info;	// string representation
       
        intent.putExtra("EXTRA_BYTES", bytes);
        
        // vendor characteristic reporting a temperature value
		if (uuid.startsWith("0000fff2")) {
        	// Signed 16-bit little-endian value at offset 0: bytes {0x9C, 0xFF} give "tmp -100".
        	int t = ch.getIntValue(FORMAT_SINT16, 0);
        	info = "tmp " + t;
        	log(info);
			intent.putExtra("EXTRA_DATA", info);
			sendBroadcast(intent);
			return;
        }

		// battery value
		if (uuid.equals(batteryUuid)) {
			// Single unsigned byte, e.g. 0x57 gives "bat 87".
			int b = ch.getIntValue(FORMAT_UINT8, 0);
			info = "bat " + b;
			log(info);
			intent.putExtra("EXTRA_DATA", info);
			sendBroadcast(intent);
			return;
		}
        
        // encode control command bytes as hex string
        if (uuid.equals(controlUuid)) {
        	int m = ch.getIntValue(FORMAT_UINT8, 0);
        	int p = ch.getIntValue(FORMAT_UINT8, 1);
        	int n = ch.getIntValue(FORMAT_UINT8, 2);
        	// The first three bytes are shown as two hex digits each: {0x10, 0x02, 0x01} gives
        	// "ctrl 100201".
        	info = String.format("ctrl %02X%02X%02X", m, p, n);
			log(info);
			intent.putExtra("EXTRA_DATA", info);
			sendBroadcast(intent);
			return;
        }
        
        // FIT measurement: flag bits select the optional fields that follow
        if (uuid.equals(fitUuid)) {
        	// p advances by each present field's width, so the order of these checks must match
        	// the field order in the value.
        	int f = ch.getIntValue(FORMAT_UINT16, 0);
        	// Offset 2 follows the 16-bit flags; the speed comes first unless bit 0 (More Data) is set.
        	int p = 2;
        	int priPwr = -1;
        	int secPwr = -1;
        	int cad = -1;
        	int hrt = -1;
        	int time = -1;
        	int sag = -1;
        	if ((f & 0x01) == 0) { priPwr = ch.getIntValue(FORMAT_UINT16, p); p += 2; }
        	if ((f & 0x02) != 0) { int x = ch.getIntValue(FORMAT_UINT16, p); p += 2; }
        	if ((f & 0x04) != 0) { cad = ch.getIntValue(FORMAT_UINT16, p); p += 2; }
        	if ((f & 0x08) != 0) { int x = ch.getIntValue(FORMAT_UINT16, p); p += 2; }
        	if ((f & 0x10) != 0) {	// three byte little endian value
        		int b0 = ch.getIntValue(FORMAT_UINT8, p); p++;
        		int b1 = ch.getIntValue(FORMAT_UINT8, p); p++;
        		int b2 = ch.getIntValue(FORMAT_UINT8, p); p++;
        		// Three bytes are assembled little endian: b0=0x10, b1=0x27, b2=0x00 give 0x2710 =
        		// 10000.
        		time = (b2 << 16) + (b1 << 8) + b0;
            	}
        	if ((f & 0x20) != 0) { int x = ch.getIntValue(FORMAT_SINT16, p); p += 2; }
        	if ((f & 0x40) != 0) { secPwr = ch.getIntValue(FORMAT_SINT16, p); p += 2; }
        	if ((f & 0x80) != 0) { int x = ch.getIntValue(FORMAT_SINT16, p); p += 2; }
        	if ((f & 0x100) != 0) {
        		int stance = ch.getIntValue(FORMAT_UINT16, p); p+= 2;
        		int ground = ch.getIntValue(FORMAT_UINT16, p); p+= 2;
        		int balanceEfficiency = ch.getIntValue(FORMAT_UINT8, p); p++;
        		}
        	if ((f & 0x200) != 0) { int x = ch.getIntValue(FORMAT_UINT8, p); p++; }
        	if ((f & 0x400) != 0) { int x = ch.getIntValue(FORMAT_UINT8, p); p++; }
        	if ((f & 0x800) != 0) { hrt = ch.getIntValue(FORMAT_UINT16, p); p += 2; }
        	if ((f & 0x1000) != 0) { sag = ch.getIntValue(FORMAT_UINT16, p); }
        	// Fields whose flag is absent stay -1 in the output, e.g. "fit -1 250 -1 -1".
        	info = "fit " + time + " " + priPwr + " " + secPwr + " " + cad;
			intent.putExtra("EXTRA_DATA", info);
			sendBroadcast(intent);
			return;
        }
        
        // temperature measurement
        if (uuid.equals(temperatureUuid)) {
        	int t = ch.getIntValue(FORMAT_UINT8, 0);	// flags
        	// Four bytes at offset 1 hold an IEEE-11073 32-bit FLOAT.
        	float temperature = ch.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 1);

	        // Flag bit 0 marks Fahrenheit, which is converted to Celsius: 98.6 becomes 37.0.
	        if ((t & 1) != 0) temperature = (temperature - 32.f) * 5.f / 9.f;
	        if ((t & 2) != 0) {
		        int y = ch.getIntValue(FORMAT_UINT16, 5);
		        int mo = ch.getIntValue(FORMAT_UINT8, 7);
		        int d = ch.getIntValue(FORMAT_UINT8, 8);
		        int h = ch.getIntValue(FORMAT_UINT8, 9);
		        int mi = ch.getIntValue(FORMAT_UINT8, 10);
		        int s = ch.getIntValue(FORMAT_UINT8, 11);
	        }
	        
	        // Scaled by 100 and rounded, so 37.0 is sent as "tmp 3700".
	        int tInt = (int) (temperature * 100 + 0.5f);
        	info = String.format("tmp %d", tInt);
			log("broadcast: tmp");
			log("uuid = " + uuid);
			log("bytes = " + bytes);
			log(info);
			intent.putExtra("EXTRA_DATA", info);
			sendBroadcast(intent);
			return;
        }
        
        if (uuid.equals(heartRateUuid)) {
        	int flags = ch.getIntValue(FORMAT_UINT8, 0);
        	int p = 1;
        	int hrt = 0;
        	// Flag bit 0 selects a 16-bit value instead of one byte; the offset of everything
        	// after it depends on this choice.
        	if ((flags & 1) != 0) { hrt = ch.getIntValue(FORMAT_UINT16, p); p += 2; }
        	else  { hrt = ch.getIntValue(FORMAT_UINT8, p); p++; }
        	if ((flags & 8) != 0) { int energy = ch.getIntValue(FORMAT_UINT16, p); p += 2; }
        	info = String.format("hrt %d", hrt);
        	// remaining 16-bit values are appended, scaled by 1/1.024
        	while (p < data.length - 1) {
        		// The loop reads only while at least two bytes remain at p. Each value is divided
        		// by 1.024 and rounded, so 1024 becomes 1000.
        		int r = ch.getIntValue(FORMAT_UINT16, p); p += 2;
        		r = (int) (r / 1.024f + 0.5f);
        		info += " " + r;
        		}
			intent.putExtra("EXTRA_DATA", info);
			sendBroadcast(intent);
			return;
        }
        
        if (uuid.equals(powerUuid)) {
        	// Unlike the other branches, the optional fields start at offset 4 after a second,
        	// signed 16-bit word.
        	int flags = ch.getIntValue(FORMAT_UINT16, 0);
        	int pedalFlags = ch.getIntValue(FORMAT_SINT16, 2);
        	int p = 4;
        	int priPwr = -1;
        	int secPwr = -1;
        	int cad = -1;
        	int hrt = -1;
        	long te = -1;
        	int e = -1;
        	if ((flags & 1) != 0) { priPwr = ch.getIntValue(FORMAT_UINT8, p); p++; }
        	// The raw value is divided by 32 and rounded: 2880 gives 90.
        	if ((flags & 4) != 0) { cad = ch.getIntValue(FORMAT_UINT16, p); p += 2; cad = (int) (cad / 32.f + 0.5f); }
        	if ((flags & 0x10) != 0) { te = ch.getIntValue(FORMAT_UINT32, p); p += 4;
        		// Divided by 2.048 and rounded: 2048 gives 1000.
        		hrt = ch.getIntValue(FORMAT_UINT16, p); p += 2; hrt = (int) (hrt / 2.048f + 0.5f); }
        	if ((flags & 0x20) != 0) { secPwr = ch.getIntValue(FORMAT_UINT16, p); p += 2;
        		e = ch.getIntValue(FORMAT_UINT16, p); e = (int) (e / 1.024f + 0.5f); }
        	// Fields are space separated in a fixed order, with -1 for each absent one, so
        	// receivers parse by position.
        	info = "pwr " + pedalFlags + " " + priPwr + " " + cad + " " + te + " " + hrt;
        	info += " " + secPwr + " " + e;
			intent.putExtra("EXTRA_DATA", info);

			sendBroadcast(intent);
			return;
        }
        
        // cadence
        if (uuid.equals(cadenceUuid)) {
        	// Flag bit 0 adds a 32-bit count and a 16-bit value; bit 1 adds two 16-bit values.
        	// Absent fields are sent as 0.
        	int f = ch.getIntValue(FORMAT_UINT8, 0);
        	int p = 1;
        	int speed = 0;
        	int cad = 0;
        	int time = 0;
        	int count = 0;
        	if ((f & 1) != 0) {
				time = ch.getIntValue(FORMAT_UINT32, p); p += 4;
				cad = ch.getIntValue(FORMAT_UINT16, p); p += 2;
				// Divided by 1.024 and rounded: 2048 gives 2000.
				cad = (int) (cad / 1.024f + 0.5f);
				}
        	if ((f & 2) != 0) {
        		count = ch.getIntValue(FORMAT_UINT16, p); p += 2;
        		speed = ch.getIntValue(FORMAT_UINT16, p); p += 2;
        		speed = (int) (speed / 1.024f + 0.5f);}
			info = "cad " + time + " " + cad + " " + count + " " + speed;
			intent.putExtra("EXTRA_DATA", info);
			sendBroadcast(intent);
			return;
        }
		
        // fallback
        log("");
        log("broadcast");
		log("uuid = " + uuid);
		log("bytes = " + bytes);
        // Unknown characteristics are still broadcast, with only type, id and EXTRA_BYTES.
        sendBroadcast(intent);
	}
	
	final void log(String txt) {
		Log.d("BLE Service", txt);
		if (logListener == null) return;
		// An empty message goes through unprefixed, so listeners get a bare blank separator line.
		if (txt.equals("")) logListener.log("");
		else logListener.log("BLE (" + dataType + ") " + txt);
	}

}
