/*
 * Lazily created singleton that sends GET requests through one shared xUtils HttpUtils and reports
 * results to a listener. getHttpUtils builds and configures that HttpUtils on its first call. Each
 * doHttpRequest overload ends in the six-argument form, whose callback shows the optional dialog
 * on start and dismisses it on cancel, success or failure. A non-empty response string goes to the
 * listener; failures are only logged, with a toast for one code.
 */
package cn.prilatec.sujiamart.request.sender;

import android.app.Dialog;
import android.content.Context;

import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.common.utils.ToastUtils;

/**
 * 网络请求工具类  librarys 基础上的封装
 *
 */
public class HttpClientRequest {

    /**
     * Stays null until the first getHttpUtils call; after that, every request shares it.
     */
    private HttpUtils httpUtils ;

    private HttpClientRequest() {
    }

    public static HttpClientRequest getInstance() {
        return HttpRequestHolder.INSTANCE;
    }

    private static class HttpRequestHolder {
        public static final HttpClientRequest INSTANCE = new HttpClientRequest();
    }

    public HttpUtils getHttpUtils() {
        // 首次使用时创建并配置缓存过期时间和超时
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            // 3000 ms cache expiry and a 10000 ms timeout, applied only when the object is
            // created.
            httpUtils.configCurrentHttpCacheExpiry(3000L);
            httpUtils.configTimeout(10000);
        }
        return httpUtils;
    }

    /**
     * @param context
     * @param url
     * @param requestParams
     * @param onRequestSuccessListener 请求成功接口回调
     * @return
     */
    public HttpHandler<String> doHttpRequest(Context context, String url, RequestParams requestParams, OnRequestSuccessListener<String> onRequestSuccessListener) {
        // No dialog, and isShowDialog is false.
        return doHttpRequest(context, url, requestParams, null, false, onRequestSuccessListener);
    }

    /**
     * @param context
     * @param url
     * @param requestParams
     * @param dialog
     * @param onRequestSuccessListener
     * @return
     */
    public HttpHandler<String> doHttpRequest(final Context context, String url, RequestParams requestParams, final Dialog dialog, OnRequestSuccessListener<String> onRequestSuccessListener) {
        // Passes isShowDialog as true, so a non-null dialog is shown when the request starts.
        return  doHttpRequest(context, url, requestParams, dialog, true, onRequestSuccessListener);
    }

    /**
     * @param context
     * @param url
     * @param requestParams
     * @param dialog
     * @param isShowDialog
     * @param onRequestSuccessListener
     * @return
     */
    public HttpHandler<String> doHttpRequest(final Context context, String url, RequestParams requestParams, final Dialog dialog, Boolean isShowDialog,final OnRequestSuccessListener<String> onRequestSuccessListener) {

        // The method is always GET, and the returned HttpHandler lets the caller cancel, which
        // triggers onCancelled.
        return getHttpUtils().send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // isShowDialog is unboxed here, so it must not be null.
                if (dialog != null && isShowDialog) {
                    dialog.show();
                }
                super.onStart();
            }
            @Override
            public void onCancelled() {
                // The dialog is dismissed whenever it is non-null, whether or not onStart showed
                // it.
                if(dialog != null){
                    dialog.dismiss();
                }
                super.onCancelled();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A null or empty result only logs, and the listener is not called. The listener
                // must be non-null for any non-empty result.
                if (!StringUtils.isEmpty(responseInfo.result)) {
                    LogUtils.i("网络请求返回值：" + responseInfo.result);
                    onRequestSuccessListener.onRequestSuccess(responseInfo.result);
                } else {
                    LogUtils.i("网络请求返回值为空");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LogUtils.i("网络请求错误信息" + error.getExceptionCode() + ":" + msg);
                // Exception code 0 shows the timeout toast; every other code is only logged, and
                // the caller gets no failure callback.
                switch (error.getExceptionCode()) {
                    case 0:
                        ToastUtils.showSlideToast(context, "超时");
                        break;
                    default:

                        break;
                }
            }
        });
    }

}
