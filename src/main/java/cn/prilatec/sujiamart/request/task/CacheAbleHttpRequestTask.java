/*
 * Builds cacheable requests, fills their post data and headers, and passes each to
 * CacheAbleHttpURLConnectionRequest with a cache key and listeners. Every public request method
 * first calls getCacheRequest, which puts a fresh request into the static cacheRequest field, then
 * adds parameters, derives a key and sends. setCookies and clearCookies act on whichever request
 * that field holds, so they affect only the request built most recently. setCookies also needs
 * such a request to exist. Methods without a separate key pass only the URL.
 */
package cn.prilatec.sujiamart.request.task;

import android.app.Activity;
import android.content.Context;

import cn.prilatec.sujiamart.constants.Url;
import cn.prilatec.sujiamart.db.DbDao;
import cn.prilatec.sujiamart.db.table.SearchHistoryTable;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestFailedListener;
import cn.prilatec.sujiamart.interfaces.OnCacheAbleRequestSuccessListener;
import cn.prilatec.sujiamart.interfaces.OnCacheDataListener;
import cn.prilatec.sujiamart.interfaces.OnRequestSuccessListener;
import cn.prilatec.sujiamart.request.CacheURLConnRequest;
import cn.prilatec.sujiamart.request.CookieManager;
import cn.prilatec.sujiamart.request.sender.CacheAbleHttpURLConnectionRequest;
import cn.prilatec.sujiamart.ui.activity.BaseActivity;

import com.lidroid.xutils.util.LogUtils;
import com.xdroid.common.utils.StringUtils;
import com.xdroid.functions.request.JsonData;

/**
 * 请求任务类。
 */
public class CacheAbleHttpRequestTask {
    /**
     * Holds the request built most recently and is null until the first request method runs;
     * because it is replaced on every call, post data and headers never carry over.
     */
    private static CacheURLConnRequest<JsonData> cacheRequest;

    private CacheAbleHttpRequestTask() {
    }

    public static CacheAbleHttpRequestTask getInstance() {
        return RequestTasktHolder.INSTANCE;
    }

    /**
     * 获取请求类。
     *
     * @return
     */
    private static CacheURLConnRequest<JsonData> getCacheRequest() {
        // Each call drops the previous reference, so anything added to the old request, such as a
        // Cookie header, is not on the new one.
        cacheRequest = new CacheURLConnRequest<JsonData>();
        return cacheRequest;
    }

    /**
     * 首页（Home）
     *
     * @param activity
     * @param onCacheAbleRequestSuccessListener
     * @param onRequestFailedListener
     */
    public void getHomeInfo(Activity activity, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnCacheAbleRequestFailedListener onRequestFailedListener, OnCacheDataListener onCacheDataListener, OnRequestSuccessListener<JsonData> onRequestSuccessListener) {
        // Adds no post data; only the URL is passed, with no separate key and no dialog.
        getCacheRequest();
        // Each getInstance() call makes a new sender, so only the listeners set here apply.
        CacheAbleHttpURLConnectionRequest.getInstance().setOnCacheAbleRequestFailedListener(onRequestFailedListener).setOnCacheDataListener(onCacheDataListener).setOnRequestSuccessListener(onRequestSuccessListener).doCacheAbleHttpRequest(activity, cacheRequest, Url.HOME, onCacheAbleRequestSuccessListener);
    }

