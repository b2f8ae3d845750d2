/*
 * Fetches one URL with HttpURLConnection and streams the response body into a file, returning
 * success as a boolean and leaving details in errorMessage. download first connects and reads the
 * status. It treats 301, 302, 303 and any 4xx status as failure and disconnects. For any other
 * status after a successful connect, it copies the body to the destination file in 2 KiB chunks.
 * The connection field ends as null on every exit path.
 */
package http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFileDownloader {

    String url = "";
    /**
     * Sent as the User-Agent header unless replaced through setUserAgent; a null value omits the
     * header.
     */
    String userAgent = "Mozilla/5.0 (Linux; Android 9; SM-A102U) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.136 Mobile Safari/537.36";

    /**
     * Connect timeout in milliseconds, taken from the constructor; the read timeout is fixed at 60
     * s below.
     */
    int timeout = 1000;
    int responseCode = 0;
    String responseMessage = null;
    HttpURLConnection connection;
    String errorMessage;

    public HttpFileDownloader(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final boolean download(File dstFile)	{
        byte[] buffer = new byte[1024*2];
        int bytesRead;
        int bytesTotal = 0;

        // establish http connection
        try	{
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(60000);

            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Accept-Language", "de, en-US;q=0.8, en;q=0.7, *;q=0.5");
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // This setting is static, so it applies to every HttpURLConnection in the process, not
            // only this one.
            HttpURLConnection.setFollowRedirects(true);

            connection.connect();
            // Reading the status sends the request and throws on network failure; the catch below
            // turns that into errorMessage, and download then returns false.
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();
            int contentLength = connection.getContentLength();
        }

        // exception: no connection, unknown host, etc.
        catch (Exception e) {
            connection = null;
            errorMessage = "http_client: "+e.toString();
        }

        // redirection or client error: return false
        boolean ok = false;
        if (connection != null) {
            // Redirect statuses that reach this point count as failures; the Location header is
            // not followed.
            if ((responseCode == 302) || (responseCode == 301) || (responseCode == 303)) {
                String location = connection.getHeaderField("Location");
                errorMessage = "http_client: redirect";
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
            else {
                // Any status other than those redirects and 400-499 is accepted here, and its body
                // is saved.
                ok = true;
                if (responseCode >= 400 && responseCode <= 499) {
                    errorMessage = "Response Code: "+responseCode;
                    if (responseMessage != null) errorMessage += " ("+responseMessage+")";
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                    }
                    ok = false;
                }
            }
        }

        if (!ok) return false;
        else ok = true;

        // download data
        try	{
            FileOutputStream fileOutputStream = new FileOutputStream(dstFile);
            InputStream in = connection.getInputStream();
            // On an IOException the file may hold part of the body; download returns false and
            // leaves it to the caller to delete the file.
            while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                bytesTotal += bytesRead;
                int tt = bytesTotal/1024;
            }
            fileOutputStream.close();
            in.close();
        }

        // error writing file
        catch (IOException e) {
            errorMessage = "http_client: "+e.toString();
            ok = false;
        }

        if (connection != null) {
            connection.disconnect();
            connection = null;
        }

        return ok;
    }

    public final void	setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
