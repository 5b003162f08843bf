/* Stand-in for the maker's "moreapp" utility module: posts an encoded protocol-buffer request and returns the response bytes. */
package com.nordetix.moreapp.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SendProtocolBuffer {

    private static final int TIMEOUT_MILLIS = 10000;

    private SendProtocolBuffer() {
    }

    /**
     * POSTs the bytes to the URL. Returns the response body when the server answers 200 OK,
     * otherwise null; connection and read failures are thrown.
     */
    public static byte[] httpSend(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    response.write(buffer, 0, count);
                }
                return response.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
