/*
 * Callback that receives cached JsonData together with its expiry flag.
 */
package cn.prilatec.sujiamart.interfaces;

import com.xdroid.functions.request.JsonData;

public interface OnCacheDataListener {
    void onCacheData(JsonData jsonData, boolean isExpired);
}
