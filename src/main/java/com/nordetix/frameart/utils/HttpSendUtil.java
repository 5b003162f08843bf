/*
 * Sends one JSON POST over HttpURLConnection and reads the whole answer as UTF-8 text. Every
 * failure, a non-200 status included, comes back as null.
 */
package com.nordetix.frameart.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSendUtil {

    /**
     * POSTs the JSON body and returns the answer's body, or null when the request fails or the
     * answer is not HTTP 200.
     */
    public static String sendJson(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(UrlConstants.REQUEST_TIMEOUT);
            connection.setReadTimeout(UrlConstants.SO_TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The body is encoded as UTF-8 to match the charset in the Content-Type header. A null
            // json throws, and the catch turns that into null.
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any other status, 201 or 204 included, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every path: after success, after an error status and after an
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
