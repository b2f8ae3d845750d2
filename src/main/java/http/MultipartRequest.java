/*
 * Streams a multipart/form-data POST body directly into the connection. The constructor opens the
 * connection and its output stream; addFormField and addFilePart each append one part, which
 * starts with a boundary line. finish writes the closing boundary, then reads the status and body.
 * Parts must be added before finish, and finish closes the stream, so it can only run once.
 */
package http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Strava's activity upload: a multipart/form-data POST to api/v3/uploads with text fields and the
 * activity file as part "file". finish() returns the JSON answer.
 */
public final class MultipartRequest {

    private static final String UPLOAD_URL = "https://www.strava.com/api/v3/uploads";
    private static final String LINE_END = "\r\n";

    /**
     * Based on the current time in milliseconds; the body parts must never contain this text.
     */
    private final String boundary = "----sTracks" + System.currentTimeMillis();
    private final HttpURLConnection connection;
    private final OutputStream output;

    public MultipartRequest(String auth) throws IOException {
        connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", auth);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Obtaining the output stream commits the request, so every setRequestProperty call has to
        // come before this line.
        output = connection.getOutputStream();
    }

    private void write(String text) throws IOException {
        // Headers, field names and values are all encoded as UTF-8.
        output.write(text.getBytes("UTF-8"));
    }

    public final void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_END);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END);
        // The CRLF after the value ends the part, so the next boundary line follows directly.
        write(value + LINE_END);
    }

    public final void addFilePart(File file) throws IOException {
        write("--" + boundary + LINE_END);
        write("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
        write("Content-Type: application/octet-stream" + LINE_END + LINE_END);
        InputStream in = new FileInputStream(file);
        // Copies the file's bytes unchanged; the CRLF written afterwards separates them from the
        // next boundary.
        in.transferTo(output);
        in.close();
        write(LINE_END);
    }

    /**
     * Ends the body and returns the server's answer; an error status throws with the answer.
     */
    public final String finish() throws IOException {
        // The trailing "--" marks the end of the multipart body.
        write("--" + boundary + "--" + LINE_END);
        output.close();
        int status = connection.getResponseCode();
        // For error statuses the body comes from the error stream, which may be null, and then the
        // body is "".
        InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
        String body = (in == null) ? "" : new String(in.readAllBytes(), "UTF-8");
        if (in != null) in.close();
        connection.disconnect();
        // E.g. status 401 throws IOException("upload: 401 " + body).
        if (status >= 400) throw new IOException("upload: " + status + " " + body);
        return body;
    }
}
