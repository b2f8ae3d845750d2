package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the map tile servers (OpenStreetMap "/z/x/y.png", Google "/vt?...&z=&x=&y=") and
 * RainViewer's radar tiles ("/v2/radar/<time>/<size>/z/x/y/<scheme>/<smooth>_0.png"): every tile
 * is the same plain 256x256 PNG. It is served on the https front (SecureHosts).
 */
public final class TileServer {

    private static byte[] tile;

    static synchronized byte[] plainTile() throws IOException {
        if (tile == null) {
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xe8e4d8));
            g.fillRect(0, 0, 256, 256);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            tile = out.toByteArray();
        }
        return tile;
    }

    public static void register(HttpServer server) {
        server.createContext("/", TileServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png") || path.equals("/vt")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            FileServer.send(exchange, 200, plainTile());
        }
        else FileServer.send(exchange, 404, ("no tile: " + path).getBytes());
    }
}
