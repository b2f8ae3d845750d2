// Stand-in for the ANT+ plugin SDK's bike power plugin (served nowhere; the code calls it
// antplus.PowerPlugin): the calibration and auto-zero requests. Without a connected meter a
// request is answered "not connected".
package antplus;

import ant.plugins.ColorPanelHolder;

public class PowerPlugin extends ColorPanelHolder {

    /** A manual calibration's result: its status and the measured offset. */
    public interface CalibrationReceiver {
        void onCalibration(String status, float offset);
    }

    /** A request's result status. */
    public interface RequestReceiver {
        void onRequestResult(String status);
    }

    public boolean requestCalibration(CalibrationReceiver receiver) {
        receiver.onCalibration("not connected", 0);
        return false;
    }

    public boolean requestAutoZero(RequestReceiver receiver) {
        receiver.onRequestResult("not connected");
        return false;
    }

    @Override
    protected String getName() {
        return "ANT+ Plugin: Bike Power";
    }
}
