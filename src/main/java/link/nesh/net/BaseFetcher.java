/*
 * Makes one blocking HTTP request with HttpURLConnection and returns the body as UTF-8 text, or
 * null on any failure, so callers cannot tell a network error from a non-2xx status. The static
 * flags are read from Config once, when the class loads. traceEnabled turns on stack traces and
 * the log tag; debugEnabled turns on the status log, which is written with an empty tag unless
 * traceEnabled is also set.
 */
package link.nesh.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import link.nesh.apps.nscore.settings.Config;

public class BaseFetcher {

    private static boolean debugEnabled = Config.traceEnabled;
    private static boolean verboseEnabled = Config.debugEnabled;
    private static String TAG = debugEnabled ? BaseFetcher.class.getSimpleName() : "";

    // GET, or POST when a body is given; the answer's body, or null when it fails.
    protected String request(String url, Map<String, String> headers, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // Setting doOutput makes HttpURLConnection send a POST, and it must come before
                // getOutputStream.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }

            int status = connection.getResponseCode();
            if (verboseEnabled) Log.i(TAG, status + " " + url);
            // Example: 204 passes this check and yields an empty string because there is no body,
            // while 304 or 404 returns null.
            if (status < 200 || status >= 300) {
                return null;
            }

            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                return data.toString("UTF-8");
            }
        }
        catch (Exception e) {
            if (debugEnabled) e.printStackTrace();
            return null;
        }
        finally {
            // Runs on every path, including the early null return and the exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
