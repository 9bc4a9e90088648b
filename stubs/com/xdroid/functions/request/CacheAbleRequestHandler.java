// Stands in for the com.xdroid library interface CacheAbleRequestHandler (library not served by any
// registry; written from the project's callers).
package com.xdroid.functions.request;

public interface CacheAbleRequestHandler<T> extends RequestHandler<T> {

    /** Cached data for the key, before any network answer; isExpired when older than the cache time. */
    void onCacheData(T data, boolean isExpired);

    /** The one final answer, from the cache or from the server. */
    void onCacheAbleRequestFinish(T data, CacheAbleRequest.ResultType resultType, boolean isExpired);
}
