/*
 * Streams a multipart/form-data body straight into an HttpURLConnection. The constructor switches
 * the connection to POST with output enabled, sets a Content-Type whose boundary is built from the
 * current time, and opens the output stream. addFormField and addFilePart then append parts in
 * call order, and finish writes the closing boundary. Nothing can be added after finish.
 */
package com.belnerix.morneau.mymigo.services.requests;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Writes a multipart/form-data body for a FormUploadRequest into the connection, whose other
 * headers are already set. The caller reads the reply after finish().
 */
public class MultiPartUtility {

    private static final String LINE_FEED = "\r\n";
    private final String boundary = "----MultiPart" + System.currentTimeMillis();
    private final String charset;
    private final OutputStream outputStream;

    public MultiPartUtility(FormUploadRequest<?> request, String charset, HttpURLConnection connection) throws IOException {
        this.charset = charset;
        // The method, the output flag and the headers must be set before getOutputStream, because
        // that call starts the connection and fixes the request line and headers.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = connection.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED
                + LINE_FEED + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File file, String contentType) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_FEED
                + "Content-Type: " + contentType + LINE_FEED
                + LINE_FEED);
        // The file is copied in 4 KB chunks, so a large file never sits whole in memory. The
        // finally block closes the file even if a write fails.
        InputStream inputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } finally {
            inputStream.close();
        }
        // The CRLF ends the file bytes, so the next "--" boundary starts on its own line.
        write(LINE_FEED);
    }

    /**
     * Ends the body and closes it; the reply is left for the caller.
     */
    public void finish() throws IOException {
        // The closing marker is the boundary followed by "--", which tells the server that no part
        // follows.
        write("--" + boundary + "--" + LINE_FEED);
        outputStream.close();
    }

    private void write(String text) throws IOException {
        outputStream.write(text.getBytes(charset));
    }
}
