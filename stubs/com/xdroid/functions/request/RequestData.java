// Stands in for the com.xdroid library class RequestData (library not served by any registry; written
// from the project's callers): URL, form fields and headers of a request, sent with HttpURLConnection.
package com.xdroid.functions.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestData {

    String mUrl;
    private final Map<String, Object> mPostData = new LinkedHashMap<>();
    private final Map<String, Object> mHeaders = new LinkedHashMap<>();

    public RequestData setRequestUrl(String url) {
        mUrl = url;
        return this;
    }

    /** Once any field is set the request is a form POST, else a GET. */
    public RequestData addPostData(String key, Object value) {
        mPostData.put(key, value);
        return this;
    }

    /** A null value removes the header. */
    public RequestData addHeader(String key, Object value) {
        if (value == null) {
            mHeaders.remove(key);
        } else {
            mHeaders.put(key, value);
        }
        return this;
    }

    /** A copy for the background thread, untouched by later calls on the main thread. */
    RequestData snapshot() {
        RequestData copy = new RequestData();
        copy.mUrl = mUrl;
        copy.mPostData.putAll(mPostData);
        copy.mHeaders.putAll(mHeaders);
        return copy;
    }

    /** Opens the connection, sets the headers and writes the form body, if any. */
    HttpURLConnection open(int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        for (Map.Entry<String, Object> header : mHeaders.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue().toString());
        }
        if (!mPostData.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> field : mPostData.entrySet()) {
                Object value = field.getValue();
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        return conn;
    }

    /** The body of a 200 answer as UTF-8 text; any other status throws. */
    static String read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
