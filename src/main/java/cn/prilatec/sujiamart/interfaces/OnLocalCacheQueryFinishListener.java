/*
 * Callback given the request type, the JsonData found and its expiry flag when a local cache query
 * finishes.
 */
package cn.prilatec.sujiamart.interfaces;

import com.xdroid.functions.cache.Query;
import com.xdroid.functions.request.JsonData;

/**
 * 本地缓存查询结束
 *
 */
public interface OnLocalCacheQueryFinishListener {
    void onLocalCacheQueryFinish(Query.RequestType requestType, JsonData jsonData, boolean isExpired);
}
