// Stand-in for the ANT+ plugin SDK's plugin base (served nowhere; the code calls it
// ant.plugins.ColorPanelHolder): device number and name, release, the service hooks a plugin
// overrides, and the static scan request. Without an ANT radio a scan finds nothing.
package ant.plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import antbase.ScanSession;

public class ColorPanelHolder {
    protected int deviceNumber = 0;
    protected boolean released = false;

    public static ScanSession requestScan(Context context, ScanSession.ScanReceiver receiver) {
        return new ScanSession(receiver);
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public String getDeviceName() {
        return getName() + " " + deviceNumber;
    }

    public void release() {
        released = true;
    }

    protected String getName() {
        return "ANT+ Plugin";
    }

    protected int getDefaultChannel() {
        return 0;
    }

    protected Intent createServiceIntent() {
        return new Intent();
    }

    protected void handleMessage(Message message) {
    }

    /** Sends a command to the plugin service; unconnected here, so it is dropped. */
    protected void sendCommand(int command) {
    }
}
