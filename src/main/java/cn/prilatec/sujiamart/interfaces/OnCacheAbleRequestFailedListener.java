/*
 * Callback that receives a FailData when a cacheable request fails.
 */
package cn.prilatec.sujiamart.interfaces;

import com.xdroid.functions.request.FailData;

public interface OnCacheAbleRequestFailedListener {
    void onCacheAbleRequestFailed(FailData failData);
}
