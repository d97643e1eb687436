/*
 * Posts a Bundle of strings as a form to a URL on a worker thread and hands the answer to a
 * JsonCallback on the main thread, where the screens' callbacks update their views. A failed
 * request is answered with an empty body.
 */
package com.pelritec.v4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpClient {

    public void sendRequest(final String url, final Bundle params, final JsonCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = new HttpResponse(post(url, params));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    public void sendRequest(String url, java.util.Map<String, String> fields, JsonCallback callback) {
        Bundle params = new Bundle();
        for (java.util.Map.Entry<String, String> field : fields.entrySet()) {
            params.putString(field.getKey(), field.getValue());
        }
        sendRequest(url, params, callback);
    }

    public static String post(String url, Bundle params) {
        return send(url, encode(params));
    }

    /** Sends a form POST, or a GET when form is null; answers the body, or "" on failure. */
    static String send(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The bundle as an x-www-form-urlencoded string; "" for none. */
    static String encode(Bundle params) {
        StringBuilder form = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return form.toString();
    }
}
