/*
 * Opens an HTTP GET for an image with 10-second connect and read timeouts. It returns the body
 * stream only for status 200 and throws IOException with the code and URL otherwise.
 */
package ma.dorratro.account.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按网址取图片的输入流（在子线程调用）
 */
public class GetImageViewIO {

    public static InputStream getImageViewInputStream(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoInput(true);
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // On failure the connection is closed here, before the exception is thrown.
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        // The caller owns the returned stream and must close it; the connection is not
        // disconnected on this path.
        return conn.getInputStream();
    }
}
