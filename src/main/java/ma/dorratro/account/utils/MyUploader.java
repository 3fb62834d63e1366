/*
 * Sends form fields and files in one multipart/form-data POST over HttpURLConnection and returns
 * the response body as UTF-8 text. Text parts are written first, then one part per file path in
 * list order, then the closing boundary. For a status of 400 or above the error stream is read, so
 * a server error page is returned just like a success body; only an IOException gives an empty
 * string.
 */
package ma.dorratro.account.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 图片上传：以 multipart/form-data POST 表单参数和文件（文件字段依次为 file0、file1…），
 * 同步返回后台的响应文本（调用方在子线程调用）；网络失败时返回 ""。
 */
public class MyUploader {

    /**
     * Each part begins with two dashes plus this value, so it must not appear inside any part's
     * content.
     */
    private static final String BOUNDARY = "----MyUploaderBoundary7d4a6d158c9";
    private static final String LINE_END = "\r\n";

    public static String MyUploadMultiFileSync(String url, List<String> filePaths, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting times out after 15 s and each read after 30 s; a timeout is an
            // IOException, so the method returns an empty string.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                        + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
            // Field names follow list order, e.g. two paths give file0 and file1; a file that
            // cannot be opened throws and ends the whole upload with an empty string.
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // Each file's bytes end with CRLF before the next boundary line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The final boundary carries two trailing dashes to mark the end of the body.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // Reading the status code completes the request; below 400 the normal stream is read.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
