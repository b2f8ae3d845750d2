package com.cyratia.share.bluetooth;

/**
 * One LE service class per sensor profile, so each profile binds a service instance of its own
 * and holds its own GATT connection.
 */
public final class Bluetooth {

    /**
     * These must stay distinct classes, because Android keeps one instance per service class.
     */
    public static class HrateLeService extends BluetoothLeService {
    }

    public static class PowerLeService extends BluetoothLeService {
    }

    public static class CadenceLeService extends BluetoothLeService {
    }

    public static class TemperatureLeService extends BluetoothLeService {
    }

    public static class FitnessLeService extends BluetoothLeService {
    }
}
