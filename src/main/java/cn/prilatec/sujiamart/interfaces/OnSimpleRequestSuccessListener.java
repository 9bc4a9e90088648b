/*
 * Callback that receives the JsonData of a successful simple request.
 */
package cn.prilatec.sujiamart.interfaces;

import com.xdroid.functions.request.JsonData;

public interface OnSimpleRequestSuccessListener {

    void onSimpleRequestSuccess(JsonData jsonData);
}
