/*
 * Sends a CacheURLConnRequest after applying fixed cache settings and a handler that routes
 * results to listeners. The shorter doCacheAbleHttpRequest overloads fill in defaults: cacheKey
 * becomes the URL, and the dialog and per-call listener become null. Every handler callback first
 * releases the request's dialog, then forwards to a listener. The handler reads the listener
 * fields when a callback fires, not when the request is sent, so the chained setters should be
 * called before a result can arrive. getInstance builds a new object on each call.
 */
package cn.prilatec.sujiamart.request.sender;

import android.app.Dialog;
import android.content.Context;

import cn.prilatec.sujiamart.constants.RequestCacheConfig;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnCacheDataListener;
import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;
import cn.prilatec.sujiamart.request.CacheURLConnRequest;

import com.lidroid.xutils.util.LogUtils;
import com.xdroid.functions.request.CacheAbleRequest;
import com.xdroid.functions.request.CacheAbleRequestHandler;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;

/**
 * 可缓存的网络请求工具类  librarys 基础上进一步封装
 *
 */
public class CacheAbleHttpURLConnectionRequest {

    /**
     * Gets the data passed to onRequestFinish; if it is null, that callback only logs.
     */
    private OnRequestSuccessListener<JsonData> onRequestSuccessListener;
    /**
     * Fallback for onCacheAbleRequestFinish, used only when the per-call listener argument is
     * null.
     */
    private OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener;//网络数据请求成功后回调
    private OnCacheAbleRequestFailedListener onCacheAbleRequestFailedListener;
    private OnCacheDataListener onCacheDataListener;

    /**
     * Creates a new object on every call, so listeners set for one request do not carry into the
     * next. The setters return the object they set.
     */
    public static CacheAbleHttpURLConnectionRequest getInstance() {
        return new CacheAbleHttpURLConnectionRequest();
    }

    /**
     * @param context
     * @param cacheAbleRequest
     * @param requestUrl       请求Url
     */
    public void doCacheAbleHttpRequest(Context context, CacheURLConnRequest<JsonData> cacheAbleRequest, String requestUrl) {
        // The URL also serves as the cache key, and without a per-call listener success reaches
        // only the listener fields.
        doCacheAbleHttpRequest(context, cacheAbleRequest, requestUrl, requestUrl, null, null);
    }

    /**
     * @param context
     * @param cacheAbleRequest
     * @param cacheKey         缓存Key
     * @param requestUrl
     */
    public void doCacheAbleHttpRequest(Context context, CacheURLConnRequest<JsonData> cacheAbleRequest, String cacheKey, String requestUrl) {
        // Lets the cache key differ from the URL; there is no dialog and no per-call listener.
        doCacheAbleHttpRequest(context, cacheAbleRequest, cacheKey, requestUrl, null, null);
    }

    /**
     * @param context
     * @param cacheAbleRequest
     * @param requestUrl
     * @param onCacheAbleRequestSuccessListener
     */
    public void doCacheAbleHttpRequest(Context context, CacheURLConnRequest<JsonData> cacheAbleRequest, String requestUrl, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener) {
        // The URL doubles as the cache key, and the given listener takes precedence over the
        // field.
        doCacheAbleHttpRequest(context, cacheAbleRequest, requestUrl, requestUrl, null, onCacheAbleRequestSuccessListener);
    }

    /**
     * @param context
     * @param cacheAbleRequest
     * @param cacheKey                          缓存Key
     * @param requestUrl
     * @param onCacheAbleRequestSuccessListener 回调方法 每个调用方法回调不一样
     */
    public void doCacheAbleHttpRequest(Context context, CacheURLConnRequest<JsonData> cacheAbleRequest, String cacheKey, String requestUrl, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener) {
        doCacheAbleHttpRequest(context, cacheAbleRequest, cacheKey, requestUrl, null, onCacheAbleRequestSuccessListener);
    }

    /**
     * @param context
     * @param cacheAbleRequest
     * @param requestUrl
     * @param progressDialog
     * @param cacheAbleRequestSuccessListener
     */
    public void doCacheAbleHttpRequest(Context context, CacheURLConnRequest<JsonData> cacheAbleRequest, String requestUrl, Dialog progressDialog, OnCacheAbleRequestSuccessListener cacheAbleRequestSuccessListener) {
        // Same as the full form with the URL as cache key, plus a progress dialog to attach.
        doCacheAbleHttpRequest(context, cacheAbleRequest, requestUrl, requestUrl, progressDialog, cacheAbleRequestSuccessListener);
    }

