package app.sensor.model;

/**
 * Characteristic UUIDs of the sensor profiles, in the full lowercase form UUID.toString() gives,
 * and their names for the log.
 */
public final class GattUuids {
    /**
     * The 16-bit id fills digits 5 to 8 and the rest is the Bluetooth base UUID, so a full string
     * compare works.
     */
    public static final String BATTERY = "00002a19-0000-1000-8000-00805f9b34fb";
    // The temperature profile subscribes the vendor characteristic 0xfff6 as its measurement.
    public static final String TEMPERATURE = "0000fff6-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final String POWER = "00002a63-0000-1000-8000-00805f9b34fb";
    public static final String CONTROL = "00002a66-0000-1000-8000-00805f9b34fb";
    public static final String CADENCE = "00002a5b-0000-1000-8000-00805f9b34fb";
    public static final String FIT = "00002ad2-0000-1000-8000-00805f9b34fb";

    /**
     * Keys are the first 8 digits in lowercase. A UUID string in uppercase matches none of them
     * and gets the unknown name.
     */
    static final String[][] names = {
        {"00002a00", "Device Name"},
        {"00002a01", "Appearance"},
        {"00002a19", "Battery Level"},
        {"00002a24", "Model Number String"},
        {"00002a25", "Serial Number String"},
        {"00002a26", "Firmware Revision String"},
        {"00002a27", "Hardware Revision String"},
        {"00002a28", "Software Revision String"},
        {"00002a29", "Manufacturer Name String"},
        {"00002a37", "Heart Rate Measurement"},
        {"00002a38", "Body Sensor Location"},
        {"00002a5b", "CSC Measurement"},
        {"00002a5c", "CSC Feature"},
        {"00002a5d", "Sensor Location"},
        {"00002a63", "Cycling Power Measurement"},
        {"00002a65", "Cycling Power Feature"},
        {"00002a66", "Cycling Power Control Point"},
        {"00002acc", "Fitness Machine Feature"},
        {"00002ad2", "Indoor Bike Data"},
        {"00002ad9", "Fitness Machine Control Point"},
        {"0000fff2", "Real Time Data"},
        {"0000fff6", "Temperature Measurement"},
    };

    /**
     * The name of a characteristic, looked up by the first 8 hex digits of its UUID.
     */
    public static String getName(String uuid) {
        // All keys are 8 digits long and distinct, so at most one matches and their order does not
        // matter.
        for (String[] entry : names)
            if (uuid.startsWith(entry[0])) return entry[1];
        return "Unknown Characteristic";
    }
}
