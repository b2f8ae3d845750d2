// Stand-in for the ANT+ plugin SDK's heart rate plugin (served nowhere; the code calls it
// antplus.HeartRatePlugin).
package antplus;

import ant.plugins.ColorPanelHolder;

public class HeartRatePlugin extends ColorPanelHolder {

    @Override
    protected String getName() {
        return "ANT+ Plugin: Heart Rate";
    }
}
