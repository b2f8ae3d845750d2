/*
 * Connects the callbacks of a Bluetooth sensor scan panel to the app activity. Panel events become
 * service commands sent through sendServiceCommand, stored sensor settings are cleared or updated
 * and then saved, and a connected device opens BluetoothControlActivity. Sensors are identified by
 * the keys "hrt", "pwr", "cad", "tmp" and "fit"; other keys match none of the per-sensor branches.
 * Two callbacks act only while the panel's state is 2.
 */
package com.cyratia.stracks;

import android.content.Intent;

import app.sensor.model.BaseScanPanel;

import com.cyratia.activity.BluetoothControlActivity;

// --------------------------------------------------------------------------

final class BluetoothListener extends BaseScanPanel {

    /**
     * The activity that receives commands, messages and setting changes; the panel itself is built
     * on the separate owner passed to super.
     */
    final sTracksDialog dialog;

    // --------------------------------------------------------------------------

    BluetoothListener (sTracksInit handler, sTracksInit owner) {
        super (owner);
        dialog = handler;
    }

    // --------------------------------------------------------------------------

    @Override
    public final void showError (String message) {
        dialog.showMessage (message);
    }

    @Override
    public final void onSensorSelected (String address) {
        // Zeroing is offered only for the power sensor while the panel is in state 2; the pending
        // text is drawn at once by refreshView, before the command is sent.
        if ( address.equals ("pwr") && getState() ==  2 ) {
            setPendingMessage ("Zero Offset  ...", 0xff333333);
            refreshView ();
            dialog.sendServiceCommand ("bt_control", address, "0x0c");
        }
    }

    @Override
    public final void onDeviceAction (String address) {
        dialog.logMessage2 (address);
    }

    @Override
    public final void onDeviceFound (String sensor, String deviceData) {
        // Without device data there is nothing to connect to, so the event is ignored.
        if ( deviceData == null ) return;
        dialog.sendServiceCommand ("bt_connect", sensor, deviceData);
    }

    @Override
    public final void onConnectRequested (String sensor) {

        // Despite the callback's name, this disconnects the sensor and then forgets its stored
        // name, address and state; hrt and pwr also lose their device info. Any other key only
        // disconnects and saves.
        dialog.sendServiceCommand ("bt_disconnect", sensor, "");

        if ( sensor.equals ("hrt") ) {
            dialog.btHrateName = "";
            dialog.btHrateAddress = "";
            dialog.hrtDeviceInfo = "";
            dialog.btHrateState = 0;
        }
        if ( sensor.equals ("pwr") ) {
            dialog.btPowerName = "";
            dialog.btPowerAddress = "";
            dialog.pwrDeviceInfo = "";
            dialog.btPowerState = 0;
        }
        if ( sensor.equals ("cad") ) {
            dialog.btCadenceName = "";
            dialog.btCadenceAddress = "";
            dialog.btCadenceState = 0;
        }
        if ( sensor.equals ("tmp") ) {
            dialog.btTempName = "";
            dialog.btTempAddress = "";
            dialog.btTemperatureState = 0;
        }
        if ( sensor.equals ("fit") ) {
            dialog.btFitnessName = "";
            dialog.btFitnessAddress = "";
            dialog.btFitnessState = 0;
        }
        // One save covers whichever sensor was cleared above.
        dialog.saveConfig (true);
    }

    @Override
    public final void onDeviceReady (String address, String message, boolean flag) {
        // Only "auto_connect" messages change anything; the flag is stored for the matching sensor
        // and the configuration is saved even if no key matched.
        if ( ! message.equals ("auto_connect") ) return;
        if ( address.equals ("hrt") ) dialog.btHrateAutoConnect = flag;
        if ( address.equals ("pwr") ) dialog.btPowerAutoConnect = flag;
        if ( address.equals ("cad") ) dialog.btCadenceAutoConnect = flag;
        if ( address.equals ("tmp") ) dialog.btTempAutoConnect = flag;
        if ( address.equals ("fit") ) dialog.btFitnessAutoConnect = flag;
        dialog.saveConfig (true);
    }

    @Override
    public final void onDeviceConnected (String sensor, String deviceData) {
        if ( deviceData == null ) return;
        dialog.logMessage2 ("Start Bluetooth Control");
        // The control screen receives the sensor key and device data as the DEVICE_NAME and
        // DEVICE_ADDRESS extras.
        Intent intent = new Intent (dialog, BluetoothControlActivity.class);
        intent.putExtra ("DEVICE_NAME", sensor);
        intent.putExtra ("DEVICE_ADDRESS", deviceData);
        dialog.startActivity (intent);
    }

    @Override
    public final void onStatusMessage (String message) {
        // A battery status request is sent only in state 2; in any other state the message is
        // dropped.
        if ( getState() == 2 ) {
            dialog.sendServiceCommand ("bt_status", message, "battery");
        }
    }

}