    /**
     * @param context
     * @param cacheRequest
     * @param cacheKey                          缓存Key
     * @param requestUrl
     * @param dialog
     * @param onCacheAbleRequestSuccessListener
     */
    public void doCacheAbleHttpRequest(Context context, final CacheURLConnRequest<JsonData> cacheRequest, String cacheKey, String requestUrl, Dialog dialog, final OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener) {
        // Each callback calls releaseDialog first, so whichever callback fires first dismisses a
        // showing dialog.
        CacheAbleRequestHandler<JsonData> cacheAbleRequestHandler = new CacheAbleRequestHandler<JsonData>() {

            @Override
            public void onRequestFinish(JsonData jsonData) {
                // Forwards the result to onRequestSuccessListener only.
                cacheRequest.releaseDialog();
                LogUtils.i("onRequestFinish：" + jsonData);
                if (onRequestSuccessListener != null) {
                    onRequestSuccessListener.onRequestSuccess(jsonData);
                }
            }

            @Override
            public JsonData processOriginData(JsonData jsonData) {
                LogUtils.i("processOriginData:" + jsonData);
                // Returns the data unchanged and only logs it.
                return jsonData;
            }

            @Override
            public void onRequestFail(FailData failData) {
                cacheRequest.releaseDialog();
                // Failures go only to the failure listener field; no overload takes a failure
                // listener as an argument.
                LogUtils.i("onRequestFail:" + failData.getErrorType());
                if (onCacheAbleRequestFailedListener != null) {
                    onCacheAbleRequestFailedListener.onCacheAbleRequestFailed(failData);
                }
            }

            @Override
            public void onCacheData(JsonData jsonData, boolean isExpired) {
                // Passes the cached data and its isExpired flag to onCacheDataListener if one is
                // set.
                cacheRequest.releaseDialog();
                LogUtils.i("onCacheData：" + jsonData);
                LogUtils.i("CacheKey：" + cacheRequest.getCacheKey());
                if (onCacheDataListener != null) {
                    onCacheDataListener.onCacheData(jsonData, isExpired);
                }
            }

            // resultType and isExpired are not used; only the data is forwarded.
            @Override
            public void onCacheAbleRequestFinish(JsonData jsonData, CacheAbleRequest.ResultType resultType, boolean isExpired) {
                cacheRequest.releaseDialog();
                LogUtils.i("onCacheAbleRequestFinish：" + jsonData);
                if (onCacheAbleRequestSuccessListener != null) {
                    // The per-call argument wins. For example, with a null argument and
                    // setOnCacheAbleRequestSuccessListener(x) called earlier, x receives the data.
                    onCacheAbleRequestSuccessListener.onCacheAbleRequestSuccess(jsonData);
                } else {
                    // Qualified this is needed because the parameter of the same name hides the
                    // field.
                    if (CacheAbleHttpURLConnectionRequest.this.onCacheAbleRequestSuccessListener != null) {
                        CacheAbleHttpURLConnectionRequest.this.onCacheAbleRequestSuccessListener.onCacheAbleRequestSuccess(jsonData);
                    }
                }

            }

        };
        // A null dialog leaves any dialog already set on this request in place.
        if (dialog != null) {
            cacheRequest.setProgressDialog(dialog);
        }
        // These settings are reapplied on every send: the cache is not disabled, with timeout and
        // cache time taken from RequestCacheConfig.
        cacheRequest.setUseCacheAnyway(false);
        cacheRequest.setTimeout(RequestCacheConfig.TIME_OUT);
        // setCacheTime returns the request, so the cache key can be chained onto it.
        cacheRequest.setCacheTime(RequestCacheConfig.CACHE_TIME).setCacheKey(cacheKey);
        cacheRequest.setDisableCache(false);
        // The handler must be attached before send, or no listener would see the result.
        cacheRequest.setCacheAbleRequestHandler(cacheAbleRequestHandler);
        cacheRequest.getRequestData().setRequestUrl(requestUrl);
        LogUtils.i("CacheKey:" + cacheRequest.getCacheKey());
        // All configuration above must come before this call.
        cacheRequest.send();
    }

    /**
     * Every setter returns this for chaining, for example
     * getInstance().setOnCacheDataListener(a).doCacheAbleHttpRequest(...).
     */
    public CacheAbleHttpURLConnectionRequest setOnRequestSuccessListener(OnRequestSuccessListener<JsonData> listener) {
        this.onRequestSuccessListener = listener;
        return this;
    }

    public CacheAbleHttpURLConnectionRequest setOnCacheAbleRequestSuccessListener(OnCacheAbleRequestSuccessListener listener) {
        this.onCacheAbleRequestSuccessListener = listener;
        return this;
    }

    public CacheAbleHttpURLConnectionRequest setOnCacheAbleRequestFailedListener(OnCacheAbleRequestFailedListener listener) {
        this.onCacheAbleRequestFailedListener = listener;
        return this;
    }

    public CacheAbleHttpURLConnectionRequest setOnCacheDataListener(OnCacheDataListener listener) {
        this.onCacheDataListener = listener;
        return this;
    }

}
