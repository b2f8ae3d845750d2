// Stand-in for the ANT+ plugin SDK's scan controller (served nowhere; the code calls it
// antbase.ScanSession). Without an ANT radio no device is ever found, and a connect fails.
package antbase;

import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

import java.math.BigDecimal;

import ant.plugins.ColorPanelHolder;

public class ScanSession extends AsyncScanController {

    /** Scan results: a device found, or the scan ended with a reason. */
    public interface ScanReceiver {
        void onDeviceFound(AsyncScanResultDeviceInfo device);

        void onScanStopped(String reason);
    }

    /** The result of a connect: the plugin on success, else null and the reason. */
    public interface AccessReceiver {
        void onAccess(ColorPanelHolder plugin, String result);
    }

    /** A connected device's state changes and readings. */
    public interface DeviceReceiver {
        void onDeviceState(String state);

        void onData(String kind, BigDecimal value);
    }

    protected final ScanReceiver receiver;
    private boolean open = true;

    public ScanSession(ScanReceiver receiver) {
        this.receiver = receiver;
    }

    public void closeScan() {
        open = false;
    }

    public void connect(AsyncScanResultDeviceInfo device, AccessReceiver access, DeviceReceiver state) {
        access.onAccess(null, open ? "ADAPTER_NOT_DETECTED" : "SEARCH_CLOSED");
    }
}
