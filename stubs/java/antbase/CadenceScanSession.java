// Stand-in for the ANT+ plugin SDK's scan controller for speed and cadence sensors (served nowhere).
package antbase;

public class CadenceScanSession extends ScanSession {

    public CadenceScanSession(ScanReceiver receiver) {
        super(receiver);
    }
}
