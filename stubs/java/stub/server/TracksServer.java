/*
 * Serves two loopback ports, each through an accept loop on a daemon thread that gives every
 * connection its own daemon thread; stop closes the sockets, which ends those loops. A session
 * connection first sends a login line whose third word is compared with the first word of
 * accounts/<user>. A third word of no_check skips that check but then allows only email,
 * send_password and log or crash uploads, answering "login required" to other commands. A tracking
 * connection sends one line: a four-word line with "bmp" as its third word is followed by a photo,
 * and any other line is appended to tracking.log under a lock on this server.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the app's own server (sTracks), in-process on 127.0.0.1. It keeps accounts,
 * tracks, courses, waypoints, photos and logs in a folder. Port 9667 takes the sessions of
 * report.ReportSender; port 8888 takes the live-tracking lines of TrackingUploadTask and the
 * photos ("<account> <version> bmp <time>", ok, file, ok). Strings and files are framed as
 * http.SocketClient frames them: a 4-byte little-endian length, then the bytes.
 */
public final class TracksServer {

    final File folder;
    final ArrayList<ServerSocket> sockets = new ArrayList<>();

    public TracksServer(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    /** Creates an account: the password is kept as the hash the app sends. */
    public void addAccount(String user, String passwordHash, String email) throws IOException {
        File file = new File(folder, "accounts/" + user);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (passwordHash + " " + email).getBytes());
    }

    public File getFolder() {return folder;}

    public TracksServer start(int sessionPort, int trackingPort) throws IOException {
        listen(sessionPort, true);
        listen(trackingPort, false);
        return this;
    }

    public void stop() {
        for (ServerSocket s : sockets) {
            try { s.close(); } catch (IOException ignored) { }
        }
        sockets.clear();
    }

