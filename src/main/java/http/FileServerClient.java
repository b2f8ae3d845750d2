/*
 * Talks to a server over plain HTTP with HttpURLConnection. Each public operation first resets
 * errorMessage, then opens a connection through open(), and reports failure by filling
 * errorMessage instead of throwing. The most recent connection stays in a shared field until
 * close(); onSize and onProgress are empty hooks a subclass overrides to follow a download.
 */
package http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain http client of the file server (xserver): downloads files with progress callbacks, reads
 * small text files and appends lines to a remote log. Host and port are set apart; paths come with
 * or without a leading "/".
 */
public class FileServerClient {

    String host = "";
    int port = 80;
    int timeout = 5000;
    /**
     * Null after a call that succeeded; on failure it holds text beginning with "http: ".
     */
    String errorMessage = null;
    /**
     * Replaced by every open(); of the public operations, only postLog disconnects on its own.
     */
    HttpURLConnection connection = null;

    public FileServerClient() {
    }

    public FileServerClient(String host) {
        this.host = host;
    }

    public final void setHost(String host) {this.host = host;}

    public final void setPort(int port) {this.port = port;}

    public final String getErrorMessage() {return errorMessage;}

    /**
     * Receives the header's content length, which is -1 when the server sends none.
     */
    @SuppressWarnings("unused")
    public void onSize(int bytesTotal) {}

    @SuppressWarnings("unused")
    public void onProgress(int bytesRead, int bytesTotal) {}

    private HttpURLConnection open(String path, String method) throws IOException {
        if (!path.startsWith("/")) path = "/" + path;
        connection = (HttpURLConnection) new URL("http://" + host + ":" + port + path).openConnection();
        connection.setConnectTimeout(timeout);
        // The connect timeout comes from the timeout field (5000 ms), but each read may wait up to
        // a fixed 60 s.
        connection.setReadTimeout(60000);
        connection.setRequestMethod(method);
        return connection;
    }

    /**
     * Returns true when the file arrived whole; otherwise getErrorMessage() holds the reason.
     */
    public final boolean download(File dstFile, String path) {
        errorMessage = null;
        try {
            open(path, "GET");
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                errorMessage = "http: " + responseCode + " " + connection.getResponseMessage();
                return false;
            }
            // -1 when the length is unknown; it is handed to both hooks unchanged.
            int bytesTotal = connection.getContentLength();
            onSize(bytesTotal);

            byte[] buffer = new byte[4096];
            int bytesRead, bytesSoFar = 0;
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(dstFile);
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                bytesSoFar += bytesRead;
                // Called after every chunk with the running total, e.g. 4096, then 8192.
                onProgress(bytesSoFar, bytesTotal);
            }
            out.close();
            in.close();
        }
        catch (Exception e) {
            errorMessage = "http: " + e.toString();
        }
        return errorMessage == null;
    }

    /**
     * Returns the contents of the files joined by newlines, or null when one cannot be read.
     */
    public final String readFiles(String[] paths) {
        errorMessage = null;
        StringBuilder text = new StringBuilder();
        for (String path : paths) {
            try {
                open(path, "GET");
                // The first non-200 answer aborts the whole batch, and text gathered from earlier
                // paths is dropped.
                if (connection.getResponseCode() != 200) {
                    errorMessage = "http: " + connection.getResponseCode() + " " + path;
                    return null;
                }
                InputStream in = connection.getInputStream();
                // Decoded with the platform default charset; each file gets a trailing '\n', so
                // files "a" and "b" give "a\nb\n".
                text.append(new String(in.readAllBytes())).append('\n');
                in.close();
            }
            catch (Exception e) {
                errorMessage = "http: " + e.toString();
                return null;
            }
        }
        return text.toString();
    }

    /**
     * Appends one line to the remote log file.
     */
    public final void postLog(String line, String path) {
        errorMessage = null;
        try {
            open(path, "POST");
            // Must be set before getOutputStream() so the request can carry a body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write((line + "\n").getBytes("UTF-8"));
            out.close();
            // Blocks until the server answers the body just closed.
            if (connection.getResponseCode() != 200)
                errorMessage = "http: " + connection.getResponseCode() + " " + path;
        }
        catch (Exception e) {
            errorMessage = "http: " + e.toString();
        }
        // Disconnects on success and failure alike; since the method returns nothing, only
        // errorMessage tells the outcome.
        close();
    }

    public final void close() {
        if (connection != null) connection.disconnect();
        connection = null;
    }
}
