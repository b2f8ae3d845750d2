package stub.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The https front of the stand-ins for the outside hosts the code names as constants
 * (www.strava.com, the map tile hosts, tilecache.rainviewer.com): one server on 127.0.0.1:443,
 * reached through the JVM hosts file (-Djdk.net.hosts.file). Its certificate is made with the
 * JDK's keytool on start; this process's https clients are set to trust it.
 */
public final class SecureHosts {

    static final String[] NAMES = {"www.strava.com", "tilecache.rainviewer.com",
        "a.tile.openstreetmap.org", "b.tile.openstreetmap.org", "c.tile.openstreetmap.org",
        "mt0.google.com", "mt1.google.com", "mt2.google.com", "mt3.google.com"};

    HttpsServer server;
    public final StravaServer strava = new StravaServer();

    public SecureHosts start(int port) throws Exception {
        SSLContext context = makeContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        TileServer.register(server);
        strava.register(server);
        server.start();
        // Strava and the tile hosts present certificates that chain to public authorities, but
        // this front serves one self-signed certificate. That is why the JVM-wide defaults are
        // replaced: from here on, this process's https clients take their trust only from this
        // keystore.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        SSLContext.setDefault(context);
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private static SSLContext makeContext() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("stand-in-tls").toFile();
        File store = new File(dir, "hosts.p12");
        StringBuilder san = new StringBuilder();
        for (String name : NAMES) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(name);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
            "-keystore", store.getPath(), "-storepass", "stand-in", "-keypass", "stand-in")
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);

        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) { keys.load(in, password); }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }
}