    /**
     * 搜索请求
     *
     * @param activity
     * @param mCategoryId
     * @param searchText
     * @param mPage
     * @param mSort
     * @param onCacheAbleRequestSuccessListener
     * @param onCacheAbleRequestFailedListener
     * @param onRequestSuccessListener
     * @param onCacheDataListener
     */
    public void getProductList(BaseActivity activity, String mCategoryId, String searchText, String mPage, String mSort, String mBrand, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnCacheAbleRequestFailedListener onCacheAbleRequestFailedListener, OnRequestSuccessListener<JsonData> onRequestSuccessListener, OnCacheDataListener onCacheDataListener) {
        getCacheRequest();
        // Search text is written to history before the request is sent, so it is recorded whatever
        // the outcome; empty or null text is skipped.
        if (!StringUtils.isEmpty(searchText)) {
            new DbDao<SearchHistoryTable>().insertOne(activity, new SearchHistoryTable(searchText));
        }
        // path is added only for a non-empty category, but the four fields below are added even
        // when their values are empty or null.
        if (!StringUtils.isEmpty(mCategoryId)) {
            cacheRequest.getRequestData().addPostData("path", mCategoryId);
        }
        cacheRequest.getRequestData().addPostData("page", mPage);
        cacheRequest.getRequestData().addPostData("searchOrder", mSort);
        cacheRequest.getRequestData().addPostData("searchkey", searchText);
        cacheRequest.getRequestData().addPostData("manufacturer_id", mBrand);
        // The key is the category id, then plain concatenation. For example, category "6", text "tea",
        // page "2", sort "asc" and brand "5" give Url.SEARCH + "6/tea2asc5".
        String cacheKey = Url.SEARCH + mCategoryId + "/" + searchText + mPage + mSort + mBrand;
        // If mCategoryId is null, string concatenation writes "null", so the earlier example's key
        // becomes Url.SEARCH + "null/tea2asc5". The activity's progress dialog is handed to the
        // sender here, unlike the methods that pass only a URL.
        CacheAbleHttpURLConnectionRequest.getInstance().setOnRequestSuccessListener(onRequestSuccessListener).setOnCacheAbleRequestFailedListener(onCacheAbleRequestFailedListener).setOnCacheDataListener(onCacheDataListener).doCacheAbleHttpRequest(activity, cacheRequest, cacheKey, Url.SEARCH, activity.getProgressDialog(), onCacheAbleRequestSuccessListener);
    }

    /**
     * 热门搜索词汇。
     *
     * @param activity
     * @param onCacheAbleRequestSuccessListener
     * @param onRequestSuccessListener
     * @param onCacheDataListener
     */
    public void getHotWord(BaseActivity activity, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnRequestSuccessListener<JsonData> onRequestSuccessListener, OnCacheDataListener onCacheDataListener) {
        // Sends no post data; besides listeners, the URL is the only thing passed.
        getCacheRequest();
        // No failure listener is set here, so a failure reaches no listener.
        CacheAbleHttpURLConnectionRequest.getInstance().setOnRequestSuccessListener(onRequestSuccessListener).setOnCacheDataListener(onCacheDataListener).doCacheAbleHttpRequest(activity, cacheRequest, Url.HOT_WORD, onCacheAbleRequestSuccessListener);
    }

    /**
     * 获取品牌
     *
     * @param activity
     * @param onCacheAbleRequestSuccessListener
     * @param onRequestSuccessListener
     * @param onCacheDataListener
     */
    public void getBrand(BaseActivity activity, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnRequestSuccessListener<JsonData> onRequestSuccessListener, OnCacheDataListener onCacheDataListener) {
        // Same shape as getHotWord, including the absent failure listener.
        getCacheRequest();
        CacheAbleHttpURLConnectionRequest.getInstance().setOnRequestSuccessListener(onRequestSuccessListener).setOnCacheDataListener(onCacheDataListener).doCacheAbleHttpRequest(activity, cacheRequest, Url.BRAND, onCacheAbleRequestSuccessListener);
    }

    /**
     * 第一级分类的获取
     *
     * @param activity
     * @param onCacheAbleRequestSuccessListener
     * @param onRequestSuccessListener
     * @param onCacheDataListener
     */
    public void getFirstClassifying(BaseActivity activity, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnRequestSuccessListener<JsonData> onRequestSuccessListener, OnCacheDataListener onCacheDataListener) {
        // Also sends no post data and sets no failure listener.
        getCacheRequest();
        CacheAbleHttpURLConnectionRequest.getInstance().setOnRequestSuccessListener(onRequestSuccessListener).setOnCacheDataListener(onCacheDataListener).doCacheAbleHttpRequest(activity, cacheRequest, Url.FIRST_CLASSIFYING, onCacheAbleRequestSuccessListener);
    }

    /**
     * 第二级-获取分类
     *
     * @param context
     * @param cacheKey
     * @param mCategoryId
     * @param onCacheAbleRequestSuccessListener
     * @param onRequestSuccessListener
     * @param onCacheDataListener
     */
    public void getSecondClassifying(Context context, String cacheKey, String mCategoryId, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnRequestSuccessListener<JsonData> onRequestSuccessListener, OnCacheDataListener onCacheDataListener) {
        // The key comes from the caller and is not derived from mCategoryId, so callers must vary
        // it per category to keep each category's cached data apart. Takes a plain Context and
        // passes no dialog.
        getCacheRequest();
        cacheRequest.getRequestData().addPostData("cat_id", mCategoryId);
        CacheAbleHttpURLConnectionRequest.getInstance().setOnRequestSuccessListener(onRequestSuccessListener).setOnCacheDataListener(onCacheDataListener).doCacheAbleHttpRequest(context, cacheRequest, cacheKey, Url.SECOND_CLASSIFYING, onCacheAbleRequestSuccessListener);
    }