    private void listen(int port, boolean sessions) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        sockets.add(server);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> {
                        try (Socket socket = s) {
                            if (sessions) session(socket.getInputStream(), socket.getOutputStream());
                            else tracking(socket.getInputStream(), socket.getOutputStream());
                        } catch (IOException ignored) { }
                    });
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in server " + port);
        t.setDaemon(true);
        t.start();
    }

    // --- framing ---

    static byte[] readBytes(InputStream in) throws IOException {
        byte[] prefix = new byte[4];
        try { new DataInputStream(in).readFully(prefix); }
        catch (java.io.EOFException e) { return null; }
        int length = (prefix[0] & 0xff) | (prefix[1] & 0xff) << 8 | (prefix[2] & 0xff) << 16 | (prefix[3] & 0xff) << 24;
        byte[] data = new byte[length];
        new DataInputStream(in).readFully(data);
        return data;
    }

    static String readString(InputStream in) throws IOException {
        byte[] b = readBytes(in);
        return b == null ? null : new String(b);
    }

    static void writeBytes(OutputStream out, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        out.write(data);
        out.flush();
    }

    static void writeString(OutputStream out, String s) throws IOException {
        writeBytes(out, s.getBytes());
    }

    // --- port 8888 ---

    private void tracking(InputStream in, OutputStream out) throws IOException {
        String line = readString(in);
        if (line == null) return;
        String[] w = line.split(" ");
        if (w.length == 4 && w[2].equals("bmp")) {
            writeString(out, "ok");
            byte[] photo = readBytes(in);
            File file = new File(folder, "photos/" + w[0] + "-" + w[3] + ".jpg");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), photo);
            writeString(out, "ok");
            return;
        }
        synchronized (this) {
            FileWriter log = new FileWriter(new File(folder, "tracking.log"), true);
            log.write(line + "\n");
            log.close();
        }
        writeString(out, "ok");
    }

    // --- port 9667 ---

    /** A dated track name "yyyy-MM-dd-HH-mm..." is listed and fetched as "yyyy-MM-dd HH:mm". */
    static String trackKey(String name) {
        if (name.length() < 16 || !name.substring(0, 16).matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d")) return name;
        return name.substring(0, 10) + " " + name.substring(11, 13) + ":" + name.substring(14, 16);
    }

    static String courseKey(String name) {
        return name.endsWith(".trk") ? name.substring(0, name.length() - 4) : name;
    }

    private File find(File dir, String kind, String key) {
        String[] names = dir.list();
        if (names == null) return null;
        for (String name : names) {
            String k = kind.equals("track") ? trackKey(name) : courseKey(name);
            if (k.equals(key) || name.equals(key)) return new File(dir, name);
        }
        return null;
    }

    private void session(InputStream in, OutputStream out) throws IOException {
        String login = readString(in);
        if (login == null) return;
        String[] w = login.split(" ", 3);
        String user = w[0];
        String check = w.length > 2 ? w[2] : "";
        File account = new File(folder, "accounts/" + user);
        String[] stored = account.isFile() ? new String(Files.readAllBytes(account.toPath())).split(" ", 2) : null;
        boolean checked = !check.equals("no_check");
        if (checked && (user.equals("") || stored == null)) { writeString(out, "unknown user: " + user); return; }
        if (checked && !stored[0].equals(check)) { writeString(out, "wrong password"); return; }
        writeString(out, "ok");

        File home = new File(folder, "users/" + user);
        String line;
        while ((line = readString(in)) != null) {
            String[] c = line.split(" ", 3);
            String verb = c[0];
            String kind = c.length > 1 ? c[1] : "";
            String arg = c.length > 2 ? c[2] : "";

            if (verb.equals("email")) {
                writeString(out, stored != null && stored.length > 1 && stored[1].equalsIgnoreCase(kind) ? stored[1] : "");
            }
            else if (verb.equals("send_password")) {
                File mail = new File(folder, "mail/" + user + ".txt");
                mail.getParentFile().mkdirs();
                Files.write(mail.toPath(), ("new password for " + user + " to " + kind + "\n").getBytes());
                writeString(out, "ok");
            }
            else if (verb.equals("put") && (kind.equals("log") || kind.equals("crash"))) {
                writeString(out, "ok");
                String name = arg.split(" ")[0];
                File file = new File(folder, "logs/" + (user.equals("") ? "" : user + "-") + name);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), readBytes(in));
                writeString(out, "ok");
            }
            else if (!checked) {
                writeString(out, "login required");
            }
            else if (verb.equals("list")) {
                String k = kind.equals("courses") ? "course" : "track";
                ArrayList<String> rows = new ArrayList<>();
                String[] names = new File(home, k + "s").list();
                if (names != null)
                    for (String name : names) rows.add(k.equals("track") ? trackKey(name) : courseKey(name));
                // newest first, as the track list pairs line m with file m of its list sorted so
                Collections.sort(rows, Collections.reverseOrder());
                writeString(out, "ok");
                writeString(out, String.join("\n", rows));
            }
            else if (verb.equals("put")) {
                writeString(out, "ok");
                File file = new File(home, kind + "s/" + new File(arg).getName());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), readBytes(in));
                writeString(out, "ok");
            }
            else if (verb.equals("get") && kind.equals("waypoints")) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                String[] names = new File(home, "waypoints").list();
                if (names != null) {
                    java.util.Arrays.sort(names);
                    for (String name : names)
                        if (name.endsWith(".wpt")) all.write((new String(Files.readAllBytes(new File(home, "waypoints/" + name).toPath())).trim() + "\n").getBytes());
                }
                writeString(out, "ok");
                writeBytes(out, all.toByteArray());
            }
            else if (verb.equals("get")) {
                File file = find(new File(home, kind + "s"), kind, arg);
                if (file == null) writeString(out, "not found: " + arg);
                else {
                    writeString(out, "ok");
                    writeBytes(out, Files.readAllBytes(file.toPath()));
                }
            }
            else if (verb.equals("delete")) {
                // a course comes as "<name> xx:xx"; a waypoint by its name without ".wpt"
                String key = kind.equals("course") ? arg.split(" ")[0] : kind.equals("waypoint") ? arg + ".wpt" : arg;
                File file = find(new File(home, kind + "s"), kind, key);
                writeString(out, file != null && file.delete() ? "ok" : "not found: " + arg);
            }
            else writeString(out, "unknown command: " + verb);
        }
    }
}
