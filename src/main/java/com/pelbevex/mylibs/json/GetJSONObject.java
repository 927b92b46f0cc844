/*
 * Opens an HTTP connection to the URL with 15-second connect and read timeouts, rejects any status
 * outside the 2xx range with an IOException, then reads the whole body in 8 KB chunks, decodes it
 * as UTF-8 and parses it as one JSON object. The connection is disconnected on every path, success
 * or failure.
 */
package com.pelbevex.mylibs.json;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with HTTP GET and parses the body as a JSON object.
 */
public class GetJSONObject {

    public static JSONObject getJSONObject(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Integer division groups status codes by hundreds: 204 gives 2 and passes, while 304
            // gives 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
