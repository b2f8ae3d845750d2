// Stand-in for the ANT+ plugin SDK's speed and cadence plugin (served nowhere; the code calls it
// antplus.CadencePlugin). Without an ANT radio a scan finds nothing.
package antplus;

import android.content.Context;

import ant.plugins.ColorPanelHolder;
import antbase.CadenceScanSession;
import antbase.ScanSession;

public class CadencePlugin extends ColorPanelHolder {

    public static CadenceScanSession requestScan(Context context, ScanSession.ScanReceiver receiver) {
        return new CadenceScanSession(receiver);
    }

    @Override
    protected String getName() {
        return "ANT+ Plugin: Bike Cadence";
    }
}
