// Stand-in for the ANT+ plugin SDK (served nowhere): the scan controller's found-device record,
// under the name the code imports.
package com.dsi.ant.plugins.antplus.pccbase;

public class AsyncScanController {

    public static class AsyncScanResultDeviceInfo {
        private final int deviceNumber;
        private final boolean alreadyConnected;

        public AsyncScanResultDeviceInfo(int deviceNumber, boolean alreadyConnected) {
            this.deviceNumber = deviceNumber;
            this.alreadyConnected = alreadyConnected;
        }

        public int getAntDeviceNumber() {
            return deviceNumber;
        }

        public boolean isAlreadyConnected() {
            return alreadyConnected;
        }
    }
}
