package report;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import http.SocketClient;

/**
 * Client of the app's own server (port 9667) over SocketClient's length-prefixed strings. A
 * session opens with the line "<user> <version> <password hash|check mode>", which the server
 * answers with "ok" or the reason of refusal; the commands that follow name what they send or
 * fetch ("list tracks", "get track <name>", "put waypoint <file>", ...), files go as
 * SocketClient files, and each step is answered with "ok". Every command ends the session.
 */
public class ReportSender {

    protected final Context context;
    final float version;

    String host = "";
    int port = 9667;
    int timeout = 5000;
    String user = "";
    String passwordHash = "";
    String email = "";
    String deviceId = "";
    String address = "";
    String logServer = "";
    /**
     * When null, the login sends passwordHash; when set, the mode is sent in place of the hash.
     */
    String checkMode = null;

    SocketClient socket = null;
    /**
     * -1 means not logged in (at first or after close), 0 logged in, 1 unreachable, 2 refused.
     */
    int code = -1;
    String errorMessage = "";
    String response = "";

    public ReportSender(Context context, float version) {
        this.context = context;
        this.version = version;
    }

    /** Status messages, such as the server's refusal of a login. */
    public void onMessage(String message) {}
    public void onLog(String message) {}
    public void onLoginStatus(String message) {onMessage(message);}
    public void onLogMessage(String message) {onLog(message);}

    public final void setHost(String host) {this.host = host;}
    public final void setServer(String host) {this.host = host;}
    /** Crash reports go to the log server when one is set. */
    public final void setLogServer(String host) {this.logServer = host;}
    public final void setPort(int port) {this.port = port;}
    /**
     * Despite its name, this sets the port, like setPort.
     */
    public final void setAppId(int port) {this.port = port;}
    public final void setTimeout(int timeout) {this.timeout = timeout;}
    public final void setUser(String user) {this.user = user;}
    public final void setUserName(String user) {this.user = user;}
    public final void setLogin(String user) {this.user = user;}
    public final void setPassword(String hash) {this.passwordHash = hash;}
    public final void setPasswordHash(String hash) {this.passwordHash = hash;}
    public final void setEmail(String email) {this.email = email;}
    public final void setDeviceId(String deviceId) {this.deviceId = deviceId;}
    /** The address the log files are reported to. */
    public final void setAddress(String address) {this.address = address;}
    /** "no_check" opens a session without password, for reports and the password mail. */
    public final void setTag(String mode) {this.checkMode = mode;}
    public final void setMode(String mode) {this.checkMode = mode;}
    public final void setCheckMode(String mode) {this.checkMode = mode;}

    /** The socket that carries the next session; its subclasses show the transfer progress. */
    public final void setListener(SocketClient socket) {close(); this.socket = socket;}
    public final void setSocketListener(SocketClient socket) {setListener(socket);}
    public final void setProgressListener(SocketClient socket) {setListener(socket);}

    public final String getErrorMessage() {return errorMessage;}
    public final String getError() {return errorMessage;}
    public final String getErrorText() {return errorMessage;}

    public final int connect(SocketClient socket) {
        setListener(socket);
        return connect();
    }

    /**
     * Opens a session unless one is open and logs in. Returns 0 when the server accepted the
     * login, 1 when it cannot be reached and 2 when it refused.
     */
    public final int connect() {
        // An open session is reused only after a successful login; otherwise a new login is made.
        if (socket != null && socket.isOpen() && code == 0) return 0;
        // A closed socket, including one passed to setListener, is replaced by a plain
        // SocketClient.
        if (socket == null || socket.isClosed()) socket = new SocketClient();
        errorMessage = "";
        socket.setTimeout(timeout);
        // Once a log server is set, every session goes there, not only crash reports.
        String server = (logServer != null && !logServer.equals("")) ? logServer : host;
        if (!socket.connectTo(server, port)) {
            code = 1;
            errorMessage = socket.getLastError();
            onLogMessage("sTracks: " + errorMessage);
            close();
            return code;
        }
        String check = (checkMode != null) ? checkMode : passwordHash;
        // Locale.US keeps the decimal point a dot on every device; version 1.5 is sent as "1.50".
        socket.sendString(user + " " + String.format(Locale.US, "%.2f", version) + " " + check);
        String reply = socket.receiveString();
        if (reply.equals("ok")) code = 0;
        else {
            code = 2;
            // An empty reply means the server did not answer.
            errorMessage = reply.equals("") ? "no answer from " + server : reply;
            close();
            onLoginStatus(errorMessage);
        }
        return code;
    }

