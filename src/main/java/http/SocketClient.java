/*
 * A Socket subclass that frames strings and files as a little-endian length prefix of lengthWidth
 * bytes followed by the raw bytes. connectTo must succeed before sending or receiving. Most
 * transfer methods check isOpen first and record failures in lastError instead of throwing.
 * Subclasses can override onTransferStart and onTransferProgress to follow byte counts during file
 * transfers.
 */
package http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient extends Socket {

    /**
     * Chunk size for both file reads and socket reads.
     */
    private int bufferSize = 4096;
    private InputStream input;
    private OutputStream output;

    protected String lastError;
    private int lengthWidth = 4;     // number of bytes in the length prefix
    /**
     * Connect timeout in milliseconds; only connectTo uses it, so setTimeout must be called before
     * connectTo.
     */
    private int timeout = 5000;
    /**
     * Set by a successful connectTo and cleared by disconnect; while it is true, connectTo returns
     * early.
     */
    private boolean connected = false;

    public SocketClient() {
        super();
        // This system property is process-wide, not specific to this socket.
        System.setProperty("java.net.preferIPv4Stack", "true");
    }

    /**
     * Sends the first count files as one message: a single length prefix holding their summed
     * size, then each file's bytes back to back, so the receiver sees one concatenated payload.
     */
    private void writeFiles(File[] files, int count) throws IOException {
        byte[] buffer = new byte[bufferSize];

        // command files: compute and send length
        int bytesTotal = 0;
        // The total is kept in an int, so it covers payloads below 2 GiB.
        for (int i = 0; i < count; i++)
            bytesTotal += (int)files[i].length();
        writeLength(bytesTotal);
        onTransferStart(bytesTotal);

        // command files: transmit files
        int bytesSent = 0;
        for (int i = 0; i < count; i++) {
            FileInputStream fileInputStream = new FileInputStream(files[i]);
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
                output.flush();
                bytesSent += bytesRead;
                onTransferProgress(bytesSent, bytesTotal);
            }
            fileInputStream.close();
        }
    }

    /**
     * Writes lengthWidth bytes, least significant first; for example, 300 with width 4 goes out as
     * 44, 1, 0, 0 (300 % 256 = 44, 300 / 256 = 1).
     */
    private void writeLength(long length) throws IOException {
        long l = length;
        for (int i = 0; i < lengthWidth; i++) {
            output.write((int)(l%256));
            l /= 256;
        }
        output.flush();
        return;
    }

    public final boolean connectTo(String host, int port) {
        this.lastError = null;

        // A second call on a connected client does nothing and reports success.
        if (connected) return true;

        System.setProperty("java.net.preferIPv4Stack", "true");

        // establish a connection
        try {
            super.connect(new InetSocketAddress(host, port), timeout);
            input = getInputStream();
            output = getOutputStream();
        }
        catch (Exception e) {
            this.lastError = "connect: "+e.toString();
        }

        // Success means lastError is still null, and only the exception path sets it.
        connected = (this.lastError == null);
        return connected;
    }

    public final boolean isOpen() {
        return !isClosed() && isConnected();
    }

    /**
     * A java.net.Socket cannot be reopened once closed, so connecting again needs a new
     * SocketClient.
     */
    public final void	disconnect() {
        this.lastError = null;
        connected = false;
        try { close(); }
        catch (Exception e) {this.lastError = "disconnect: "+e.toString();}
    }

    @SuppressWarnings("unused")
    public void onTransferProgress(int bytesTransferred, int bytesTotal) {}

    @SuppressWarnings("unused")
    public void onTransferStart(int bytesTotal) {}

    public final String getLastError() {return lastError;}

    public final void	receiveFile(File dstFile) {
        this.lastError = null;

        int bytesReceived = 0;
        long bytesExpected = 0;

        // transfer file
        try {
            // create output file
            FileOutputStream fileOutputStream = new FileOutputStream(dstFile);

            // receive buffer
            byte[] buffer = new byte[bufferSize];
            int bytesRead;

            // read data length
            bytesExpected = 0;
            long l = 1;
            try {
                for (int i = 0; i < lengthWidth; i++) {
                    // Rebuilds the prefix least significant byte first, the inverse of
                    // writeLength; for example, bytes 44, 1, 0, 0 give 44 + 1*256 = 300.
                    bytesExpected += ((long)input.read())*l;
                    l *= 256;
                }
            } catch(IOException x) {
                bytesExpected = -1;
                this.lastError = "receiveFile: "+x.toString();
            }
            // a stream that ends before the length gives -1 bytes, so a negative length
            if ((int)bytesExpected < 0 && this.lastError == null) this.lastError = "receiveFile: no length received";

            // receive data until the announced length is reached
            if ((int)bytesExpected >= 0) {
                onTransferStart((int)bytesExpected);
                while (bytesReceived < (int)bytesExpected) {
                    if ((bytesRead = input.read(buffer)) == -1) {
                        this.lastError = "receiveFile: connection closed before all data arrived";
                        break;
                    }
                    fileOutputStream.write(buffer, 0, bytesRead);
                    bytesReceived += bytesRead;
                    onTransferProgress(bytesReceived, (int)bytesExpected);
                }
            }

            fileOutputStream.close();

        } catch(IOException x) {
            this.lastError = "receiveFile: "+x.toString();
        }
        // a missing or truncated file is not kept
        if (this.lastError != null) dstFile.delete();
    }

    /**
     * Reads one framed string and decodes it with the platform charset. Every failure returns an
     * empty string, so an empty result alone does not tell an empty message from an error.
     */
    public final String	receiveString() {
        this.lastError = null;
        byte[] tempBuffer;

        tempBuffer = null;
        if (isOpen()) {
            // read data length
            long bytesExpected = 0;
            long l = 1;
            try {
                for (int i = 0; i < lengthWidth; i++) {
                    bytesExpected += ((long)input.read())*l;
                    l *= 256;
                }
            } catch(IOException x) {
                // A negative length skips the body read and yields an empty string.
                bytesExpected = -1;
            }

            // receive the string bytes
            int length = (int)bytesExpected;
            int bytesRead;
            if (length >= 0) {
                // Lengths above 1 MiB are refused before any buffer is allocated.
                if (length > 1024*1024) {
                    this.lastError = "socket: string too long";
                    tempBuffer = null;
                }
                else {
                    tempBuffer = new byte[length];
                    bytesRead = 0;
                    try {
                        int n;
                        // Loops because one read may return fewer bytes than requested; an early
                        // end of stream leaves bytesRead short, and the buffer is then dropped.
                        while (bytesRead < length && (n = input.read(tempBuffer, bytesRead, length - bytesRead)) != -1)
                            bytesRead += n;
                    }
                    catch(IOException x) {this.lastError = "receiveBytes: "+x.toString();}
                    if ((this.lastError != null) || (bytesRead < length)) tempBuffer = null;
                }
            }
        }

        return (tempBuffer != null) ? new String(tempBuffer) : "";
    }

    /**
     * Sends one framed file: its length prefix, then its content in bufferSize chunks, reporting
     * progress after each flush. When the socket is not open, it does nothing and leaves lastError
     * as it was.
     */
    public final void	sendFile(File srcFile) {
        if (!isOpen()) return;

        this.lastError = null;

        try {

            // The size is cast to int, so the prefix is correct only for files below 2 GiB.
            int filesize = (int)srcFile.length();
            onTransferStart(filesize);

            // file transmission buffer
            byte[] buffer = new byte[bufferSize];
            FileInputStream fileInputStream = new FileInputStream(srcFile);
            int bytesRead;

            // transmit length
            writeLength(filesize);

            // transmit files
            int bytesSent = 0;
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
                output.flush();
                bytesSent += bytesRead;
                onTransferProgress(bytesSent, filesize);
            }

            fileInputStream.close();

        } catch(IOException x) {
            this.lastError = "sendFile: "+x.toString();
        }
    }

    /**
     * Returns false without touching lastError when the socket is not open; otherwise it returns
     * true only if every file was sent.
     */
    public final boolean sendFiles(File[] files, int count) {
        if (!isOpen()) return false;

        this.lastError = null;
        try {writeFiles(files, count);}
        catch(IOException x) {this.lastError = "sendFiles: "+x.toString();}

        return (this.lastError == null);
    }

    public final boolean	sendString(String string) {
        // Encoded with the platform charset, matching the decoding in receiveString; the prefix
        // counts bytes, not characters.
        byte[] bb = string.getBytes();
        boolean ok;
        if (!isOpen()) ok = false;
        else {
            this.lastError = null;
            try {
                writeLength(bb.length);
                output.write(bb);
                output.flush();
            } catch(IOException x) {this.lastError = "sendBytes: "+x.toString();}
            ok = (this.lastError == null);
        }
        return ok;
    }

    public final void	setTimeout(int time_ms) {
        this.timeout = time_ms;
    }

    public final void	useFourByteLength() {
        this.lengthWidth = 4;
    }

    /**
     * True only when the next framed string is exactly "ok"; an error or an empty reply gives
     * false.
     */
    public final boolean expectOk() {
        String rcvString = this.receiveString();
        return rcvString.equals("ok");
    }
}
