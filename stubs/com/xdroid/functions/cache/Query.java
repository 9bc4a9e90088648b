// Stands in for the com.xdroid library class Query (library not served by any registry; written from
// the project's callers): reads one cache entry in the background and answers its handler once, on
// the main thread.
package com.xdroid.functions.cache;

import android.os.Handler;
import android.os.Looper;

import com.xdroid.functions.request.JsonData;

public class Query<T> {

    public enum RequestType {
        USE_CACHE_NOT_EXPIRED, USE_DATA_CREATED, FAIL
    }

    private final CacheManager mCacheManager;
    private long mCacheTime;
    private String mCacheKey;
    private QueryJsonHandler mHandler;

    public Query(CacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    /** Seconds an entry stays fresh. */
    public void setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
    }

    public void setHandler(QueryJsonHandler handler) {
        mHandler = handler;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    @SuppressWarnings("unchecked")
    public void query() {
        final QueryJsonHandler handler = mHandler;
        final String key = mCacheKey;
        final long cacheTime = mCacheTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestType type = RequestType.USE_CACHE_NOT_EXPIRED;
                String text = mCacheManager.getCacheData(key, cacheTime);
                if (text == null) {
                    type = RequestType.USE_DATA_CREATED;
                    text = handler.createDataForCache((Query<JsonData>) Query.this);
                    if (text != null) {
                        mCacheManager.setCacheData(key, text);
                    }
                }
                JsonData data = null;
                try {
                    data = text == null ? null : JsonData.create(text);
                } catch (Exception e) {
                    data = null;
                }
                final RequestType requestType = data == null ? RequestType.FAIL : type;
                final JsonData cacheData = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onQueryFinish(requestType, cacheData, cacheData == null);
                    }
                });
            }
        }).start();
    }
}
