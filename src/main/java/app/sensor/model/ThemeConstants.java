package app.sensor.model;

/**
 * Names of the GATT services a sensor offers, for the log.
 */
public final class ThemeConstants {

    /**
     * Keys are the 16-bit service ids as 8 lowercase hex digits, matched as a prefix of the full
     * UUID string.
     */
    static final String[][] names = {
        {"00001800", "Generic Access"},
        {"00001801", "Generic Attribute"},
        {"00001809", "Health Thermometer"},
        {"0000180a", "Device Information"},
        {"0000180d", "Heart Rate"},
        {"0000180f", "Battery Service"},
        {"00001816", "Cycling Speed and Cadence"},
        {"00001818", "Cycling Power"},
        {"0000181a", "Environmental Sensing"},
        {"00001826", "Fitness Machine"},
    };

    /**
     * The name of a service, looked up by the first 8 hex digits of its UUID.
     */
    public static String getName(String uuid) {
        for (String[] entry : names)
            if (uuid.startsWith(entry[0])) return entry[1];
        return "Unknown Service";
    }
}
