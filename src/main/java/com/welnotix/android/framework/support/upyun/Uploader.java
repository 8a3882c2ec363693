/*
 * Uploads a local file to the picture store (UpYun form API) with the policy and signature the
 * backend handed out, and returns the stored file's URL (host + path from the store's answer).
 */
package com.welnotix.android.framework.support.upyun;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class Uploader {

    /** Form-API host of the store; each bucket is a path under it. */
    public static String apiHost = "https://v0.api.upyun.com";
    /** Host the stored files are read from: "<bucket>.<fileHostSuffix>". */
    public static String fileHostSuffix = "b0.upaiyun.com";

    private Uploader() {
    }

    public static String upload(String policy, String signature, String bucket, String filePath) throws UpYunException {
        // A null path becomes "" so the File constructor does not throw; isFile is then false and
        // the call fails with code -1 and "no such file: null".
        File file = new File(filePath == null ? "" : filePath);
        if (!file.isFile()) {
            throw new UpYunException(-1, "no such file: " + filePath);
        }
        // The same boundary string goes into the Content-Type header and into every part
        // separator, so the server can split the form parts.
        String boundary = "----meme" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apiHost + "/" + bucket).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Closing this stream ends the request body before getResponseCode sends the request
            // and waits for the reply.
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                writeField(out, boundary, "policy", policy);
                writeField(out, boundary, "signature", signature);
                out.writeBytes("--" + boundary + "\r\n");
                // The header is encoded as UTF-8 because writeBytes keeps only the low byte of
                // each char and would garble a non-ASCII file name.
                out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes(StandardCharsets.UTF_8));
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                // A boundary ending in "--" marks the end of the multipart body.
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            }
            int status = conn.getResponseCode();
            // Non-2xx replies are read from the error stream, which may be null; read then returns
            // "".
            InputStream body = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            String text = read(body);
            if (status < 200 || status >= 300) {
                throw new UpYunException(status, text);
            }
            JSONObject json = new JSONObject(text);
            String url = json.optString("url");
            if (url.startsWith("http")) {
                return url;
            }
            return "https://" + bucket + "." + fileHostSuffix + (url.startsWith("/") ? url : "/" + url);
        } catch (IOException | JSONException e) {
            // Network and JSON failures get code -1 with the exception text, while HTTP errors
            // keep their status and the reply body.
            throw new UpYunException(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        // A null value is sent as an empty field, not as the text "null".
        out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        out.writeBytes("\r\n");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in; ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        }
    }
}