    /**
     * 商品详情。
     *
     * @param activity
     * @param productId
     * @param onCacheAbleRequestSuccessListener
     * @param onRequestSuccessListener
     * @param onCacheDataListener
     */
    public void getProductDetails(BaseActivity activity, String productId, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnRequestSuccessListener<JsonData> onRequestSuccessListener, OnCacheDataListener onCacheDataListener) {
        // getCacheRequest must run before setCookies, because the header goes onto cacheRequest.
        // Reversing them would put it on the previous request, or throw NullPointerException if
        // none exists yet.
        getCacheRequest();
        setCookies(CookieManager.getInstance().getCookies());
        cacheRequest.getRequestData().addPostData("product_id", productId);
        // For example, product id "42" gives the key Url.PRODUCT_DETAILS + "42".
        String cacheKey = Url.PRODUCT_DETAILS + productId;
        CacheAbleHttpURLConnectionRequest.getInstance().setOnRequestSuccessListener(onRequestSuccessListener).setOnCacheDataListener(onCacheDataListener).doCacheAbleHttpRequest(activity, cacheRequest, cacheKey, Url.PRODUCT_DETAILS, activity.getProgressDialog(), onCacheAbleRequestSuccessListener);
    }

    /**
     * 商品评价
     *
     * @param activity
     * @param productId
     * @param page
     * @param onCacheAbleRequestSuccessListener
     * @param cacheAbleRequestFailedListener
     */
    public void getProductAssess(BaseActivity activity, String productId, String page, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnCacheAbleRequestFailedListener cacheAbleRequestFailedListener) {
        // Only the success and failure listeners are used here; no cache-data or raw-success
        // listener is set.
        getCacheRequest();
        cacheRequest.getRequestData().addPostData("product_id", productId);
        cacheRequest.getRequestData().addPostData("page", page);
        // Id and page are joined without a separator, so product "42" and page "3" give
        // Url.PRODUCT_ASSESS + "423".
        String cacheKey = Url.PRODUCT_ASSESS + productId + page;
        CacheAbleHttpURLConnectionRequest.getInstance().setOnCacheAbleRequestFailedListener(cacheAbleRequestFailedListener).doCacheAbleHttpRequest(activity, cacheRequest, cacheKey, Url.PRODUCT_ASSESS, onCacheAbleRequestSuccessListener);
    }

    /**
     * 推荐
     *
     * @param activity
     * @param onCacheAbleRequestSuccessListener
     * @param onCacheAbleRequestFailedListener
     */
    public void getRecommend(BaseActivity activity, OnCacheAbleRequestSuccessListener onCacheAbleRequestSuccessListener, OnCacheAbleRequestFailedListener onCacheAbleRequestFailedListener) {
        // Adds no post data; only the URL is passed, with the success and failure listeners.
        getCacheRequest();
        CacheAbleHttpURLConnectionRequest.getInstance().setOnCacheAbleRequestFailedListener(onCacheAbleRequestFailedListener).doCacheAbleHttpRequest(activity, cacheRequest, Url.RECOMMEND, onCacheAbleRequestSuccessListener);
    }

    /**
     * 设置cookie
     *
     * @param cookies
     */
    public void setCookies(String cookies) {
        // cacheRequest is dereferenced without a check, so a request method must have run first,
        // and the header lands on that one request only.
        LogUtils.i("设置Cookie");
        cacheRequest.getRequestData().addHeader("Cookie", cookies);
    }

    public void clearCookies() {
        // The null guard lets this run before any request exists; it changes only the current
        // request, since the next request method starts from a fresh one anyway.
        if (cacheRequest != null) {
            cacheRequest.getRequestData().addHeader("Cookie", null);
        }
    }

    /**
     * Holder idiom: the class loader creates INSTANCE once, on first use of getInstance.
     */
    private static class RequestTasktHolder {
        public final static CacheAbleHttpRequestTask INSTANCE = new CacheAbleHttpRequestTask();
    }
}
