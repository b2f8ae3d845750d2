package stub.server;

import java.io.File;

/**
 * Starts the stand-ins for the outside servers, in-process on 127.0.0.1, over one folder: the
 * app's own server (ports 9667 and 8888), the file server xserver (9668 and 80) and the https front
 * (443) with Strava and the tile and radar servers.
 */
public final class StandIns {

    public final TracksServer tracks;
    public final FileServer files;
    public final SecureHosts secure;

    public StandIns(File folder) throws Exception {
        tracks = new TracksServer(new File(folder, "stracks")).start(9667, 8888);
        files = new FileServer(new File(folder, "xserver")).start(9668).start(80);
        secure = new SecureHosts().start(443);
    }

    public void stop() {
        tracks.stop();
        files.stop();
        secure.stop();
    }
}
