package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the map tile servers (OpenStreetMap "/z/x/y.png", Google "/vt?...&z=&x=&y=") and
 * RainViewer's radar tiles ("/v2/radar/<time>/<size>/z/x/y/<scheme>/<smooth>_0.png"): every tile
 * is the same plain 256x256 PNG. It is served on the https front (SecureHosts).
 */
public final class TileServer {

    // a 256x256 PNG in one colour (0xe8e4d8), made once with zlib: AWT is not used, since its
    // native graphics hang inside Robolectric's native graphics
    private static final byte[] TILE = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAQAAAAEAAQMAAABmvDolAAAAA1BMVEXo5NiykdDMAAAAH0lEQVR42u3BAQ0AAADCoPdPbQ43oAAAAAAAAAAAvg0hAAABYOSdlwAAAABJRU5ErkJggg==");

    static byte[] plainTile() {
        return TILE;
    }

    public static void register(HttpServer server) {
        server.createContext("/", TileServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png") || path.equals("/vt")) {
            // No cache headers are set, while OpenStreetMap's tile servers send them.
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            FileServer.send(exchange, 200, plainTile());
        }
        else FileServer.send(exchange, 404, ("no tile: " + path).getBytes());
    }
}
