// Stands in for the com.xdroid library class SimpleRequest (library not served by any registry; written
// from the project's callers): sends its RequestData with HttpURLConnection off the main thread and
// answers its RequestHandler once, on the main thread.
package com.xdroid.functions.request;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SimpleRequest<T> {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestData mRequestData = new RequestData();
    private RequestHandler<T> mRequestHandler;
    private HttpURLConnection mHttpURLConnection;
    int mTimeout = 30 * 1000;

    public SimpleRequest() {
    }

    public SimpleRequest(RequestHandler<T> requestHandler) {
        mRequestHandler = requestHandler;
    }

    public void setRequestHandler(RequestHandler<T> requestHandler) {
        mRequestHandler = requestHandler;
    }

    public RequestData getRequestData() {
        return mRequestData;
    }

    /** The connection of the last answer; its response headers are readable in onRequestFinish. */
    public HttpURLConnection getHttpURLConnection() {
        return mHttpURLConnection;
    }

    /** Called by send on the calling thread, before the request starts. */
    protected void prepareRequest() {
    }

    public void send() {
        prepareRequest();
        final RequestData request = mRequestData.snapshot();
        final RequestHandler<T> handler = mRequestHandler;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform(request, handler);
            }
        });
    }

    /** Background: loads the request and hands the outcome on. */
    void perform(RequestData request, RequestHandler<T> handler) {
        HttpURLConnection conn = null;
        String body = null;
        T data = null;
        int error = FailData.ERROR_NETWORK;
        try {
            conn = request.open(mTimeout);
            String text = RequestData.read(conn);
            error = FailData.ERROR_DATA_FORMAT;
            data = handler.processOriginData(JsonData.create(text));
            body = text;
        } catch (Exception e) {
            android.util.Log.w("SimpleRequest", request.mUrl + ": " + e);
        }
        onResponse(handler, conn, body, data, error);
    }

    /** Background: answers on the main thread; body is null on failure. */
    void onResponse(final RequestHandler<T> handler, final HttpURLConnection conn, final String body,
                    final T data, final int error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mHttpURLConnection = conn == null ? null : new AnsweredConnection(conn);
                if (body != null) {
                    handler.onRequestFinish(data);
                } else {
                    handler.onRequestFail(new FailData(error));
                }
            }
        });
    }

    static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * The answered connection as Android's HttpURLConnection gives it back: its header names are
     * looked up regardless of case (the JVM's own map is case-sensitive).
     */
    static class AnsweredConnection extends HttpURLConnection {
        private final Map<String, List<String>> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        AnsweredConnection(HttpURLConnection conn) {
            super(conn.getURL());
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    mHeaders.put(header.getKey(), header.getValue());
                }
            }
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return mHeaders;
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
