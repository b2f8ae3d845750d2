/*
 * Performs one HTTP request built from the host, port, scheme and method set through the use
 * methods, and packs the outcome into an HttpResult. execute validates the URL, then opens a
 * connection with a 5 s connect timeout and a 10 s read timeout. It reads the whole body into
 * memory only for status 200. Any other status, an invalid URL or an exception produces a failed
 * result with a text error instead of a thrown exception.
 */
package http;

import android.webkit.URLUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequestClient {

    String host = null;
    String method = "GET";
    String port = null;
    boolean secure = false;

    public HttpRequestClient() {
    }

    /**
     * Prefixes the request with "/" when it lacks one so it can follow the port, so "v1/items"
     * becomes "/v1/items"; an empty request stays empty.
     */
    public final HttpResult execute(String request) {

        // create request string
        if ((request.length() > 0) && !request.startsWith("/")) request = "/"+request;
        String url;
        // Host and port are inserted into the URL as they are, so both need values before execute
        // runs.
        if (secure) url = "https://"+host+":"+port+request;
             else   url = "http://"+host+":"+port+request;

        HttpResult r = new HttpResult();
        if (!URLUtil.isValidUrl(url)) {
            r.failed = true;
            r.error = "Invalid URL: "+url;
        }
        else {
            // execute request
            try {
                HttpURLConnection con = (HttpURLConnection)(new URL(url)).openConnection();
                if (con == null) {
                    r.failed = true;
                    r.error = "connection: null";
                }
                else {
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(10000);
                    con.setRequestMethod(method);
                    // Reading the status code is what sends the request.
                    int responseCode = con.getResponseCode();

                    // read the response body
                    if (responseCode == 200) { 
                        InputStream inputStream = con.getInputStream();

                        // receive buffer
                        byte[] tempBuffer = new byte[1024];
                        int numberOfBytesRead = 0;
                        // Growable result buffer: each read adds at most 1024 bytes and the buffer
                        // is never smaller than 1024, so one doubling always makes room. For
                        // example, 1000 bytes stored plus a 1024-byte read needs 2024, so the
                        // buffer grows from 1024 to 2048.
                        byte[] resultBuffer = new byte[1024];
                        int bytesTotal = 0;
                        while((numberOfBytesRead = inputStream.read(tempBuffer)) != -1) {
                            int newSize = bytesTotal + numberOfBytesRead;
                            if (newSize > resultBuffer.length) {
                                byte[] tempBuffer2 = new byte[2*resultBuffer.length];
                                System.arraycopy(resultBuffer, 0, tempBuffer2, 0, bytesTotal);
                                resultBuffer = tempBuffer2; 
                            }
                            System.arraycopy(tempBuffer, 0, resultBuffer, bytesTotal, numberOfBytesRead);
                            bytesTotal = newSize;
                        }
                        // Copies into an array of the exact byte count.
                        r.body = new byte[bytesTotal];
                        System.arraycopy(resultBuffer, 0, r.body, 0, bytesTotal);
                        inputStream.close();
                        con.disconnect();
                    }
                    else {
                        r.failed = true;
                        r.error = url+"\n"+con.getResponseMessage();
                        con.disconnect();
                    }
                }
            }

            // exception: no connection, unknown host, etc.
            catch (Exception e) {
                r.failed = true;
                // Keeps only the exception's class name, not its message.
                r.error = e.getClass().getName();
            }
        }

        // Final guard: a result that is not marked failed must carry a body.
        if (!r.failed && (r.body == null)) {
            r.failed = true;
            r.error = "Http: Empty result.";
        }

        return r;
    }

    public final void	useStravaHost() {this.host = "www.strava.com";}
    public final void	useHttpsPort() {this.port = "443";}
    public final void	usePost() {this.method = "POST";}
    public final void	useHttps() {this.secure = true;}
}
