package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the file server the app calls xserver (port 9668; the update files also on the
 * plain http port 80), in-process on 127.0.0.1: http over a folder, for the update files (version.txt, revision.txt, buildtime.txt, the apk),
 * SRTM3 elevation tiles and map tiles. GET serves a file (a missing .png gets a plain tile); POST
 * appends the body to the file, as the updater does with update.log.
 */
public final class FileServer {

    final File folder;
    final java.util.ArrayList<HttpServer> servers = new java.util.ArrayList<>();

    public FileServer(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public File getFolder() {return folder;}

    public FileServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        servers.add(server);
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path);
        if (path.contains("..")) {
            send(exchange, 403, new byte[0]);
        }
        else if (exchange.getRequestMethod().equals("POST")) {
            file.getParentFile().mkdirs();
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                FileOutputStream out = new FileOutputStream(file, true);
                out.write(body);
                out.close();
            }
            send(exchange, 200, "ok".getBytes());
        }
        else if (file.isFile()) send(exchange, 200, Files.readAllBytes(file.toPath()));
        else if (path.endsWith(".png")) send(exchange, 200, TileServer.plainTile());
        else send(exchange, 404, ("not found: " + path).getBytes());
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
