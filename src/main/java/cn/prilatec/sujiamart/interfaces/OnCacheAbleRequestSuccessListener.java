/*
 * Callback that receives the JsonData of a successful cacheable request.
 */
package cn.prilatec.sujiamart.interfaces;

import com.xdroid.functions.request.JsonData;

public interface OnCacheAbleRequestSuccessListener {
    void onCacheAbleRequestSuccess(JsonData jsonData);
}
