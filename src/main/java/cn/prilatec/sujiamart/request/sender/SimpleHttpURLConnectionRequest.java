/*
 * Sends a JSON request through one shared instance and routes the outcome to listeners. The
 * shorter doHttpRequest overloads call the five-argument one, which builds a handler, attaches an
 * optional dialog, sets the URL and calls send. On finish the handler releases the dialog and
 * saves cookies for the login, register and cart-add URLs. It then notifies the per-call success
 * listener, or else the stored one. On failure it releases the dialog and notifies only the stored
 * failure listener, which stays in effect for later calls until replaced.
 */
package cn.prilatec.sujiamart.request.sender;

import android.app.Dialog;
import android.content.Context;

import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnSimpleRequestSuccessListener;
import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.request.SimpleURLConnRequest;
import cn.prilatec.sujiamart.request.task.SimpleRequestTask;

import com.lidroid.xutils.util.LogUtils;
import com.xdroid.functions.request.FailData;
import com.xdroid.functions.request.JsonData;
import com.xdroid.functions.request.RequestHandler;


/**
 * HttpURLConnection请求；登录、注册、添加购物车成功后保存Cookie
 */
public class SimpleHttpURLConnectionRequest {
    /**
     * Fallback success listener, used only when a call passes none; because it lives on the
     * singleton, it also applies to every later request.
     */
    private OnSimpleRequestSuccessListener onSimpleRequestSuccessListener;
    private OnSimpleRequestFailedListener onSimpleRequestFailedListener;

    private SimpleHttpURLConnectionRequest() {
    }

    public static SimpleHttpURLConnectionRequest getInstance() {
        return HttpURLConnectionRequestHolder.INSTANCE;
    }

    public void doHttpRequest(Context context, SimpleURLConnRequest<JsonData> request, String requestUrl) {
        // Passes no dialog and no per-call listener, so only the stored listeners are notified.
        doHttpRequest(context, request, requestUrl, null, null);
    }

    public void doHttpRequest(Context context, SimpleURLConnRequest<JsonData> request, String requestUrl, OnSimpleRequestSuccessListener onSimpleRequestSuccessListener) {
        doHttpRequest(context, request, requestUrl, null, onSimpleRequestSuccessListener);
    }

    public void doHttpRequest(Context context, final SimpleURLConnRequest<JsonData> request, final String requestUrl, Dialog dialog, final OnSimpleRequestSuccessListener onSimpleRequestSuccessListener) {
        RequestHandler<JsonData> requestHandler = new RequestHandler<JsonData>() {
            @Override
            public void onRequestFinish(JsonData data) {
                request.releaseDialog();
                LogUtils.i("onRequestFinish：" + data);
                // requestUrl must not be null, since equals is called on it, and matching is exact
                // string equality against the three constants.
                if (requestUrl.equals(Url.LOGIN) || requestUrl.equals(Url.REGISTER) || requestUrl.equals(Url.CART_ADD)) {
                    CookieManager.getInstance().saveCookies(request.getHttpURLConnection());
                    LogUtils.i("保存Cookie");
                    // Hands the cookies to SimpleRequestTask right after saving, so both hold the
                    // value read from this connection.
                    SimpleRequestTask.getInstance().setCookies(CookieManager.getInstance().getCookies());
                }
                if (onSimpleRequestSuccessListener != null) {
                    onSimpleRequestSuccessListener.onSimpleRequestSuccess(data);
                } else if (SimpleHttpURLConnectionRequest.this.onSimpleRequestSuccessListener != null) {
                    SimpleHttpURLConnectionRequest.this.onSimpleRequestSuccessListener.onSimpleRequestSuccess(data);
                }
            }

            @Override
            public JsonData processOriginData(JsonData jsonData) {
                LogUtils.i("processOriginData:" + jsonData);
                return jsonData;
            }

            @Override
            public void onRequestFail(FailData failData) {
                request.releaseDialog();

                LogUtils.i("onRequestFail:" + failData.getErrorType());
                // There is no per-call failure listener; this is the field set by
                // setOnSimpleRequestFailedListener.
                if (onSimpleRequestFailedListener != null) {
                    onSimpleRequestFailedListener.onSimpleRequestFailed(failData);
                }
            }
        };
        if (dialog != null) {
            request.setProgressDialog(dialog);
        }
        // The handler and URL are set before send() so the request already has them when it runs.
        request.setRequestHandler(requestHandler);
        request.getRequestData().setRequestUrl(requestUrl);
        request.send();
    }

    public SimpleHttpURLConnectionRequest setOnSimpleRequestSuccessListener(OnSimpleRequestSuccessListener onSimpleRequestSuccessListener) {
        this.onSimpleRequestSuccessListener = onSimpleRequestSuccessListener;
        return this;
    }

    public SimpleHttpURLConnectionRequest setOnSimpleRequestFailedListener(OnSimpleRequestFailedListener onSimpleRequestFailedListener) {
        this.onSimpleRequestFailedListener = onSimpleRequestFailedListener;
        return this;
    }

    private static class HttpURLConnectionRequestHolder {
        public final static SimpleHttpURLConnectionRequest INSTANCE = new SimpleHttpURLConnectionRequest();
    }
}
