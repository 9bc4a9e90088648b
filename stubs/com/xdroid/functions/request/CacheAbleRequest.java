// Stands in for the com.xdroid library class CacheAbleRequest (library not served by any registry;
// written from the project's callers): a SimpleRequest whose answers are kept in the default
// CacheManager under the cache key. A fresh entry answers without the network; a stale one is shown
// and then refreshed from the server, and is the answer if the server fails.
package com.xdroid.functions.request;

import com.xdroid.functions.cache.CacheManager;
import com.xdroid.functions.cache.CacheManagerFactory;

import java.net.HttpURLConnection;

public class CacheAbleRequest<T> extends SimpleRequest<T> {

    public enum ResultType {
        USE_CACHE_NOT_EXPIRED, USE_CACHE_ANYWAY, USE_DATA_FROM_SERVER, USE_CACHE_ON_FAIL
    }

    private String mCacheKey;
    private long mCacheTime;
    private boolean mUseCacheAnyway;
    private boolean mDisableCache;
    // Set in the background before the network request, read in its answer.
    private T mCacheData;
    private boolean mFinished;

    public CacheAbleRequest() {
    }

    public CacheAbleRequest(CacheAbleRequestHandler<T> cacheAbleRequestHandler) {
        setCacheAbleRequestHandler(cacheAbleRequestHandler);
    }

    public void setCacheAbleRequestHandler(CacheAbleRequestHandler<T> cacheAbleRequestHandler) {
        setRequestHandler(cacheAbleRequestHandler);
    }

    /** Seconds a cached answer stays fresh. */
    public CacheAbleRequest<T> setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
        return this;
    }

    public CacheAbleRequest<T> setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
        return this;
    }

    /** The key set, else the request URL. */
    public String getCacheKey() {
        return mCacheKey != null ? mCacheKey : getRequestData().mUrl;
    }

    /** Finish with a stale entry at once; the server answer then only refreshes the cache. */
    public void setUseCacheAnyway(boolean useCacheAnyway) {
        mUseCacheAnyway = useCacheAnyway;
    }

    /** Connect and read timeout in milliseconds. */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setDisableCache(boolean disableCache) {
        mDisableCache = disableCache;
    }

    @Override
    void perform(RequestData request, RequestHandler<T> handler) {
        final CacheAbleRequestHandler<T> cacheHandler = (CacheAbleRequestHandler<T>) handler;
        mCacheData = null;
        mFinished = false;
        if (!mDisableCache) {
            CacheManager cacheManager = CacheManagerFactory.getDefault();
            String fresh = cacheManager.getCacheData(getCacheKey(), mCacheTime);
            String cached = fresh != null ? fresh : cacheManager.getCacheData(getCacheKey(), -1);
            try {
                mCacheData = cached == null ? null : cacheHandler.processOriginData(JsonData.create(cached));
            } catch (Exception e) {
                mCacheData = null;
            }
            if (mCacheData != null) {
                final T data = mCacheData;
                final boolean expired = fresh == null;
                final boolean finish = mFinished = !expired || mUseCacheAnyway;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        cacheHandler.onCacheData(data, expired);
                        if (finish) {
                            cacheHandler.onCacheAbleRequestFinish(data,
                                    expired ? ResultType.USE_CACHE_ANYWAY : ResultType.USE_CACHE_NOT_EXPIRED, expired);
                        }
                    }
                });
                if (!expired) {
                    return;
                }
            }
        }
        super.perform(request, handler);
    }

    @Override
    void onResponse(RequestHandler<T> handler, HttpURLConnection conn, final String body, final T data, int error) {
        if (body != null && !mDisableCache) {
            CacheManagerFactory.getDefault().setCacheData(getCacheKey(), body);
        }
        super.onResponse(handler, conn, body, data, error);
        final CacheAbleRequestHandler<T> cacheHandler = (CacheAbleRequestHandler<T>) handler;
        final T cached = mCacheData;
        if (mFinished || (body == null && cached == null)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    cacheHandler.onCacheAbleRequestFinish(data, ResultType.USE_DATA_FROM_SERVER, false);
                } else {
                    cacheHandler.onCacheAbleRequestFinish(cached, ResultType.USE_CACHE_ON_FAIL, true);
                }
            }
        });
    }
}