    public final int getStatus() {return connect();}
    public final int getCode() {return connect();}
    public final int getResultCode() {return connect();}
    public final int getErrorCode() {return connect();}

    final void close() {
        if (socket != null) socket.disconnect();
        // Codes 1 and 2 survive close. Only a successful login is reset, so the next command logs
        // in again.
        if (code == 0) code = -1;
    }

    /** Sends one command line and waits for "ok"; anything else becomes the error message. */
    final boolean command(String line) {
        // Logs in first when no session is open.
        if (connect() != 0) return false;
        socket.sendString(line);
        String reply = socket.receiveString();
        if (reply.equals("ok")) return true;
        errorMessage = reply.equals("") ? line + ": no answer" : reply;
        onLogMessage("sTracks: " + errorMessage);
        return false;
    }

    final boolean sendFileChecked(File file) {
        socket.sendFile(file);
        // A non-null last error means the file did not go out whole.
        if (socket.getLastError() != null) {errorMessage = socket.getLastError(); return false;}
        String reply = socket.receiveString();
        if (!reply.equals("ok")) errorMessage = reply;
        return reply.equals("ok");
    }

    final boolean putFiles(String kind, File[] files) {
        boolean ok = true;
        // All files share one session. The loop stops at the first failure; files sent before it
        // remain on the server.
        for (int i = 0; ok && i < files.length; i++)
            ok = command("put " + kind + " " + files[i].getName()) && sendFileChecked(files[i]);
        close();
        return ok;
    }

    final boolean getFile(String what, File file) {
        boolean ok = command("get " + what);
        if (ok) {
            // A file is fetched only after the server answered "ok".
            socket.receiveFile(file);
            if (socket.getLastError() != null) {errorMessage = socket.getLastError(); ok = false;}
        }
        close();
        return ok;
    }

    final boolean simpleCommand(String line) {
        boolean ok = command(line);
        close();
        return ok;
    }

    /**
     * Rows of the server's track (kind 0) or course (kind 1) list; tracks begin with
     * "yyyy-MM-dd HH:mm", courses with their name.
     */
    public final ArrayList getTrackList(int kind) {
        ArrayList list = new ArrayList();
        if (command(kind == 0 ? "list tracks" : "list courses")) {
            // The whole list comes as one string; blank rows are dropped.
            for (String row : socket.receiveString().split("\n"))
                if (!row.trim().equals("")) list.add(row);
        }
        close();
        return list;
    }

    public final boolean uploadFiles(File[] files) {return putFiles("track", files);}
    /** Uploads the tracks as courses. */
    public final boolean uploadFilesAlternative(File[] files) {return putFiles("course", files);}

    public final boolean downloadTrack(File file, String name) {return getFile("track " + name, file);}
    public final boolean downloadCourse(File file, String name) {return getFile("course " + name, file);}

    /** Without a file the track list's delete removes the track (or course) on the server. */
    public final boolean downloadTrack(String name) {return simpleCommand("delete track " + name);}
    public final boolean downloadCourse(String name) {return simpleCommand("delete course " + name);}

    /** Waypoints: upload files, fetch all in one file (one waypoint a line), delete by name. */
    public final boolean sendFiles(File[] files) {return putFiles("waypoint", files);}
    /**
     * The result is discarded; a failure shows only in getErrorMessage().
     */
    public final void receiveFile(File file) {getFile("waypoints", file);}
    public final boolean sendWayPoint(String name) {return simpleCommand("delete waypoint " + name);}

    /** Sends the first count log files as one file under the given name. */
    public final boolean sendFiles(File[] files, int count, String name) {
        boolean ok = command("put log " + name + " " + address);
        if (ok) {
            // The first count files go out in one transfer, answered with a single "ok".
            socket.sendFiles(files, count);
            String reply = socket.receiveString();
            ok = reply.equals("ok");
            if (!ok) errorMessage = reply;
        }
        close();
        return ok;
    }

    /** Sends a crash report. */
    public final boolean upload(File file) {return putFiles("crash", new File[]{file});}

    /** Asks the server for the address the new password would be sent to ("" if unknown). */
    public final String getResponse() {
        response = "";
        // Without a login, the response stays "".
        if (connect() == 0) {
            // Unlike command(), the reply is the answer itself, not "ok".
            socket.sendString("email " + email);
            response = socket.receiveString();
        }
        close();
        return response;
    }

    /** Has the server mail a new password. */
    public final boolean send() {return simpleCommand("send_password " + email);}
}
