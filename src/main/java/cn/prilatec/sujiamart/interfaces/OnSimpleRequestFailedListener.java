/*
 * Callback that receives a FailData when a simple request fails.
 */
package cn.prilatec.sujiamart.interfaces;

import com.xdroid.functions.request.FailData;

public interface OnSimpleRequestFailedListener {
    void onSimpleRequestFailed(FailData failData);
}
